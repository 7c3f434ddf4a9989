/*
 * Drives NativeInstallAdapter.install with a single unit that holds one desktop entry, then checks
 * the menu, .directory and .desktop files written under temporary XDG config and data folders. The
 * folders and the behaviour switches are passed as system properties. setUp fixes non-admin,
 * non-Ubuntu defaults, and cases that loop change cic.accessRights or cic.ubuntu and then take
 * fresh folders. tearDown clears every property the tests set and restores user.home, so nothing
 * leaks into later tests in the same JVM.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.internal.adapters.nativeAdapter.Messages;
import com.ibm.cic.agent.internal.adapters.nativeAdapter.NativeInstallAdapter;
import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.InstallableUnitPair;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesktopMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read once at construction so that tearDown can put it back after the test that points
	 * user.home at a folder that cannot exist.
	 */
	private final String home = System.getProperty("user.home");
	private File config;
	private File data;
	// where the freedesktop specs have the files under XDG_CONFIG_HOME and XDG_DATA_HOME
	private File menus;
	private File applications;
	private File directories;

	@Before
	public void setUp() throws Exception {
		// The defaults for every test; the looping tests overwrite these per case.
		System.setProperty("cic.accessRights", "nonAdmin");
		System.setProperty("cic.ubuntu", "false");
		newMenuFolders();
	}

	@After
	public void tearDown() {
		// The XDG keys are cleared as well because newMenuFolders sets them, and leaving them
		// would steer later tests to deleted folders.
		for (String key : new String[] { "cic.accessRights", "cic.ubuntu", "XDG_CONFIG_HOME", "XDG_DATA_HOME" })
			System.clearProperty(key);
		System.setProperty("user.home", home);
	}

	/**
	 * Each call makes new empty folders, so a looping case never sees files from the case before
	 * it. The three File fields are only paths, and the install creates them.
	 */
	private void newMenuFolders() throws Exception {
		config = tmp.newFolder();
		data = tmp.newFolder();
		System.setProperty("XDG_CONFIG_HOME", config.getPath());
		System.setProperty("XDG_DATA_HOME", data.getPath());
		menus = new File(config, "menus");
		applications = new File(data, "applications");
		directories = new File(data, "desktop-directories");
	}

	private static CommonDesktopEntyNativeData entry(String folder, String arguments) {
		// Every test uses the same command, icon, comment and categories, and varies only the menu
		// folder and the arguments. The working folder "${installLocation}" is expected to resolve
		// to the profile location and to appear as Path= in the .desktop file.
		return new CommonDesktopEntyNativeData(folder, "Tool", "/opt/tool", arguments, "${installLocation}", "/opt/tool.png", 0, "A tool", "Development;", "", false);
	}

	private IStatus run(boolean install, CommonDesktopEntyNativeData entry, boolean agentProfile) {
		// The profile's install location is the temporary root, and agentProfile is the flag that
		// the prefix and gksudo cases turn on and off.
		InstallContext context = new InstallContext(new Profile("P", tmp.getRoot().getPath(), agentProfile));
		IInstallableUnit unit = new IInstallableUnit("com.example.unit", "1.0.0", entry);
		// A pair of (unit, null) asks for an install and (null, unit) for an uninstall.
		return new NativeInstallAdapter().install(install ? new InstallableUnitPair(unit, null) : new InstallableUnitPair(null, unit), context, new NullProgressMonitor());
	}

	private String read(File dir, String name) throws Exception {
		return Files.readString(new File(dir, name).toPath());
	}

	private String onlyDesktopFile() {
		// Asserting that exactly one .desktop file exists also proves that each case writes a
		// single entry.
		String[] names = applications.list((d, n) -> n.endsWith(".desktop"));
		assertEquals(1, names.length);
		return names[0];
	}

	@Test
	public void installWritesMenuDirectoryAndDesktopFilesAndUninstallDeletesThem() throws Exception {
		assertTrue(run(true, entry("Tools", "-x"), false).isOK());

		// The same menu text must appear in both the applications-merged and the
		// kde-applications-merged folder.
		String menu = "<!DOCTYPE Menu PUBLIC \"-//freedesktop//DTD Menu 1.0//EN\"\n\"http://www.freedesktop.org/standards/menu-spec/menu-1.0.dtd\">\n"
				+ "<Menu>\n\t<Name>Applications</Name>\n\t<Menu>\n\t\t<Name>Tools</Name>\n\t\t<Directory>IBM_IM_P_P_Tool_Tools.directory</Directory>\n"
				+ "\t\t<Include>\n\t\t\t<Filename>IBM_IM_P_P_Tool_Tool.desktop</Filename>\n\t\t</Include>\n\t</Menu>\n</Menu>\n";
		assertEquals(menu, read(menus, "applications-merged/IBM_IM_P_P_Tool_Applications.menu"));
		assertEquals(menu, read(menus, "kde-applications-merged/IBM_IM_P_P_Tool_Applications.menu"));
		// The keys in both files are expected in alphabetical order, so whole-text comparison
		// works. The .directory file takes the entry's icon and the folder name.
		assertEquals("[Desktop Entry]\nEncoding=UTF-8\nIcon=/opt/tool.png\nName=Tools\nType=Directory\nVersion=1.0\n",
				read(directories, "IBM_IM_P_P_Tool_Tools.directory"));
		// Exec is the command, a space and the arguments: "/opt/tool" and "-x" give "/opt/tool
		// -x".
		assertEquals("[Desktop Entry]\nCategories=Development;\nComment=A tool\nEncoding=UTF-8\nExec=/opt/tool -x\nIcon=/opt/tool.png\nName=Tool\nPath="
				+ tmp.getRoot() + "\nType=Application\nVersion=1.0\n", read(applications, "IBM_IM_P_P_Tool_Tool.desktop"));
		assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(applications, "IBM_IM_P_P_Tool_Tool.desktop").toPath())));

		assertTrue(run(false, entry("Tools", "-x"), false).isOK());
		// After uninstall the folders are still there but empty.
		assertEquals(0, applications.list().length);
		assertEquals(0, directories.list().length);
		assertEquals(0, new File(menus, "applications-merged").list().length);
		assertEquals(0, new File(menus, "kde-applications-merged").list().length);
	}

	@Test
	public void prefixesAndGroupPermissionsFollowTheAccessMode() throws Exception {
		// access mode, agent profile, file name prefix, name prefix, permissions
		String[][] cases = { { "admin", "true", "", "", "rw-r--r--" }, { "nonAdmin", "true", "M_", "My ", "rw-r--r--" },
				{ "group", "true", "G_", "Group ", "rw-rw-r--" }, { "nonAdmin", "false", "", "", "rw-r--r--" }, { "group", "false", "", "", "rw-rw-r--" } };
		// For example, group access with an agent profile gives the file
		// "G_IBM_IM_P_P_Tool_Tool.desktop", the line "Name=Group Tool" and rw-rw-r--. Group access
		// without an agent profile drops both prefixes but keeps group write, and admin adds no
		// prefix.
		for (String[] c : cases) {
			System.setProperty("cic.accessRights", c[0]);
			newMenuFolders();
			assertTrue(run(true, entry("Tools", ""), Boolean.parseBoolean(c[1])).isOK());
			String desktop = c[2] + "IBM_IM_P_P_Tool_Tool.desktop";
			assertEquals(desktop, onlyDesktopFile());
			assertTrue(read(applications, desktop).contains("\nName=" + c[3] + "Tool\n"));
			// The file prefix goes before the whole name, while the name prefix goes after
			// "IBM_IM_P_P_Tool_". For non-admin with an agent profile this gives
			// "M_IBM_IM_P_P_Tool_My Tools.directory".
			assertTrue(read(directories, c[2] + "IBM_IM_P_P_Tool_" + c[3] + "Tools.directory").contains("\nName=" + c[3] + "Tools\n"));
			assertEquals(c[4], PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(applications, desktop).toPath())));
		}
	}

	@Test
	public void execIsCommandAndArgumentsWithGksudoOnlyOnUbuntuInAdminModeForTheAgentProfile() throws Exception {
		// ubuntu, access mode, agent profile, arguments, Exec
		String[][] cases = { { "false", "nonAdmin", "true", "", "/opt/tool" }, { "false", "admin", "true", "-x", "/opt/tool -x" },
				{ "true", "admin", "true", "-x", "gksudo /opt/tool -x" }, { "true", "admin", "false", "-x", "/opt/tool -x" },
				{ "true", "nonAdmin", "true", "-x", "/opt/tool -x" } };
		// Only the case that is Ubuntu, admin and agent profile together gets gksudo. Empty
		// arguments give "Exec=/opt/tool" with no trailing space.
		for (String[] c : cases) {
			System.setProperty("cic.ubuntu", c[0]);
			System.setProperty("cic.accessRights", c[1]);
			newMenuFolders();
			assertTrue(run(true, entry("Tools", c[3]), Boolean.parseBoolean(c[2])).isOK());
			assertTrue(read(applications, onlyDesktopFile()).contains("\nExec=" + c[4] + "\n"));
		}
	}

	@Test
	public void preFoldersBeforeTheSemicolonNestTheMenu() throws Exception {
		// "Pre1/Pre2;Tools/Sub": the folders before the semicolon only wrap the menu and get no
		// .directory file, while each folder after it gets one. The .menu file is named after the
		// first outer folder.
		assertTrue(run(true, entry("Pre1/Pre2;Tools/Sub", ""), false).isOK());

		List<String> lines = Files.readAllLines(new File(menus, "applications-merged/IBM_IM_P_P_Tool_Pre1.menu").toPath());
		// The first two lines are the DOCTYPE, which the first test already checks.
		assertEquals(List.of("<Menu>", "\t<Name>Pre1</Name>", "\t<Menu>", "\t\t<Name>Pre2</Name>", "\t\t<Menu>", "\t\t\t<Name>Tools</Name>",
				"\t\t\t<Directory>IBM_IM_P_P_Tool_Tools.directory</Directory>", "\t\t\t<Menu>", "\t\t\t\t<Name>Sub</Name>",
				"\t\t\t\t<Directory>IBM_IM_P_P_Tool_Sub.directory</Directory>", "\t\t\t\t<Include>", "\t\t\t\t\t<Filename>IBM_IM_P_P_Tool_Tool.desktop</Filename>",
				"\t\t\t\t</Include>", "\t\t\t</Menu>", "\t\t</Menu>", "\t</Menu>", "</Menu>"), lines.subList(2, lines.size()));
		String[] files = directories.list();
		// File.list gives no set order, so the names are sorted before comparing.
		java.util.Arrays.sort(files);
		assertArrayEquals(new String[] { "IBM_IM_P_P_Tool_Sub.directory", "IBM_IM_P_P_Tool_Tools.directory" }, files);
		assertArrayEquals(new String[] { "IBM_IM_P_P_Tool_Tool.desktop" }, applications.list());
	}

	@Test
	public void noWritableMenuFolderFailsTheInstall() throws Exception {
		// Runs only when neither XDG variable is set in the environment, so that clearing the
		// properties leaves no configured folder. The home path then points beneath a regular
		// file, where no folder can be made.
		Assume.assumeTrue(System.getenv("XDG_CONFIG_HOME") == null && System.getenv("XDG_DATA_HOME") == null);
		System.clearProperty("XDG_CONFIG_HOME");
		System.clearProperty("XDG_DATA_HOME");
		System.setProperty("user.home", new File(tmp.newFile(), "home").getPath());

		IStatus status = run(true, entry("Tools", ""), false);
		assertEquals(IStatus.WARNING, status.getSeverity());
		// Failing to find a menu folder gives a WARNING, not an ERROR, and the message names the
		// "Applications" menu.
		assertEquals(NLS.bind(Messages.undefined_menu_containing_dir, "Applications"), status.getMessage());
	}
}
