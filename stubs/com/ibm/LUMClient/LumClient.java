/*
 * Stand-in for the LUM licence client (the License Use Management runtime is not available here).
 * There is no licence server: every call that asks it for something is refused.
 */
package com.ibm.LUMClient;

public class LumClient {
	/** the status of every refused call */
	static final long NO_LICENSE_SERVER = 1;

	public static LumClient getLumClient() {
		return new LumClient();
	}

	public long setOption(String vendorId, int option, String value) {
		return NO_LICENSE_SERVER;
	}

	public String getErrMsg(long status) {
		return status == NO_LICENSE_SERVER ? "No licence server is available" : "Status " + status; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public LicenseTransaction initSession(String vendorId) {
		return new LicenseTransaction();
	}

	public void setUseOpenTargetTryAndBuy(boolean use) {
	}

	public long addTryBuy(int productId, String productVersion, String licFile, long startDate) {
		return NO_LICENSE_SERVER;
	}
}
