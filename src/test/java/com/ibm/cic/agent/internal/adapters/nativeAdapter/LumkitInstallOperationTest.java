/*
 * Tests licence enrolment through the Agent singleton: it installs offerings into a normal
 * profile, installs licence kits (pek true) into the "SDP Licenses" profile, and then checks the
 * files under the temporary app-data folder. license/nodelock collects a comment line and a
 * licence line for each product, and .sdplic records the licence folder. The Agent and its profile
 * lists outlive each test, so each test uninstalls what it installs, and tearDown clears the
 * properties.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.UninstallJob;
import com.ibm.cic.common.commonNativeAdapterData.ICommonNativeData;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.nativeAdapterData.CreateFileNativeData;
import com.ibm.cic.common.nativeAdapterData.LumkitNativeData;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LumkitInstallOperationTest {
	/**
	 * Static so that every test adds the same key; Agent.addProfile keeps an existing list, so
	 * offerings left here would carry over into the next test.
	 */
	private static final Profile LICENSES = new Profile("SDP Licenses", "/unused", false);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Agent agent = Agent.getInstance();
	private Profile profile;
	private File license;
	private File nodelock;
	private File sdplic;

	@Before
	public void setUp() throws Exception {
		File appData = tmp.newFolder("agent");
		// The licence folder that Agent.getAgentDataLicenseLocation returns is <appData>/license,
		// which is what the license field mirrors.
		System.setProperty("cic.appDataLocation", appData.getPath());
		System.setProperty("cic.accessRights", "nonAdmin");
		license = new File(appData, "license");
		nodelock = new File(license, "nodelock");
		sdplic = new File(appData, ".sdplic");
		profile = new Profile("P", tmp.newFolder("install").getPath(), false);
		agent.addProfile(profile);
		agent.addProfile(LICENSES);
	}

	@After
	public void tearDown() {
		System.clearProperty("cic.appDataLocation");
		System.clearProperty("cic.accessRights");
	}

	/**
	 * Writes p<lumId>.lic with vendor v1, version 1.0, name Tool<lumId>, the given tryAndBuy flag
	 * and a licence line, in a new folder that the returned data points to. The enrolled .dat file
	 * is expected at getEcfPath.
	 */
	private LumkitNativeData lic(String lumId, boolean tryAndBuy) throws Exception {
		File dir = tmp.newFolder();
		Files.writeString(new File(dir, "p" + lumId + ".lic").toPath(), "vendorId=v1\nproductId=" + lumId + "\nproductVersion=1.0\nproductName=Tool"
				+ lumId + "\ntryAndBuy=" + tryAndBuy + "\nlicenseLine=v1 " + lumId + " 1.0 0 KEY\n");
		return new LumkitNativeData(dir.getPath());
	}

	/**
	 * Both ids include the lum id and the pek flag, so an offering and the licence kit for the
	 * same product differ while carrying the same enablement properties.
	 */
	private static IOffering offering(String lumId, boolean pek, ICommonNativeData... data) {
		IInstallableUnit unit = new IInstallableUnit("u" + lumId + pek, "1.0.0", data);
		unit.getProperties().setProperty("enablement.lum.id", lumId);
		unit.getProperties().setProperty("enablement.lum.version", "1.0");
		return new IOffering("o" + lumId + pek, pek, unit);
	}

	private IStatus install(Profile p, IOffering offering) {
		// Agent.install fires the install-offering event after each job, and that event is the
		// step the first test's name refers to.
		return agent.install(new AgentJob[] { new AgentJob(p, offering) }, new NullProgressMonitor());
	}

	private void uninstall(Profile p, IOffering offering) {
		agent.uninstall(new AgentJob[] { new UninstallJob(p, offering) }, false, new NullProgressMonitor());
	}

	private static File[] files(String dir) {
		return new File(dir).listFiles();
	}

	@Test
	public void permanentLicenceIsEnrolledAndRecordedAfterTheInstallEvent() throws Exception {
		LumkitNativeData data = lic("111", false);
		IOffering a = offering("111", false, data);
		assertTrue(install(profile, a).isOK());

		// A product's entry is "# <name> <version>" followed by its licence line.
		assertEquals(List.of("# Tool111 1.0", "v1 111 1.0 0 KEY"), Files.readAllLines(nodelock.toPath()));
		assertArrayEquals(new File[] { new File(data.getEcfPath(), "p111.dat") }, files(data.getEcfPath()));
		assertEquals(license.getAbsolutePath() + "\n", Files.readString(sdplic.toPath()));
		assertArrayEquals(new File[] { nodelock }, license.listFiles());
		// Uninstalls so that the shared Agent lists are empty for the next test.
		uninstall(profile, a);
	}

	@Test
	public void uninstallRemovesUnusedLicencesAndUnfitLicenceKits() throws Exception {
		LumkitNativeData dataA = lic("111", false);
		IOffering a = offering("111", false, dataA);
		IOffering b = offering("222", false, lic("222", false));
		IOffering pekA = offering("111", true);
		IOffering pekB = offering("222", true);
		for (IOffering o : new IOffering[] { a, b })
			install(profile, o);
		for (IOffering o : new IOffering[] { pekA, pekB })
			install(LICENSES, o);
		// The entries of the product installed later come first in nodelock.
		assertEquals(List.of("# Tool222 1.0", "v1 222 1.0 0 KEY", "# Tool111 1.0", "v1 111 1.0 0 KEY"), Files.readAllLines(nodelock.toPath()));

		// Removing a drops its .dat file and its nodelock lines, leaves the four earlier lines in
		// nodelock.bak and drops pekA. pekB and .sdplic stay because b is still installed.
		uninstall(profile, a);
		assertEquals(0, files(dataA.getEcfPath()).length);
		assertEquals(List.of("# Tool222 1.0", "v1 222 1.0 0 KEY"), Files.readAllLines(nodelock.toPath()));
		assertEquals(4, Files.readAllLines(new File(license, "nodelock.bak").toPath()).size());
		assertArrayEquals(new IOffering[] { pekB }, agent.getInstalledOfferings(LICENSES));
		assertTrue(sdplic.exists());

		// With the last product gone, nodelock, the remaining kit and .sdplic are all removed.
		uninstall(profile, b);
		assertFalse(nodelock.exists());
		assertEquals(0, agent.getInstalledOfferings(LICENSES).length);
		assertFalse(sdplic.exists());
	}

	@Test
	public void uninstallingALicenceKitRemovesItsEntriesWhileItsOfferingRemains() throws Exception {
		IOffering b = offering("222", false, lic("222", false));
		IOffering pekB = offering("222", true, new LumkitNativeData(tmp.newFolder().getPath()));
		install(profile, b);
		install(LICENSES, pekB);

		// Removing the kit alone deletes its nodelock entries, but .sdplic stays while b is
		// installed.
		uninstall(LICENSES, pekB);
		assertFalse(nodelock.exists());
		assertTrue(sdplic.exists());
		uninstall(profile, b);
	}

	@Test
	public void tryAndBuyLicenceRefusedByTheLumClientEndsInAWarning() throws Exception {
		// The LumClient stub refuses addTryBuy, so enrolling a try-and-buy licence fails with the
		// enrol warning. nodelock has length 0, whether it is empty or absent, and no .sdplic is
		// written.
		IOffering a = offering("111", false, lic("111", true));
		IStatus status = install(profile, a);

		assertEquals(IStatus.WARNING, status.getSeverity());
		assertEquals(Messages.LumEnrollOperationFailed, status.getMessage());
		assertEquals(0, nodelock.length());
		assertFalse(sdplic.exists());
		uninstall(profile, a);
	}

	@Test
	public void failedInstallClearsRegistryDataAndKeepsThePreInstallCopy() throws Exception {
		File registry = new File(tmp.getRoot(), "registry");
		// A registry entry is seeded first. The ${undefined} path makes the install end in ERROR,
		// after which the registry data is cleared and its folder is gone, while one nodelock_
		// copy from before the install remains.
		LumEnroller.getRegData().add(new LumRegData(registry.getPath(), "1.0", "unused"));
		IStatus status = install(profile, offering("111", false, lic("111", false), new CreateFileNativeData("${undefined}", false)));

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(LumEnroller.getRegData().isEmpty());
		assertFalse(registry.exists());
		assertFalse(sdplic.exists());
		assertEquals(1, license.list((dir, name) -> name.startsWith("nodelock_")).length);
	}
}
