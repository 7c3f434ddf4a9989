/*
 * Stand-in for the installer agent's environment native data (IBM Installation Manager is not available here).
 * The adapter does not support it yet.
 */
package com.ibm.cic.common.nativeAdapterData;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

public class EnvironmentNativeData extends CommonAdapterData {
}
