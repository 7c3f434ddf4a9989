/*
 * Stand-in for the installer agent's offering (IBM Installation Manager is not available here): its installable
 * units, and whether it is a licence kit (PEK).
 */
package com.ibm.cic.common.core.model;

import java.util.Arrays;
import java.util.List;

public class IOffering {
	private final String id;
	private final boolean licenseKit;
	private final List<IInstallableUnit> units;

	public IOffering(String id, boolean licenseKit, IInstallableUnit... units) {
		this.id = id;
		this.licenseKit = licenseKit;
		this.units = Arrays.asList(units);
	}

	public String getId() {
		return id;
	}

	public boolean isLicenseKit() {
		return licenseKit;
	}

	public List<IInstallableUnit> getInstallableUnits() {
		return units;
	}
}
