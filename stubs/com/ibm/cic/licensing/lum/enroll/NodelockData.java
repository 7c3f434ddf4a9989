/*
 * Part of the replacement for the licensing library's LUM enrolment (IBM's licensing library is not available here):
 * the licence entries of a nodelock file, each with the comment lines before it; toString() gives the file back.
 */
package com.ibm.cic.licensing.lum.enroll;

import java.util.ArrayList;
import java.util.List;

public class NodelockData {
	public static class NodelockEntry {
		private final String comment;
		private final String line;
		private final String[] fields;

		NodelockEntry(String comment, String line) {
			this.comment = comment;
			this.line = line;
			this.fields = line.trim().split("\\s+"); //$NON-NLS-1$
		}

		public String getNodelockline() {
			return line;
		}

		public String getLumid() {
			return fields.length > 1 ? fields[1] : null;
		}

		public String getLumversion() {
			return fields.length > 2 ? fields[2] : null;
		}
	}

	private final List<NodelockEntry> content = new ArrayList<NodelockEntry>();

	public List<NodelockEntry> getContent() {
		return content;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (NodelockEntry entry : content)
			text.append(entry.comment).append(entry.line).append('\n');
		return text.toString();
	}
}
