/*
 * Stand-in for the installer agent's "perform a common operation" native data (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.commonNativeAdapterData;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

public class PerformCommonNativeData extends CommonAdapterData {
}
