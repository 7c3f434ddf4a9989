/*
 * Drives NativeInstallAdapter directly with units that hold file-creation and uninstaller data,
 * and checks the files under the temporary install root. Each test installs with a (unit, null)
 * pair and, where it checks removal, uninstalls the same data with (null, unit). The failure tests
 * check the severity and the message.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.InstallableUnitPair;
import com.ibm.cic.common.nativeAdapterData.CreateFileNativeData;
import com.ibm.cic.common.nativeAdapterData.CreateUninstallerNativeData;
import com.ibm.cic.common.nativeAdapterData.LineNativeData;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeInstallAdapterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final NativeInstallAdapter adapter = new NativeInstallAdapter();

	private IStatus run(boolean install, ICommonNativeData... data) {
		// With profile id "Prof" and the temporary root as location, ${profileId} becomes "Prof"
		// and ${installLocation} becomes the root.
		InstallContext context = new InstallContext(new Profile("Prof", tmp.getRoot().getPath(), false));
		IInstallableUnit unit = new IInstallableUnit("com.example.unit", "1.0.0", data);
		return adapter.install(install ? new InstallableUnitPair(unit, null) : new InstallableUnitPair(null, unit), context, new NullProgressMonitor());
	}

	@Test
	public void createFileWritesResolvedLinesUnderInstallLocationAndDeletesThem() throws Exception {
		// A relative path is placed under the install location, giving etc/Prof.txt, and the true
		// flag resolves variables inside the lines.
		CreateFileNativeData data = new CreateFileNativeData("etc/${profileId}.txt", true, new LineNativeData("home=${installLocation}"), new LineNativeData("plain"));
		assertTrue(run(true, data).isOK());
		File file = new File(tmp.getRoot(), "etc/Prof.txt");
		assertEquals(List.of("home=" + tmp.getRoot(), "plain"), Files.readAllLines(file.toPath()));
		assertTrue(run(false, data).isOK());
		assertFalse(file.exists());
	}

	@Test
	public void createFileAtAnAbsolutePathKeepsLinesUnresolvedWhenAsked() throws Exception {
		File file = new File(tmp.newFolder("abs"), "a.txt");
		// An absolute path is used as it is, and false leaves the line text untouched.
		assertTrue(run(true, new CreateFileNativeData(file.getPath(), false, new LineNativeData("${installLocation}"))).isOK());
		assertEquals(List.of("${installLocation}"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void unknownVariableFailsTheOperationAndWritesNothing() {
		// The unknown variable fails the operation before anything is written, so the root stays
		// empty and the message names the variable.
		IStatus status = run(true, new CreateFileNativeData("${noSuchVariable}/a.txt", true, new LineNativeData("x")));
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage().contains("noSuchVariable"));
		assertEquals(0, tmp.getRoot().list().length);
	}

	@Test
	public void createUninstallerMakesFolderAndFilesAndRemovesThem() throws Exception {
		CreateUninstallerNativeData data = new CreateUninstallerNativeData("uninstall/${profileId}", "uninstall.sh", "uninstall.ini");
		assertTrue(run(true, data).isOK());
		File dir = new File(tmp.getRoot(), "uninstall/Prof");
		// Both files get the same text with no separator between the two lines.
		assertEquals("First LineSecond Line", Files.readString(new File(dir, "uninstall.sh").toPath()));
		assertEquals("First LineSecond Line", Files.readString(new File(dir, "uninstall.ini").toPath()));
		assertTrue(run(false, data).isOK());
		assertFalse(dir.exists());
	}

	@Test
	public void aFileThatCannotBeWrittenFailsTheOperation() throws Exception {
		// A folder already at the target path stops the write. This gives a WARNING carrying the
		// absolute path, not an ERROR.
		File taken = tmp.newFolder("etc", "a.txt");
		IStatus status = run(true, new CreateFileNativeData("etc/a.txt", false, new LineNativeData("x")));
		assertEquals(IStatus.WARNING, status.getSeverity());
		assertEquals(NLS.bind(Messages.cant_create_file, taken.getAbsolutePath()), status.getMessage());

		// Blocking the second uninstaller file gives the same message; only the message is checked
		// here.
		taken = tmp.newFolder("uninstall", "uninstall.ini");
		status = run(true, new CreateUninstallerNativeData("uninstall", "uninstall.sh", "uninstall.ini"));
		assertEquals(NLS.bind(Messages.cant_create_file, taken.getAbsolutePath()), status.getMessage());
	}
}
