/*
 * Stand-in for the installer agent's installable unit (IBM Installation Manager is not available here):
 * identity, version, properties and the native data it carries.
 */
package com.ibm.cic.common.core.model;

import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.osgi.framework.Version;

public class IInstallableUnit {
	public static class Identity {
		private final String id;

		Identity(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	private final Identity identity;
	private final Version version;
	private final Properties properties = new Properties();
	private final List<ICommonNativeData> nativeData;

	public IInstallableUnit(String id, String version, ICommonNativeData... nativeData) {
		this.identity = new Identity(id);
		this.version = new Version(version);
		this.nativeData = Arrays.asList(nativeData);
	}

	public Identity getIdentity() {
		return identity;
	}

	public Version getVersion() {
		return version;
	}

	public Properties getProperties() {
		return properties;
	}

	public List<ICommonNativeData> getNativeData() {
		return nativeData;
	}
}
