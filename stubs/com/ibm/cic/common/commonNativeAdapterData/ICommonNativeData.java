/*
 * Stand-in for the installer agent's native data type (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.commonNativeAdapterData;

public interface ICommonNativeData {
}
