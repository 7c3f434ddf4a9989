/*
 * Stand-in for the installer agent's file location (IBM Installation Manager is not available here):
 * appending keeps the segment as written, trailing separator included.
 */
package com.ibm.cic.common.core.repository;

public class CicFileLocation {
	private final String location;

	public CicFileLocation(String location) {
		this.location = location;
	}

	public CicFileLocation append(String segment) {
		return new CicFileLocation(location.replaceAll("/+$", "") + '/' + segment.replaceAll("^/+", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public String toString() {
		return location;
	}
}
