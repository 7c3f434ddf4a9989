/*
 * Stand-in for the LUM licence client's session (the License Use Management runtime is not available here).
 * There is no licence server: its status is a refusal.
 */
package com.ibm.LUMClient;

public class LicenseTransaction {
	public long getServerStatus() {
		return LumClient.NO_LICENSE_SERVER;
	}
}
