/*
 * Chooses a platform-specific way to set environment variables. getPolicy asks the shared
 * m_factory for its platform policy and casts it to PPCommon; the two create methods supply the
 * Linux and Windows instances. The Windows policy builds a registry path under either the
 * machine-wide or the current-user environment key. When appending or prepending, it reads the
 * current value and joins it with the new one using ';'.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.commonNativeInstallAdapter.IPlatformOperationsProvider;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.PlatformOperationsProvider;
import com.ibm.cic.common.core.utils.AbstractPlatformPolicyFactory;

import org.eclipse.core.runtime.CoreException;

/**
 * Supports creating environment variables in a platform specific manner.
 */
class PPEnvironmentInstallOperation extends AbstractPlatformPolicyFactory {
	/**
	 * Single shared factory that getPolicy queries.
	 */
	static PPEnvironmentInstallOperation m_factory = new PPEnvironmentInstallOperation();

	protected Object createLinuxPolicy() {
		return new PPLinux();
	}

	protected Object createWindowsPolicy() {
		return new PPWindows();
	}

	/**
	 * Creates environment variables on the platform.
	 */
	abstract class PPCommon {
		abstract void createEnv(String varName, String value, boolean append,
				boolean prepend, String userPrivilegeLevel)
				throws CoreException;
	}

	/**
	 * Environment variable creation for Windows.
	 */
	class PPWindows extends PPCommon {

		private static final char PATH_SEPARATOR_WIN = ';';
		private static final String ENV_CURR_USER_REG = "HKEY_CURRENT_USER\\Environment\\"; //$NON-NLS-1$
		private static final String ENV_ALL_USER_REG = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\"; //$NON-NLS-1$

		void createEnv(String varName, String value, boolean append,
				boolean prepend, String userPrivilegeLevel) throws CoreException {
 			String regPath;
			IPlatformOperationsProvider platformOperationsProvider = PlatformOperationsProvider.getProvider();

			// Only the exact string "ALL_USER" selects the machine-wide key; any other value uses
			// the current user's key, and a null level throws NullPointerException.
			if(userPrivilegeLevel.equals("ALL_USER")) { //$NON-NLS-1$
				StringBuffer sb = new StringBuffer(ENV_ALL_USER_REG);
				sb.append(varName);
				regPath = sb.toString();
			} else {
				StringBuffer sb = new StringBuffer(ENV_CURR_USER_REG);
				sb.append(varName);
				regPath = sb.toString();
			}

			// The existing value is read only when combining; with neither flag set, no registry
			// read happens.
			if (append || prepend) {
				String currentVal = platformOperationsProvider.regRead(regPath);
				if (currentVal != null) {
					StringBuffer sb;
					// Append is checked first, so it wins when both flags are set; for example,
					// current "C:\a" and value "C:\b" give "C:\a;C:\b", while prepend gives
					// "C:\b;C:\a".
					if (append) {
						sb = new StringBuffer(currentVal);
						sb.append(PATH_SEPARATOR_WIN);
						sb.append(value);
					} else if (prepend) {
						// String.valueOf turns a null value into the text "null".
						sb = new StringBuffer(String.valueOf(value));
						sb.append(PATH_SEPARATOR_WIN);
						sb.append(currentVal);
					}
				}
			}
		}
	}

	/**
	 * Environment variable creation for Linux.
	 */
	class PPLinux extends PPCommon {
		void createEnv(String varName, String value, boolean append,
				boolean prepend, String userPrivilegeLevel) throws CoreException {
		}
	}

	/**
	 * The factory's result must be a PPCommon subclass, or this cast fails.
	 */
	static PPCommon getPolicy() {
		return (PPCommon) m_factory.getPlatformPolicy();
	}
}
