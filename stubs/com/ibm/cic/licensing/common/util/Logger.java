/*
 * Stand-in for the licensing library's logger (IBM's licensing library is not available here), on java.util.logging:
 * tracing is on when the logger com.ibm.cic.licensing is at FINE.
 */
package com.ibm.cic.licensing.common.util;

import java.util.logging.Level;

public class Logger {
	public static final int ERROR = 1;
	public static final int DEBUG_METHODS = 2;
	public static final int DEBUG_EXCEPTIONS = 3;

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.ibm.cic.licensing"); //$NON-NLS-1$

	public static boolean isTracing(int option) {
		return LOG.isLoggable(Level.FINE);
	}

	public static void trace(String msg) {
		LOG.fine(msg);
	}

	public static void logNtrace(String msg) {
		LOG.info(msg);
	}

	public static void logNtrace(int level, String msg) {
		LOG.log(level == ERROR ? Level.SEVERE : Level.INFO, msg);
	}

	public static void logNtrace(String msg, Throwable t) {
		LOG.log(Level.SEVERE, msg, t);
	}
}
