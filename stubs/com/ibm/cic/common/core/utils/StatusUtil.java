/*
 * Stand-in for the installer agent's status utilities (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IStatus;

public class StatusUtil {
	public static boolean isErrorOrCancel(IStatus status) {
		return status.matches(IStatus.ERROR | IStatus.CANCEL);
	}
}
