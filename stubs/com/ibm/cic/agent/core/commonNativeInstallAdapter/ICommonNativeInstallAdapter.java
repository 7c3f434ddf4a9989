/*
 * Stand-in for the installer agent's common native install adapter (IBM Installation Manager is not available here).
 * It hands each native data item of the uninstall unit, then of the install unit, to the dispatcher.
 */
package com.ibm.cic.agent.core.commonNativeInstallAdapter;

import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.InstallableUnitPair;
import com.ibm.cic.common.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class ICommonNativeInstallAdapter {

	protected abstract Logger getLog();

	protected abstract void dispatcher(int phase, IInstallableUnit unit, InstallContext context, ICommonNativeData data, IProgressMonitor monitor) throws CoreException;

	protected abstract void customOperation(int phase, IInstallableUnit unit, InstallContext context, ICommonNativeData data, PerformCommonNativeData performData,
			IProgressMonitor monitor) throws CoreException;

	/** @return OK, or the first status that is not OK */
	public IStatus perform(int installPhase, int uninstallPhase, InstallableUnitPair pair, InstallContext context, IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;
		IInstallableUnit[] units = { pair.getUninstallUnit(), pair.getInstallUnit() };
		int[] phases = { uninstallPhase, installPhase };
		for (int i = 0; i < units.length; i++) {
			if (units[i] == null)
				continue;
			for (ICommonNativeData data : units[i].getNativeData()) {
				try {
					dispatcher(phases[i], units[i], context, data, monitor);
				} catch (CoreException e) {
					getLog().statusNotOK(e.getStatus());
					result = result.isOK() ? e.getStatus() : result;
				}
			}
		}
		return result;
	}

	/** @return whether the data was one of the common operations */
	protected boolean processCommonOperation(int phase, IInstallableUnit unit, InstallContext context, ICommonNativeData data, IProgressMonitor monitor) throws CoreException {
		if (data instanceof PerformCommonNativeData) {
			customOperation(phase, unit, context, data, (PerformCommonNativeData) data, monitor);
			return true;
		}
		return false;
	}

	/** The host's predefined operations; this stand-in has none. */
	protected void processCommonPerformOperation(int phase, IInstallableUnit unit, InstallContext context, ICommonNativeData data, PerformCommonNativeData performData,
			IProgressMonitor monitor) throws CoreException {
	}
}
