/*
 * Stand-in for the installer agent's platform utilities (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public class PlatformUtils {

	/** Runs the command, copies its output and errors to the writers that are given, and returns its exit code. */
	public static int runProcess(String[] cmd, String[] env, File workingDirectory, Writer out, Writer err) {
		try {
			Process process = Runtime.getRuntime().exec(cmd, env, workingDirectory);
			copy(process.getInputStream(), out);
			copy(process.getErrorStream(), err);
			return process.waitFor();
		} catch (IOException | InterruptedException e) {
			return -1;
		}
	}

	private static void copy(InputStream in, Writer writer) throws IOException {
		String text = new String(in.readAllBytes());
		if (writer != null) {
			writer.write(text);
			writer.flush();
		}
	}

	public static String getEnvironmentVariable(String name) {
		return System.getenv(name);
	}

	/** The host rewrites some paths for non-admin installs; the paths used here need no change. */
	public static String updateForNonAdmin(String path) {
		return path;
	}
}
