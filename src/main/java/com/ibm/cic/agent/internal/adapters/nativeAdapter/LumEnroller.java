/*
 * Enrolls a LUM license from a license file into a nodelock file. A plain license is inserted at
 * the top of the file directly. A try-and-buy license either reuses a trial line kept in the
 * registry or gets a new one from the LUM client, which writes it into a staging directory. Each
 * newly generated trial line is also queued in a static list of LumRegData; callers read it
 * through getRegData, write each entry through doWriteToRegistry, then clear it.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.LUMClient.LicenseTransaction;
import com.ibm.LUMClient.LumClient;
import com.ibm.cic.common.core.utils.FileUtil;
import com.ibm.cic.licensing.common.util.Logger;
import com.ibm.cic.licensing.lum.enroll.LicData;
import com.ibm.cic.licensing.lum.enroll.LicEnroller;
import com.ibm.cic.licensing.lum.enroll.LicReader;
import com.ibm.cic.licensing.lum.enroll.LicWriter;
import com.ibm.cic.licensing.lum.enroll.NodelockData;
import com.ibm.cic.licensing.lum.enroll.NodelockReader;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

public class LumEnroller {
 	public static final int ENROLL_SUCCESS = 0;

 	public static final int ENROLL_FAILED = -1;

	/**
	 * Shared by every call and caller: enroll appends to it, and getRegData returns this same
	 * list, so clearing the list there empties the queue here.
	 */
	private static List regData = new LinkedList();

	/**
	 * Returns ENROLL_SUCCESS or ENROLL_FAILED. LUM client status codes are zero on success; any
	 * non-zero value is logged with the client's message and ends the enrollment.
	 */
	public static int enroll(String ecfFilePath, String nodelockFilePath) {
		LicData licdata = LicReader.getLicData(ecfFilePath);
		String productID = licdata.getProductId();
		String productVersion = licdata.getProductVersion();
		boolean isTryBuy = licdata.isTryAndBuy();
		if (!isTryBuy) {
			LicWriter.topInsert(nodelockFilePath, licdata);
			return ENROLL_SUCCESS;
		}
		
		String regKey = PPLumEnroller.getPolicy().getRegKey(productID, productVersion);
		
		// get trialLine from registry and verify it if exists
		String trialline = null;
		trialline = PPLumEnroller.getPolicy().checkRegistry(productVersion,
				regKey);
		// A stored line counts only when it is non-empty and starts with the license's vendor ID;
		// otherwise a new trial line is generated below.
		if (trialline != null && isValidNodeLockLine(trialline, licdata)) {
			doCopyTrialLineToNodelockFile(trialline, licdata, nodelockFilePath);
			return ENROLL_SUCCESS;
		}

		// trial line doesn't exist, we need to install it
		File nodelocktrialstagingarea = new File(new File(nodelockFilePath).getParentFile(), "staging"); //$NON-NLS-1$
		// The failure returns below leave the staging directory in place, so leftovers from an
		// earlier attempt are removed before it is reused.
		FileUtil.rm_r(nodelocktrialstagingarea, true); // doubly ensure staging area is cleaned
		nodelocktrialstagingarea.mkdirs();

		File trialnodelockFile = new File(nodelocktrialstagingarea, "nodelock"); //$NON-NLS-1$
		String trialnodelock = trialnodelockFile.getAbsolutePath();
		
		String vendorID = licdata.getVendorID();
		int option = 1;
		// productID must be a decimal integer; a NumberFormatException here is outside the try
		// block below and is not caught.
		int lumProductID = Integer.parseInt(productID);
		long status = 0;

		LumClient client = LumClient.getLumClient();
		// Gives the client the staging nodelock path; after addTryBuy the trial line is read back
		// from that file.
		status = client.setOption(vendorID, option, trialnodelock);
		
        if (status != 0) {
            Logger.trace("LUM Error while setting client option"); //$NON-NLS-1$
            Logger.logNtrace(Logger.ERROR, NLS.bind(Messages.LumEnrollFailed, Long.toString(status),
            		client.getErrMsg(status)));
    		return ENROLL_FAILED;
        }

		LicenseTransaction Lic = client.initSession( vendorID );
	    status = Lic.getServerStatus();
		if( status != 0 ) {
			Logger.trace("LUM Error while initializing License Use Management"); //$NON-NLS-1$
			Logger.logNtrace(Logger.ERROR, NLS.bind(Messages.LumEnrollFailed, Long.toString(status),
					client.getErrMsg(status)));
			return ENROLL_FAILED;
		}
		
		File ecffile = new File(ecfFilePath);
		File ecfcopyfile = new File(nodelocktrialstagingarea, "ecfcopy.lic"); //$NON-NLS-1$
		String ecfcopypath = ecfcopyfile.getAbsolutePath();
		
		LicEnroller.copy(ecffile, ecfcopyfile);
		try {
			Calendar rightNow = Calendar.getInstance();
			// Seconds since the epoch; for example 5,500 ms becomes 5 after integer division.
			long startDate = rightNow.getTime().getTime()/1000;

			// write comment line
			LicWriter.append(trialnodelock, licdata.toCommentLine());

			client.setUseOpenTargetTryAndBuy( true );
		    status = client.addTryBuy( lumProductID, productVersion,
		    		ecfcopypath, startDate );
		} catch (SecurityException se) {
        	Logger.logNtrace(se.getMessage(), se);
    		return ENROLL_FAILED;
		} catch (IllegalArgumentException ill) {
        	Logger.logNtrace(ill.getMessage(), ill);
    		return ENROLL_FAILED;
		}

		if (status != 0) {
			Logger.trace("Error while trying installing the tryAndBuy license."); //$NON-NLS-1$
			Logger.logNtrace(Logger.ERROR, NLS.bind(Messages.LumEnrollFailed, Long.toString(status),
					client.getErrMsg(status)));
			return ENROLL_FAILED;
		}
		
		NodelockData nldata = NodelockReader.getNodelockData(trialnodelock);
		// Takes the first entry the reader parses from the staging file as the generated trial
		// line.
		NodelockData.NodelockEntry nlentry = (NodelockData.NodelockEntry)(nldata.getContent().get(0));
		String lineToRecord = nlentry.getNodelockline();
		
		doCopyTrialLineToNodelockFile(lineToRecord, licdata, nodelockFilePath);
		// The registry key, product version and line become LumRegData's registry, key and value
		// fields, in that order.
		LumRegData lrdata = new LumRegData(regKey, productVersion, lineToRecord);
		
		regData.add(lrdata);
		//data needs to be written to Registry when the agent is ready to record the information.

		FileUtil.rm_r(nodelocktrialstagingarea, true); //clear out the staging area.
		return ENROLL_SUCCESS;

	}

	private static boolean isValidNodeLockLine(String trialline, LicData licdata) {
		if (trialline != null && trialline.length()>0){
			return trialline.startsWith(licdata.getVendorID());
		} else {
			return false;
		}
	}

	private static void doCopyTrialLineToNodelockFile(String trialLine,
			LicData licdata, String nodelockFilePath) {
		LicWriter.append(nodelockFilePath, licdata.toCommentLine());
		LicWriter.append(nodelockFilePath, trialLine);
	}

	public static boolean doWriteToRegistry(String regKeyOrFileName, String propkey, String propvalue){
		return PPLumEnroller.getPolicy().platformDependentWriteToRegistry(regKeyOrFileName, propkey, propvalue);
	}

	public static List getRegData() {
		return regData;
	}

	public static void setRegData(List regdata) {
		regData = regdata;
	}

}
