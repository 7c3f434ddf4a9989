package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.AbstractVariableSubstitution;
import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallOperation;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;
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
		String location = performVariableSubstitutions(data.getLocation());
		String uninstaller = performVariableSubstitutions(data.getUninstaller());
		String input = performVariableSubstitutions(data.getInputFile());
		
		String installDir = getLocation("installLocation"); //$NON-NLS-1$
		File uninstallDirFile;
		String uninstallDir; 
		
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

		if(getPhase() == 21){
		// Create uninstaller and respective subdirectories
		uninstallDirFile.mkdirs();
		createInputFile(inputFile);
		createScript(uninstallerFile);
		} else if (getPhase() == 51){
			inputFile.delete();
			uninstallerFile.delete();
			uninstallDirFile.delete();
		}
		return Status.OK_STATUS;
	}
	
	private void createInputFile(File inputFile) {
		FileWriter fstream = null;
	    BufferedWriter out = null;
	
			try {
				fstream = new FileWriter(inputFile);
				out = new BufferedWriter(fstream);
				out.write("First Line");
				out.write("Second Line");
				out.close();
			    fstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	private void createScript(File UninstallerFile) {
		FileWriter fstream = null;
	    BufferedWriter out = null;
	
			try {
				fstream = new FileWriter(UninstallerFile);
				out = new BufferedWriter(fstream);
				out.write("First Line");
				out.write("Second Line");
				out.close();
			    fstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	
	}
}
