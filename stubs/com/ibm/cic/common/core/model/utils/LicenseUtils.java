/*
 * Stand-in for the installer agent's licence kit rules (IBM Installation Manager is not available here).
 * A licence kit (PEK) fits an offering when one of its units has the LUM id and version of one of the offering's units.
 */
package com.ibm.cic.common.core.model.utils;

import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.IOffering;

import java.util.Properties;

public class LicenseUtils {
	private static final String LUM_ID = "enablement.lum.id"; //$NON-NLS-1$
	private static final String LUM_VERSION = "enablement.lum.version"; //$NON-NLS-1$

	public static boolean isPEKOffering(IOffering offering) {
		return offering.isLicenseKit();
	}

	public static boolean isPekApplicableToOffering(IOffering pek, IOffering offering) {
		for (IInstallableUnit pekUnit : pek.getInstallableUnits()) {
			Properties pekProps = pekUnit.getProperties();
			if (pekProps.getProperty(LUM_ID) == null)
				continue;
			for (IInstallableUnit unit : offering.getInstallableUnits()) {
				Properties props = unit.getProperties();
				if (pekProps.getProperty(LUM_ID).equals(props.getProperty(LUM_ID))
						&& pekProps.getProperty(LUM_VERSION, "").equals(props.getProperty(LUM_VERSION))) //$NON-NLS-1$
					return true;
			}
		}
		return false;
	}
}
