/*
 * Keeps one desktop-menu entry and, when performed, builds a new DesktopMenuHandler from this
 * operation, a Unix menu policy and that entry. The phase given to the constructor picks the
 * action: one phase writes the handler's files, and another empties the handler's items and then
 * writes. Any other phase does nothing and still returns OK.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallOperation;
import com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu.DesktopMenuHandler;
import com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu.UnixSpecificDesktopMenuPolicy;
import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DesktopMenuInstallOperation extends ICommonNativeInstallOperation {

	/**
	 * The entry this operation acts on, set once in the constructor; getData and the handler both
	 * use it.
	 */
	private final CommonDesktopEntyNativeData data;

	public DesktopMenuInstallOperation(int phase, IInstallableUnit iu, InstallContext context, CommonDesktopEntyNativeData data) {
		super(phase, iu, context);
		this.data = data;
	}

	@Override
	protected CommonAdapterData getData() {
		return data;
	}

	@Override
	protected IStatus doPerform(IProgressMonitor pm) throws CoreException {
		// phase 21 writes the menu files, phase 51 removes them
		DesktopMenuHandler handler = new DesktopMenuHandler(this, new UnixSpecificDesktopMenuPolicy(), data);
		if (getPhase() == 21) {
			handler.writeToDisk();
		} else if (getPhase() == 51) {
			// The handler is new on each call, so this clearing applies to what it built from the
			// entry, and the writeToDisk after it is what saves the emptied state.
			handler.removeAllItems();
			handler.writeToDisk();
		}
		return Status.OK_STATUS;
	}
}
