/*
 * Stand-in for the installer agent's "create a file" native data (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.nativeAdapterData;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

public class CreateFileNativeData extends CommonAdapterData {
	private final String file;
	private final boolean resolveString;
	private final LineNativeData[] lines;

	public CreateFileNativeData(String file, boolean resolveString, LineNativeData... lines) {
		this.file = file;
		this.resolveString = resolveString;
		this.lines = lines;
	}

	public String getFile() {
		return file;
	}

	public boolean isResolveString() {
		return resolveString;
	}

	public LineNativeData[] getLines() {
		return lines;
	}
}
