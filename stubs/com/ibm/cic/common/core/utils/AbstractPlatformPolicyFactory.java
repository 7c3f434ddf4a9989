/*
 * Stand-in for the installer agent's platform policy factory (IBM Installation Manager is not available here):
 * the Windows policy when os.name says Windows, else the Linux one, made once.
 */
package com.ibm.cic.common.core.utils;

public abstract class AbstractPlatformPolicyFactory {
	private Object policy;

	protected abstract Object createLinuxPolicy();

	protected abstract Object createWindowsPolicy();

	public synchronized Object getPlatformPolicy() {
		if (policy == null)
			policy = System.getProperty("os.name").startsWith("Windows") ? createWindowsPolicy() : createLinuxPolicy(); //$NON-NLS-1$ //$NON-NLS-2$
		return policy;
	}
}
