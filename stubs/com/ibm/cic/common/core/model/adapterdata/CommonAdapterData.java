/*
 * Stand-in for the installer agent's adapter data base class (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.core.model.adapterdata;

import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;

public abstract class CommonAdapterData implements ICommonNativeData {
}
