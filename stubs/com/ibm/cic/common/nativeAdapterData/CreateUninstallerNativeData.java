/*
 * Stand-in for the installer agent's "create an uninstaller" native data (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.nativeAdapterData;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

public class CreateUninstallerNativeData extends CommonAdapterData {
	private final String location;
	private final String uninstaller;
	private final String inputFile;

	public CreateUninstallerNativeData(String location, String uninstaller, String inputFile) {
		this.location = location;
		this.uninstaller = uninstaller;
		this.inputFile = inputFile;
	}

	public String getLocation() {
		return location;
	}

	public String getUninstaller() {
		return uninstaller;
	}

	public String getInputFile() {
		return inputFile;
	}
}
