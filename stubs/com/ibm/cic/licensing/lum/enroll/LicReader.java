/*
 * Part of the replacement for the licensing library's LUM enrolment (IBM's licensing library is not available here):
 * reads a .lic file, a properties file with vendorId, productId, productVersion, productName, tryAndBuy, licenseLine.
 */
package com.ibm.cic.licensing.lum.enroll;

import com.ibm.cic.licensing.common.util.LicUserUtils;

import java.io.IOException;
import java.io.UncheckedIOException;

public class LicReader {
	public static LicData getLicData(String licFile) {
		try {
			return new LicData(LicUserUtils.loadProperties(licFile));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
