/*
 * Stand-in for the installer agent's platform operations (IBM Installation Manager is not available here).
 * Only the Windows policies call it.
 */
package com.ibm.cic.agent.core.commonNativeInstallAdapter;

import org.eclipse.core.runtime.CoreException;

public interface IPlatformOperationsProvider {
	String regRead(String key) throws CoreException;

	String regRead(String key, boolean value, int accessMask) throws CoreException;

	boolean regWrite(String key, String value, String type, int accessMask) throws CoreException;
}
