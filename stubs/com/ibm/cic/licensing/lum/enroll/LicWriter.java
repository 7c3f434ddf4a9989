/*
 * Part of the replacement for the licensing library's LUM enrolment (IBM's licensing library is not available here):
 * writes licence lines into a nodelock file.
 */
package com.ibm.cic.licensing.lum.enroll;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class LicWriter {
	/** Puts the licence's comment line and licence line at the top of the nodelock file. */
	public static void topInsert(String nodelockFile, LicData data) {
		File file = new File(nodelockFile);
		try {
			String old = file.exists() ? Files.readString(file.toPath()) : ""; //$NON-NLS-1$
			LicEnroller.write(file, false, data.toCommentLine() + '\n' + data.getLicenseLine() + '\n' + old);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void append(String nodelockFile, String line) {
		LicEnroller.write(new File(nodelockFile), true, line + '\n');
	}
}
