/*
 * Creates or removes an uninstaller file and an input file in a directory built from the adapter
 * data, depending on the operation's phase. doPerform substitutes variables into the location and
 * file names and resolves a relative location against installLocation. It then either creates the
 * directory and both files, or deletes them. Write failures come back as warning statuses, not
 * exceptions.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.AbstractVariableSubstitution;
import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallOperation;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.nativeAdapterData.CreateUninstallerNativeData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class CreateUninstallerInstallOperation extends ICommonNativeInstallOperation {
	
	/**
	 * Supplies the location, uninstaller and input names; getData returns it.
	 */
	private final CreateUninstallerNativeData data;
	
	public CreateUninstallerInstallOperation(int phase, IInstallableUnit iu, InstallContext context, CreateUninstallerNativeData data) {
		super(phase, iu, context);
		this.data = data;
	}

	@Override
	protected CommonAdapterData getData() {
		return data;
	}

	@Override
	protected IStatus doPerform(IProgressMonitor pm) throws AbstractVariableSubstitution.VariableSubstitutionException {
		// A substitution failure throws VariableSubstitutionException out of doPerform before any
		// file is touched.
		String location = performVariableSubstitutions(data.getLocation());
		String uninstaller = performVariableSubstitutions(data.getUninstaller());
		String input = performVariableSubstitutions(data.getInputFile());
		
		String installDir = getLocation("installLocation"); //$NON-NLS-1$
		File uninstallDirFile;
		String uninstallDir; 
		
		// A relative location such as "uninst" with installDir "/opt/app" gives "/opt/app/uninst";
		// an absolute location is used as given.
		Path path = new Path(location);
		if (path.isAbsolute()) {
			uninstallDirFile = new File(location);
			uninstallDir = location;
		} else {
			uninstallDirFile = new File(installDir, location);
			uninstallDir = uninstallDirFile.toString();
		}

		File uninstallerFile = new File(uninstallDir,uninstaller);
		File inputFile = new File(uninstallDir,input);

		// Phase 21 creates, phase 51 deletes, and any other phase changes nothing and returns OK.
		if(getPhase() == 21){
		// Create uninstaller and respective subdirectories
		uninstallDirFile.mkdirs();
		// The input file is written first; if that fails, the uninstaller is not written.
		IStatus status = createInputFile(inputFile);
		if (!status.isOK())
			return status;
		return createScript(uninstallerFile);
		} else if (getPhase() == 51){
			// The files go before the directory, since File.delete removes only an empty
			// directory; the delete results are not checked.
			inputFile.delete();
			uninstallerFile.delete();
			uninstallDirFile.delete();
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Overwrites the file with two fixed strings and no line separator between them;
	 * try-with-resources closes both writers.
	 */
	private IStatus createInputFile(File inputFile) {
			try (FileWriter fstream = new FileWriter(inputFile);
					BufferedWriter out = new BufferedWriter(fstream)) {
				out.write("First Line");
				out.write("Second Line");
			} catch (IOException e) {
				return Statuses.WARNING.get(Messages.cant_create_file, new Object[] { inputFile.getAbsolutePath() });
			}
			return Status.OK_STATUS;
	}
	
	private IStatus createScript(File UninstallerFile) {
			try (FileWriter fstream = new FileWriter(UninstallerFile);
					BufferedWriter out = new BufferedWriter(fstream)) {
				out.write("First Line");
				out.write("Second Line");
			} catch (IOException e) {
				return Statuses.WARNING.get(Messages.cant_create_file, new Object[] { UninstallerFile.getAbsolutePath() });
			}
			return Status.OK_STATUS;
	
	}
}
