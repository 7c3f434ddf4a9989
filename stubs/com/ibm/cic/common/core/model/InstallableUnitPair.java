/*
 * Stand-in for the installer agent's pair of units (IBM Installation Manager is not available here):
 * the unit to install and the unit to uninstall, either may be null.
 */
package com.ibm.cic.common.core.model;

public class InstallableUnitPair {
	private final IInstallableUnit installUnit;
	private final IInstallableUnit uninstallUnit;

	public InstallableUnitPair(IInstallableUnit installUnit, IInstallableUnit uninstallUnit) {
		this.installUnit = installUnit;
		this.uninstallUnit = uninstallUnit;
	}

	public IInstallableUnit getInstallUnit() {
		return installUnit;
	}

	public IInstallableUnit getUninstallUnit() {
		return uninstallUnit;
	}
}
