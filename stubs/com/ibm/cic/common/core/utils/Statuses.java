/*
 * Stand-in for the installer agent's status factory (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public enum Statuses {
	ST(IStatus.OK), WARNING(IStatus.WARNING);

	private final int severity;

	Statuses(int severity) {
		this.severity = severity;
	}

	public void initializeMessages(String bundleName, Class<?> clazz) {
		NLS.initializeMessages(bundleName, clazz);
	}

	public IStatus get(String msg, Object[] args) {
		return new Status(severity, "com.ibm.cic.common.core", NLS.bind(msg, args)); //$NON-NLS-1$
	}
}
