/*
 * Stand-in for the installer agent's install context (IBM Installation Manager is not available here).
 */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallOperation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class InstallContext {
	private final Profile profile;

	public InstallContext(Profile profile) {
		this.profile = profile;
	}

	public Profile getProfile() {
		return profile;
	}

	public void performOperation(ICommonNativeInstallOperation op, IProgressMonitor monitor) throws CoreException {
		op.perform(monitor);
	}
}
