/*
 * Part of the replacement for the licensing library's LUM enrolment (IBM's licensing library is not available here):
 * the content of a .lic file.
 */
package com.ibm.cic.licensing.lum.enroll;

import java.util.Properties;

public class LicData {
	private final Properties props;

	LicData(Properties props) {
		this.props = props;
	}

	public String getVendorID() {
		return props.getProperty("vendorId"); //$NON-NLS-1$
	}

	public String getProductId() {
		return props.getProperty("productId"); //$NON-NLS-1$
	}

	public String getProductVersion() {
		return props.getProperty("productVersion"); //$NON-NLS-1$
	}

	public boolean isTryAndBuy() {
		return Boolean.parseBoolean(props.getProperty("tryAndBuy")); //$NON-NLS-1$
	}

	public String getLicenseLine() {
		return props.getProperty("licenseLine"); //$NON-NLS-1$
	}

	public String toCommentLine() {
		return "# " + props.getProperty("productName") + ' ' + getProductVersion(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
