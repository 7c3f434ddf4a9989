/*
 * The start: does the installer agent's part for one offering (IBM Installation Manager is not available here).
 * Arguments: an install folder and a folder of .lic files. It installs an offering whose unit carries one item of
 * each kind that the native install adapter handles (no environment item), prints the status and the files made,
 * then uninstalls it and prints again.
 */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;
import com.ibm.cic.common.commonNativeAdapterData.PerformCommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.preferences.CicCommonSettings;
import com.ibm.cic.common.nativeAdapterData.CreateFileNativeData;
import com.ibm.cic.common.nativeAdapterData.CreateUninstallerNativeData;
import com.ibm.cic.common.nativeAdapterData.LineNativeData;
import com.ibm.cic.common.nativeAdapterData.LumkitNativeData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Stream;

import org.eclipse.core.runtime.NullProgressMonitor;

public class Example {
	public static void main(String[] args) throws IOException {
		File installDir = new File(args[0]).getAbsoluteFile();
		File licDir = new File(args[1]).getAbsoluteFile();
		IInstallableUnit unit = new IInstallableUnit("com.example.tool", "1.0.0", //$NON-NLS-1$ //$NON-NLS-2$
				new CreateFileNativeData("etc/tool.properties", true, new LineNativeData("home=${installLocation}"), new LineNativeData("profile=${profileId}")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new CreateUninstallerNativeData("uninstall", "uninstall.sh", "uninstall.ini"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new CommonDesktopEntyNativeData("Example Tools", "Example Tool", "${installLocation}/bin/tool", "--start", "${installLocation}", "", 0, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
						"Starts the example tool", "Development;", "", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new LumkitNativeData(licDir.getPath()), new PerformCommonNativeData());
		Profile profile = new Profile("Example", installDir.getPath(), false); //$NON-NLS-1$
		AgentJob[] jobs = { new AgentJob(profile, new IOffering("com.example.offering", false, unit)) }; //$NON-NLS-1$
		Agent agent = Agent.getInstance();
		agent.addProfile(profile);

		System.out.println("Install: " + agent.install(jobs, new NullProgressMonitor())); //$NON-NLS-1$
		printFiles(installDir, licDir);
		System.out.println("Uninstall: " + agent.uninstall(jobs, false, new NullProgressMonitor())); //$NON-NLS-1$
		printFiles(installDir, licDir);
	}

	private static void printFiles(File installDir, File licDir) throws IOException {
		for (String root : new String[] { installDir.getPath(), licDir.getPath(), CicCommonSettings.getApplicationDataLocation(),
				System.getProperty("XDG_CONFIG_HOME"), System.getProperty("XDG_DATA_HOME") }) { //$NON-NLS-1$ //$NON-NLS-2$
			if (root == null || !new File(root).exists())
				continue;
			try (Stream<java.nio.file.Path> files = Files.walk(new File(root).toPath())) {
				for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(Files::isRegularFile)::iterator)
					System.out.println("--- " + file + '\n' + Files.readString(file)); //$NON-NLS-1$
			}
		}
	}
}
