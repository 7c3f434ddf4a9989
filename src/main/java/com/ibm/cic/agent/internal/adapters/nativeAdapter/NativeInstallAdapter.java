/*
 * Install adaptor with the id "native" that runs the native-data steps of an installable unit
 * during the pre-install, install and post-install phases. Each public phase method calls the
 * inherited perform with its own pair of phase numbers, and the base class hands each native data
 * item to dispatcher. dispatcher first offers the item to the shared common processing and only
 * when that declines picks an install operation by the item's runtime type, running it through
 * InstallContext.performOperation with the caller's monitor. customOperation sends perform entries
 * to the common processor.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.IInstallAdaptor;
import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallAdapter;
import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.InstallableUnitPair;
import com.ibm.cic.common.logging.Logger;
import com.ibm.cic.common.nativeAdapterData.CreateFileNativeData;
import com.ibm.cic.common.nativeAdapterData.CreateUninstallerNativeData;
import com.ibm.cic.common.nativeAdapterData.EnvironmentNativeData;
import com.ibm.cic.common.nativeAdapterData.LumkitNativeData;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class NativeInstallAdapter extends ICommonNativeInstallAdapter implements IInstallAdaptor {
	private static final Logger	log	= Logger.getLogger(NativeInstallAdapter.class);

	public String getId() {
		return "native"; //$NON-NLS-1$
	}

	public IStatus preInstallConfigure(InstallableUnitPair pair, InstallContext context, IProgressMonitor monitor) {
		// The two numbers go unchanged to the inherited perform; the three phases use the pairs
		// 10/40, 21/51 and 30/60.
		return perform(10, 40, pair, context, monitor);
	}

	public IStatus install(InstallableUnitPair pair, InstallContext context, IProgressMonitor monitor) {
		// 30 + 21 evaluates to 51.
		return perform(21, 30 + 21, pair, context, monitor);
	}

	public IStatus postInstallConfigure(InstallableUnitPair pair, InstallContext context, IProgressMonitor monitor) {
		return perform(30, 30 + 30, pair, context, monitor);
	}

	@Override
	protected Logger getLog() {
		return log;
	}

	@Override
	protected void dispatcher(int phase, IInstallableUnit unit, InstallContext context, ICommonNativeData data, IProgressMonitor monitor) throws CoreException {
		// processCommonOperation returns true when it has already handled the item, which skips
		// the type checks below so the item is not run a second time.
		boolean processed = processCommonOperation(phase, unit, context, data, monitor);

		if (!processed) {
			// The first matching type wins, and an item of none of the listed types falls through
			// without any operation or error.
			if (data instanceof LumkitNativeData) {
				handleLumKitOperation(phase, unit, context, (LumkitNativeData) data, monitor);
			} else if (data instanceof CreateFileNativeData) {
				context.performOperation(new CreateFileInstallOperation(phase, unit, context, (CreateFileNativeData) data), monitor);
			} else if (data instanceof CreateUninstallerNativeData) {
				context.performOperation(new CreateUninstallerInstallOperation(phase, unit, context, (CreateUninstallerNativeData) data), monitor);
			} else if (data instanceof CommonDesktopEntyNativeData) {
				context.performOperation(new DesktopMenuInstallOperation(phase, unit, context, (CommonDesktopEntyNativeData) data), monitor);
			} else if (data instanceof EnvironmentNativeData) {
				// TODO handle commands
				throw new UnsupportedOperationException();
			}
		}
	}

	/**
	 * Wraps Lumkit data in its own operation and hands it to the context like the other branches.
	 */
	private void handleLumKitOperation(int phase, IInstallableUnit unit, InstallContext context, LumkitNativeData data, IProgressMonitor monitor) throws CoreException {
		LumkitInstallOperation op = new LumkitInstallOperation(phase, unit, context, data);
		context.performOperation(op, monitor);
	}

	/**
	 * Hook for perform entries; it forwards every argument to processCommonPerformOperation, so
	 * only the common predefined operations are carried out here.
	 */
	@Override
	protected void customOperation(int phase, IInstallableUnit unit, InstallContext context, ICommonNativeData data, PerformCommonNativeData performData,
			IProgressMonitor monitor) throws CoreException {
		// let commonNativeAdapter process its predefined operations
		processCommonPerformOperation(phase, unit, context, data, performData, monitor);
	}

}
