/*
 * Part of the replacement for the licensing library's LUM enrolment (IBM's licensing library is not available here):
 * file steps of the enrolment.
 */
package com.ibm.cic.licensing.lum.enroll;

import com.ibm.cic.common.core.utils.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LicEnroller {
	public static boolean copy(File from, File to) {
		try {
			FileUtil.copyFile(from, to);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Renames x.lic to x.dat beside it. */
	public static boolean renameLicToDatFile(String licFile) {
		return new File(licFile).renameTo(new File(licFile.substring(0, licFile.length() - ".lic".length()) + ".dat")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Records in the channel file where the licence data live. */
	public static boolean recordLicenseDataLocation(File channelFile, File licenseDataLocation) {
		return write(channelFile, false, licenseDataLocation.getAbsolutePath() + '\n');
	}

	public static boolean write(File file, boolean append, String content) {
		try (Writer writer = new FileWriter(file, append)) {
			writer.write(content);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
