/*
 * Selects where license-enrolment values are stored: registry keys on Windows, properties files on
 * Linux. One static factory instance is built when the class loads; AbstractPlatformPolicyFactory
 * calls its Linux or Windows hook to create the policy, and getPolicy casts the result to
 * PPCommon. Callers build a key or path with getRegKey, then read it with checkRegistry or write
 * with platformDependentWriteToRegistry. Each policy fixes its base location once, from the
 * access-rights mode read from CicCommonSettings when the policy object is constructed.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.commonNativeInstallAdapter.IPlatformOperationsProvider;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.PlatformOperationsProvider;
import com.ibm.cic.common.core.preferences.CicCommonSettings;
import com.ibm.cic.common.core.repository.CicFileLocation;
import com.ibm.cic.common.core.utils.AbstractPlatformPolicyFactory;
import com.ibm.cic.licensing.common.util.LicUserUtils;
import com.ibm.cic.licensing.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

class PPLumEnroller extends AbstractPlatformPolicyFactory {
	/**
	 * Shared factory used by getPolicy; the inner policy classes are created with it as their
	 * enclosing instance.
	 */
	static PPLumEnroller m_factory = new PPLumEnroller();

	@Override
	protected Object createLinuxPolicy() {
		return new PPLumEnroller.PPLinux();
	}

	@Override
	protected Object createWindowsPolicy() {
		return new PPLumEnroller.PPWindows();
	}

	static PPCommon getPolicy() {
		// The cast holds for the objects made by the two hooks below, since both extend PPCommon.
		return (PPCommon) m_factory.getPlatformPolicy();
	}

	/**
	 * Inner, not static, classes, so each policy instance is tied to an enclosing PPLumEnroller.
	 */
	abstract class PPCommon {
		abstract boolean platformDependentWriteToRegistry(String regKeyOrFileName, String propkey, String propvalue);

		abstract String getRegKey(String productID, String productVersion);

		abstract String checkRegistry(String productVersion, String regKey);
	}

	class PPWindows extends PPCommon {

		/**
		 * Admin mode writes under HKEY_LOCAL_MACHINE, any other mode under HKEY_CURRENT_USER; the
		 * trailing backslash lets getRegKey append the product id directly.
		 */
		private final String	REGWIN_SOFTWARE_IBM_SDP_LICENSE	= CicCommonSettings.getAccessRightsMode().isAdminMode() ? "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\SDP\\license\\" : "HKEY_CURRENT_USER\\SOFTWARE\\IBM\\SDP\\license\\"; //$NON-NLS-1$ //$NON-NLS-2$
		// registry access options passed to the platform provider, chosen by OS architecture
		private final int		accessMask						= Platform.getOSArch().equals("x86_64") ? 256 : 512; //$NON-NLS-1$

		@Override
		boolean platformDependentWriteToRegistry(final String regKeyOrFileName, final String propkey, final String propvalue) {

			boolean regWriteOK = false;

			try {
				IPlatformOperationsProvider provider = PlatformOperationsProvider.getProvider();
				// propkey is not passed on: the value is written to the key path itself as a
				// reg_sz value, and a CoreException leaves the result false after printing its
				// stack trace.
				regWriteOK = provider.regWrite(regKeyOrFileName, propvalue, "reg_sz", accessMask); //$NON-NLS-1$
			} catch (CoreException ce) {
				ce.printStackTrace();
			}

			return regWriteOK;
		}

		/**
		 * regkey service format: HKEY_LOCAL_MACHINE\SOFTWARE\IBM\SDP\license\core\1.0.0
		 */
		@Override
		String getRegKey(String productID, String productVersion) {
			// Example: in a non-admin mode, productID "core" and version "1.0.0" give
			// HKEY_CURRENT_USER\SOFTWARE\IBM\SDP\license\core\1.0.0.
			return new StringBuilder(REGWIN_SOFTWARE_IBM_SDP_LICENSE).append(productID).append("\\") //$NON-NLS-1$
					.append(productVersion).toString();
		}

		@Override
		String checkRegistry(String productVersion, String regKey) {
			try {
				IPlatformOperationsProvider provider = PlatformOperationsProvider.getProvider();
				// productVersion is not read here because the version is already part of regKey; a
				// CoreException is logged and null is returned.
				return provider.regRead(regKey, true, accessMask);
			} catch (CoreException ce) {
				Logger.logNtrace(ce.getMessage(), ce);
			}
			return null;
		}

	}

	class PPLinux extends PPCommon {

		private static final String	ETC_DOTSDP_LICENSE		= "/etc/.sdp/license/"; //$NON-NLS-1$
		/**
		 * Three-way choice: admin mode uses /etc/.sdp/license/ itself, group mode appends that
		 * path to the application data location, and any other mode places it under the user's
		 * home directory.
		 */
		private final String		REGLINUX_ETC_DOTSDP_LICENSE	= CicCommonSettings.getAccessRightsMode().isAdminMode() ? ETC_DOTSDP_LICENSE
																		: CicCommonSettings.getAccessRightsMode().isGroupMode() ? String.valueOf(CicCommonSettings.getApplicationDataLocation()) + ETC_DOTSDP_LICENSE
																				: new CicFileLocation(System.getProperty("user.home")).append(ETC_DOTSDP_LICENSE).toString(); //$NON-NLS-1$

		@Override
		boolean platformDependentWriteToRegistry(final String regKeyOrFileName, final String propkey, final String propvalue) {

			boolean regWriteOK = false;

			// Missing parent directories are created first; the mkdirs result is ignored, so the
			// returned flag comes only from storeProperties.
			File regfileparentdir = new File(regKeyOrFileName).getParentFile();
			if (!regfileparentdir.exists()) {
				// create the directory
				regfileparentdir.mkdirs();
			}
			regWriteOK = LicUserUtils.storeProperties(regKeyOrFileName, propkey, propvalue);
			return regWriteOK;
		}

		/**
		 * regkey service format: /etc/.sdp/license/IUInstalledUserModeId
		 */
		@Override
		String getRegKey(String productID, String productVersion) {
			// productVersion not used on linux
			return new StringBuilder(REGLINUX_ETC_DOTSDP_LICENSE).append(productID).toString();
		}

		@Override
		String checkRegistry(String productVersion, String regKey) {
			try {

				File regFile = new File(regKey);
				// the registry file may not exist
				if (!regFile.exists())
					return null;
				// The file holds properties keyed by product version; for example, in admin mode
				// regKey /etc/.sdp/license/core with an entry 1.0.0 yields that entry's value when
				// productVersion is "1.0.0".
				Properties prop = LicUserUtils.loadProperties(regFile.getCanonicalPath());
				// getProperty returns null when the version key is absent, matching the null
				// returned for a missing file or an IOException.
				return prop.getProperty(productVersion);
			} catch (IOException ioe) {
				Logger.logNtrace(ioe.getMessage(), ioe);
			}
			return null;
		}

	}

}
