/*
 * Stand-in for the installer agent (IBM Installation Manager is not available here). It keeps the profiles and the
 * offerings installed in each, runs the native install adapter over each installable unit of an offering at the
 * install or the uninstall phase, and fires the events that the adapter's operations listen to.
 */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.internal.adapters.nativeAdapter.NativeInstallAdapter;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.InstallableUnitPair;
import com.ibm.cic.common.core.preferences.CicCommonSettings;
import com.ibm.cic.common.core.utils.StatusUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class Agent {
	/** the profile that holds the licence kits (PEK); it is not a normal profile */
	static final String LICENSE_PROFILE = "SDP Licenses"; //$NON-NLS-1$

	private static final Agent INSTANCE = new Agent();

	private final IInstallAdaptor adaptor = new NativeInstallAdapter();
	private final IAgentEventManager eventManager = new IAgentEventManager();
	private final String uniqueInstanceId = UUID.randomUUID().toString();
	private final Map<Profile, List<IOffering>> installed = new LinkedHashMap<Profile, List<IOffering>>();

	public static Agent getInstance() {
		return INSTANCE;
	}

	public void addProfile(Profile profile) {
		installed.putIfAbsent(profile, new ArrayList<IOffering>());
	}

	public Profile getProfile(String id) {
		for (Profile profile : installed.keySet())
			if (profile.getProfileId().equals(id))
				return profile;
		return null;
	}

	public Profile[] getNormalProfiles() {
		return installed.keySet().stream()
				.filter(p -> !p.isAgentProfile() && !LICENSE_PROFILE.equals(p.getProfileId()))
				.toArray(Profile[]::new);
	}

	public IOffering[] getInstalledOfferings(Profile profile) {
		return installed.get(profile).toArray(new IOffering[0]);
	}

	public File getAgentDataLicenseLocation() {
		return new File(CicCommonSettings.getApplicationDataLocation(), "license"); //$NON-NLS-1$
	}

	public String getUniqueInstanceId() {
		return uniqueInstanceId;
	}

	public IAgentEventManager getEventManager() {
		return eventManager;
	}

	/** Installs each job's offering, records it in its profile and fires the install-offering event with the status. */
	public IStatus install(AgentJob[] jobs, IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;
		for (AgentJob job : jobs) {
			IStatus status = runAdapter(job, true, monitor);
			if (!StatusUtil.isErrorOrCancel(status))
				installed.get(job.getProfile()).add(job.getOffering());
			eventManager.fireAfterInstallOfferingOrFix(new IAgentEventManager.AgentJobEvent(status));
			result = result.isOK() ? status : result;
		}
		return result;
	}

	/** Uninstalls each job's offering, removes it from its profile, then fires the uninstall-session event. */
	public IStatus uninstall(AgentJob[] jobs, boolean force, IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;
		for (AgentJob job : jobs) {
			IStatus status = runAdapter(job, false, monitor);
			installed.get(job.getProfile()).remove(job.getOffering());
			result = result.isOK() ? status : result;
		}
		eventManager.fireAfterUninstallSession(new IAgentEventManager.AgentSessionEvent(jobs));
		return result;
	}

	private IStatus runAdapter(AgentJob job, boolean install, IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;
		InstallContext context = new InstallContext(job.getProfile());
		for (IInstallableUnit unit : job.getOffering().getInstallableUnits()) {
			InstallableUnitPair pair = install ? new InstallableUnitPair(unit, null) : new InstallableUnitPair(null, unit);
			IStatus status = adaptor.install(pair, context, monitor);
			result = result.isOK() ? status : result;
		}
		return result;
	}
}
