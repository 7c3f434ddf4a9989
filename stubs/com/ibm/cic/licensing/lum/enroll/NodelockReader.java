/*
 * Part of the replacement for the licensing library's LUM enrolment (IBM's licensing library is not available here):
 * parses a nodelock file: '#' comment lines, and licence lines "vendorId lumId version ...".
 */
package com.ibm.cic.licensing.lum.enroll;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class NodelockReader {
	public static NodelockData getNodelockData(String nodelockFile) {
		NodelockData data = new NodelockData();
		StringBuilder comment = new StringBuilder();
		try {
			for (String line : Files.readAllLines(Paths.get(nodelockFile))) {
				if (line.startsWith("#")) { //$NON-NLS-1$
					comment.append(line).append('\n');
				} else if (!line.isBlank()) {
					data.getContent().add(new NodelockData.NodelockEntry(comment.toString(), line));
					comment.setLength(0);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return data;
	}
}
