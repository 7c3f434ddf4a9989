/*
 * Stand-in for the installer agent's platform operations provider (IBM Installation Manager is not available here).
 * There is no Windows registry here: each call fails.
 */
package com.ibm.cic.agent.core.commonNativeInstallAdapter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PlatformOperationsProvider implements IPlatformOperationsProvider {

	public static IPlatformOperationsProvider getProvider() {
		return new PlatformOperationsProvider();
	}

	private CoreException noRegistry(String key) {
		return new CoreException(new Status(IStatus.ERROR, "com.ibm.cic.agent.core", "No Windows registry: " + key)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String regRead(String key) throws CoreException {
		throw noRegistry(key);
	}

	public String regRead(String key, boolean value, int accessMask) throws CoreException {
		throw noRegistry(key);
	}

	public boolean regWrite(String key, String value, String type, int accessMask) throws CoreException {
		throw noRegistry(key);
	}
}
