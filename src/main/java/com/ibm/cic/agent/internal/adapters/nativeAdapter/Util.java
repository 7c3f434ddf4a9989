/*
 * Static helpers that build Status objects under one fixed plug-in id and either send them to
 * NativeAdapterPlugin's log or wrap an error status in a CoreException.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class Util {
	private static final String	IMLEGACY_NATIVEADAPTER			= "com.ibm.cic.agent.core.nativeInstallAdapter";			//$NON-NLS-1$
	
	public static void log(String msg) {
		// Plain messages are logged with OK severity and code, and no exception.
		log(new Status(IStatus.OK, IMLEGACY_NATIVEADAPTER, IStatus.OK, msg, null));
	}

	public static void log(IStatus status) {
		NativeAdapterPlugin.getDefault().log(status);		
	}

	public static CoreException coreException(String msg) {
		// The resulting exception's status carries ERROR severity and no cause.
		IStatus s = errorStatus(msg, null);
		return new CoreException(s);
	}

	public static IStatus errorStatus(String msg, Throwable t) {
		IStatus s = new Status(IStatus.ERROR, IMLEGACY_NATIVEADAPTER, IStatus.OK, msg, t);
		return s;
	}
}
