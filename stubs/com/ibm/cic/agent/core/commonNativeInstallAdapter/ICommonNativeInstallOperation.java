/*
 * Stand-in for the installer agent's base class of native install operations (IBM Installation Manager is not
 * available here). ${profileId}, ${installLocation} and ${homeLocation} resolve from the profile and the user's home.
 */
package com.ibm.cic.agent.core.commonNativeInstallAdapter;

import com.ibm.cic.agent.core.AbstractVariableSubstitution;
import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ICommonNativeInstallOperation extends AbstractVariableSubstitution {
	private final int phase;
	private final IInstallableUnit unit;
	private final InstallContext context;

	protected ICommonNativeInstallOperation(int phase, IInstallableUnit unit, InstallContext context) {
		this.phase = phase;
		this.unit = unit;
		this.context = context;
	}

	public int getPhase() {
		return phase;
	}

	public IInstallableUnit getUnit() {
		return unit;
	}

	public Profile getProfile() {
		return context.getProfile();
	}

	public String getLocation(String name) {
		return getProfile().getProperty(name);
	}

	protected CommonAdapterData getData() {
		return null;
	}

	protected IStatus doPerform(IProgressMonitor monitor) throws CoreException {
		return Status.OK_STATUS;
	}

	public void perform(IProgressMonitor monitor) throws CoreException {
		IStatus status = doPerform(monitor);
		if (!status.isOK())
			throw new CoreException(status);
	}

	@Override
	protected String getVariableValue(String name) {
		if ("profileId".equals(name)) //$NON-NLS-1$
			return getProfile().getProfileId();
		if ("homeLocation".equals(name)) //$NON-NLS-1$
			return System.getProperty("user.home"); //$NON-NLS-1$
		return getProfile().getProperty(name);
	}
}
