/*
 * Stand-in for the installer agent's file utilities (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.core.utils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.SyncFailedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
	static final int MAX_NAME_LENGTH = 64;

	/**
	 * @return the name itself when short enough, else its start with a hash of the whole name, so that the same name
	 *         always gives the same short name and two long names stay distinct
	 */
	public static String shortenNameLength(String name) {
		if (name.length() <= MAX_NAME_LENGTH)
			return name;
		String hash = Integer.toHexString(name.hashCode());
		return name.substring(0, MAX_NAME_LENGTH - hash.length() - 1) + '_' + hash;
	}

	public static void fdSync(FileDescriptor fd) throws SyncFailedException {
		fd.sync();
	}

	/** Deletes the folder's content, and the folder too when includingSelf. */
	public static void rm_r(File dir, boolean includingSelf) {
		File[] children = dir.listFiles();
		if (children != null)
			for (File child : children)
				rm_r(child, true);
		if (includingSelf)
			dir.delete();
	}

	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static boolean delete(File file) {
		return file.delete();
	}
}
