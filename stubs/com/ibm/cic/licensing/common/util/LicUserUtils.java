/*
 * Stand-in for the licensing library's user utilities (IBM's licensing library is not available here).
 * The communication channel is the agent's data folder; the install-time nodelock file is "nodelock" in the licence folder.
 */
package com.ibm.cic.licensing.common.util;

import com.ibm.cic.common.core.preferences.CicCommonSettings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LicUserUtils {
	public static IPath getCommunicationChannelLocation() {
		return new Path(CicCommonSettings.getApplicationDataLocation());
	}

	public static IPath getInstallTimeLumNodeLockFile(IPath licenseLocation) {
		return licenseLocation.append("nodelock"); //$NON-NLS-1$
	}

	public static Properties loadProperties(String file) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

	/** Sets the key in the properties file, which is created when missing. */
	public static boolean storeProperties(String file, String key, String value) {
		try {
			Properties props = new java.io.File(file).exists() ? loadProperties(file) : new Properties();
			props.setProperty(key, value);
			try (OutputStream out = new FileOutputStream(file)) {
				props.store(out, null);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
