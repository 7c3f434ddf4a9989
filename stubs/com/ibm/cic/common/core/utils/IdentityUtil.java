/*
 * Stand-in for the installer agent's identity utilities (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.core.utils;

import com.ibm.cic.common.core.model.IInstallableUnit;

public class IdentityUtil {
	public static String getVersionedId(IInstallableUnit unit) {
		return unit.getIdentity().getId() + '_' + unit.getVersion();
	}
}
