/*
 * Stand-in for the installer agent's common settings (IBM Installation Manager is not available here), read from
 * the system properties cic.accessRights (admin | nonAdmin | group; default admin for root, else nonAdmin),
 * cic.ubuntu (true | false; default from /etc/os-release) and cic.appDataLocation (default ~/.cic-agent).
 */
package com.ibm.cic.common.core.preferences;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public class CicCommonSettings {
	public enum AccessRightsMode {
		admin, nonAdmin, group;

		public boolean isAdminMode() {
			return this == admin;
		}

		public boolean isNonAdminMode() {
			return this == nonAdmin;
		}

		public boolean isGroupMode() {
			return this == group;
		}
	}

	public static AccessRightsMode getAccessRightsMode() {
		String mode = System.getProperty("cic.accessRights"); //$NON-NLS-1$
		if (mode != null)
			return AccessRightsMode.valueOf(mode);
		return "root".equals(System.getProperty("user.name")) ? AccessRightsMode.admin : AccessRightsMode.nonAdmin; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isUbuntu() {
		String ubuntu = System.getProperty("cic.ubuntu"); //$NON-NLS-1$
		if (ubuntu != null)
			return Boolean.parseBoolean(ubuntu);
		try {
			return Files.readString(Paths.get("/etc/os-release")).toLowerCase(Locale.ENGLISH).contains("ubuntu"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			return false;
		}
	}

	public static String getApplicationDataLocation() {
		return System.getProperty("cic.appDataLocation", new File(System.getProperty("user.home"), ".cic-agent").getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
