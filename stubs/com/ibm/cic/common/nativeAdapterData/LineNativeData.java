/*
 * Stand-in for the installer agent's line of a created file (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.nativeAdapterData;

public class LineNativeData {
	private final String lineText;

	public LineNativeData(String lineText) {
		this.lineText = lineText;
	}

	public String getLineText() {
		return lineText;
	}
}
