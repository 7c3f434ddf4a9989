/*
 * Stand-in for the installer agent's repository utilities (IBM Installation Manager is not available here).
 * Offerings are held in memory: one resolves when it has installable units.
 */
package com.ibm.cic.common.core.repository;

import com.ibm.cic.common.core.model.IOffering;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RepositoryUtils {
	public static IStatus resolve(IOffering offering, IProgressMonitor monitor) {
		if (offering.getInstallableUnits().isEmpty())
			return new Status(IStatus.WARNING, "com.ibm.cic.common.core", "Offering has no installable units: " + offering.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		return Status.OK_STATUS;
	}
}
