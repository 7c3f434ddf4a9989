/*
 * Creates or deletes a text file as a native install step, depending on the operation's phase.
 * perform adjusts the configured path for non-admin installs, substitutes variables, and places a
 * relative path under the install location. In the write phase it gathers the line texts,
 * substituting variables in each one if the data asks for it, and passes them to createTextFile.
 * Phases other than 21 and 51 do nothing.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallOperation;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.utils.PlatformUtils;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.nativeAdapterData.CreateFileNativeData;
import com.ibm.cic.common.nativeAdapterData.LineNativeData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class CreateFileInstallOperation extends ICommonNativeInstallOperation {

	protected CreateFileNativeData data;

	public CreateFileInstallOperation(int phase, IInstallableUnit iu, InstallContext context, CreateFileNativeData data) {
		super(phase, iu, context);
		this.data = data;
	}

	public void perform(IProgressMonitor monitor) throws CoreException {
		// The non-admin adjustment runs before substitution, so substitution sees the adjusted
		// path.
		String fileUnresolved = PlatformUtils.updateForNonAdmin(data.getFile());
		String file = performVariableSubstitutions(fileUnresolved);
		boolean resolveString=data.isResolveString();
		
		String installDir = getLocation("installLocation");
		File absFile = null;
		Path path = new Path(file);
		// For example, "bin/run.cfg" becomes installDir/bin/run.cfg, while an absolute path is
		// used unchanged.
		if( path.isAbsolute()) {
			absFile = new File(file);
		} else {
			absFile = new File( installDir, file);
		}

		// phase 21 writes the file, phase 51 removes it
		if( getPhase() == 21) {
			File parentFile = absFile.getParentFile();
			if( ! parentFile.exists()) {
				parentFile.mkdirs();
			}
			LineNativeData[] lineData = data.getLines();
			String[] lines = new String[lineData.length];
			for( int i=0; i< lineData.length; i++) {
				// Without resolveString, the line text is written as is, with any variable
				// references left in it.
				if(resolveString)
					lines[i] = performVariableSubstitutions(lineData[i].getLineText());
				else
					lines[i] = lineData[i].getLineText();
			}
			createTextFile(absFile, lines);

		} else if( getPhase() == 51) {
			// The boolean result is ignored, so a file that is already missing raises no error.
			absFile.delete();

		} 

	}
	
	/**
	 * Overwrites any existing file and ends every line, including the last, with the platform line
	 * separator; an empty array gives an empty file.
	 */
	void createTextFile(File textFile, String[] lines) throws CoreException {
		// create file
		try (FileWriter writer = new FileWriter(textFile);
				BufferedWriter bufWriter = new BufferedWriter(writer)) {
			for (int i = 0; i < lines.length; i++) {
				bufWriter.write(lines[i]);
				bufWriter.newLine();
			}

		} catch (IOException e) {
			// Any write or close failure becomes a CoreException carrying a warning status with
			// the absolute path.
			throw new CoreException(Statuses.WARNING.get(Messages.cant_create_file,
					new Object[] { textFile.getAbsolutePath() }));
		}

	}

}
