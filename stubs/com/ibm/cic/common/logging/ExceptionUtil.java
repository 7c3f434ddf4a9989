/*
 * Stand-in for the installer agent's exception logging (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.logging;

import java.util.logging.Level;

public class ExceptionUtil {
	public static void debugLogToReview(Throwable t) {
		java.util.logging.Logger.getLogger(ExceptionUtil.class.getName()).log(Level.FINE, t.getMessage(), t);
	}
}
