/*
 * Stand-in for the installer agent's licence kit native data (IBM Installation Manager is not available here):
 * the folder of the .lic files.
 */
package com.ibm.cic.common.nativeAdapterData;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

public class LumkitNativeData extends CommonAdapterData {
	private final String ecfPath;

	public LumkitNativeData(String ecfPath) {
		this.ecfPath = ecfPath;
	}

	public String getEcfPath() {
		return ecfPath;
	}
}
