/*
 * Runs LUM license enrollment when an installable unit is installed and clean-up when it is
 * uninstalled, and listens for agent events to finish the work once the job or session ends. On
 * install it snapshots the nodelock file, enrolls every .lic file in the unit's ECF directory,
 * renames each to .dat and registers for the after-install event. That event writes the registry
 * data queued by LumEnroller and deletes the snapshot. On uninstall it deletes the .dat files and
 * restores a snapshot if one still exists. After the session it drops the nodelock entries and PEK
 * license offerings that no remaining offering needs.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

import com.ibm.cic.agent.core.AbstractVariableSubstitution;
import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.IAgentEventManager;
import com.ibm.cic.agent.core.InstallContext;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.UninstallJob;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallOperation;
import com.ibm.cic.common.core.model.IInstallableUnit;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;
import com.ibm.cic.common.core.model.utils.LicenseUtils;
import com.ibm.cic.common.core.repository.RepositoryUtils;
import com.ibm.cic.common.core.utils.FileUtil;
import com.ibm.cic.common.core.utils.IdentityUtil;
import com.ibm.cic.common.core.utils.StatusUtil;
import com.ibm.cic.common.nativeAdapterData.LumkitNativeData;
import com.ibm.cic.licensing.common.util.LicUserUtils;
import com.ibm.cic.licensing.common.util.Logger;
import com.ibm.cic.licensing.lum.enroll.LicEnroller;
import com.ibm.cic.licensing.lum.enroll.NodelockData;
import com.ibm.cic.licensing.lum.enroll.NodelockReader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Version;

public class LumkitInstallOperation extends ICommonNativeInstallOperation 
    implements IAgentEventManager.AgentSessionListener, IAgentEventManager.AgentJobListener {

    private final LumkitNativeData data;
    
    private final Agent agent;
    
    /**
     * Passed to recordLicenseDataLocation after a successful install, and deleted once no
     * installed offering remains.
     */
    private final File isdplic;
    
    private final IPath nodelockPath;

    /**
     * Decimal form of the absolute hash of the agent's unique instance ID, used in the snapshot
     * name built by getPreIuNodelockName2.
     */
    private final String agentSessionID;

    /**
     * Resolves each path once here: the marker file, the install-time nodelock file under the
     * agent's license data location, and the session ID used in snapshot names.
     */
    public LumkitInstallOperation(int phase,
            IInstallableUnit unit,
            InstallContext context,
            LumkitNativeData data) {

        super(phase, unit, context);
        
        this.data = data;
        
        agent = Agent.getInstance();
        
        isdplic = new File(LicUserUtils.getCommunicationChannelLocation().toFile(), ".sdplic"); //$NON-NLS-1$
        
    	IPath agentDataLicensePath = new Path(agent.getAgentDataLicenseLocation().getAbsolutePath());
    	nodelockPath = LicUserUtils.getInstallTimeLumNodeLockFile(agentDataLicensePath);
        
        // agentSessionID is the hash value of the unique agent instance ID
        agentSessionID = String.valueOf(Math.abs(agent.getUniqueInstanceId().hashCode()));
    }

    protected CommonAdapterData getData() {
        return data;
    }

    /**
     * Phase 21 runs install and every other phase runs uninstall; a failure is reported as a
     * WARNING status, not an error.
     */
    protected IStatus doPerform(IProgressMonitor monitor) {
    	boolean succeeded = ((getPhase() == 21) ? 
    			doInstallLumkit() : doUninstallLumkit());
    	
        return (succeeded) ? Status.OK_STATUS : new Status(IStatus.WARNING, 
                "com.ibm.cic.agent.core.nativeInstallAdapter", //$NON-NLS-1$
                Messages.LumEnrollOperationFailed); 
    }

    
    // ---------------- Install time LUM trial enrollment --------
    
    private boolean doInstallLumkit() {
    	// The listener is added only after staging succeeds, so a failed enrollment never gets the
    	// after-install registry write or the snapshot removal.
    	if (! doStagedLumkitInstall()) {
    		return false;
    	}
    	
        agent.getEventManager().addInstallOfferingOrFixListener(this);

        return true;
    }  
    
    private boolean doStagedLumkitInstall() {
    	try {
			int retcode = 0;
			String ecfPathStr = performVariableSubstitutions(data.getEcfPath(), 
			        AbstractVariableSubstitution.AllowAbsolutePath.TRUE
			        );

			createLumDirs();
	    	String nodelockFile = nodelockPath.toFile().getCanonicalPath();
			// Copies the current nodelock file, or creates an empty file if none exists, as a
			// snapshot that uninstall can restore.
			File nodelockpre = new File(getPreIuNodelockName2());
			if (new File(nodelockFile).exists()) {
				FileUtil.copyFile(new File(nodelockFile), nodelockpre);
			} else {
				nodelockpre.createNewFile();
			}
			
			File ecfdir = new File(ecfPathStr);
			if ( ecfdir.exists() ) {
				// Matches names ending in .lic or .LIC only; mixed case such as .Lic is skipped.
				File[] ecfFiles = ecfdir.listFiles( new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (name.endsWith(".lic") || //$NON-NLS-1$
								name.endsWith(".lic".toUpperCase(Locale.ENGLISH))) { //$NON-NLS-1$
							return true;
						}
						return false;
					}
				});
				if (ecfFiles != null) {
					for (File file : ecfFiles) {
						String ecfFile = file.getCanonicalPath();
						// Only the last file's result reaches the check below; with no ECF
						// directory or no .lic files, retcode stays 0, which counts as success.
						retcode = LumEnroller.enroll(ecfFile, nodelockFile);
						//Rename .lic file to a .dat file and copy it to data area.
						LicEnroller.renameLicToDatFile(ecfFile);
					}
				}
			}
			
			if (retcode == LumEnroller.ENROLL_SUCCESS) {
				return true;
			}
		} catch (AbstractVariableSubstitution.VariableSubstitutionException vse) {
			vse.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		return false;
    }

    /**
     * Runs once per registration because it removes itself at the end. On success it writes each
     * queued LumRegData through the platform policy, deletes this unit's snapshot and clears the
     * queue. On error or cancel it only discards the queue, so the snapshot stays for uninstall to
     * restore.
     */
    public void afterInstallOfferingOrFix(IAgentEventManager.AgentJobEvent event) {
        if ( ! StatusUtil.isErrorOrCancel(event.getStatus())) {
            File agentDataLicenseLocation = agent.getAgentDataLicenseLocation();
            LicEnroller.recordLicenseDataLocation(isdplic, agentDataLicenseLocation);

            List regdata = LumEnroller.getRegData();
            Iterator iter = regdata.iterator();
            while (iter.hasNext()) {
            	LumRegData lrdata = (LumRegData)(iter.next());
            	boolean writtenfine = LumEnroller.doWriteToRegistry(
            			lrdata.getRegistry(), lrdata.getKey(), lrdata.getValue());
            	// A failed registry write is only traced and does not stop the remaining writes.
            	if (! writtenfine) {
            		if (Logger.isTracing(Logger.DEBUG_METHODS)) {
            			Logger.logNtrace("Failed to write to registry during LUM trial enroll"); //$NON-NLS-1$
            		}
            	}
            }
            FileUtil.delete(new File(getPreIuNodelockName2()));
            regdata.clear();
        } else {
        	LumEnroller.getRegData().clear();
            Logger.logNtrace("LUM licenses not installed: " + event.getStatus().getMessage()); //$NON-NLS-1$
        }
        agent.getEventManager().removeInstallOfferingOrFixListener(this);
    }
    

    // ---------------- Uninstall time LUM clean up --------
    
    private boolean doUninstallLumkit() {
    	String ecfpath;
    	
		try {
			ecfpath = performVariableSubstitutions(data.getEcfPath(), 
			        AbstractVariableSubstitution.AllowAbsolutePath.TRUE
			        );
		} catch (AbstractVariableSubstitution.VariableSubstitutionException e) {
			e.printStackTrace();
			return false;
		}
		
        // Registered before any file work, so afterUninstallSession still runs when the ECF
        // directory is absent.
        agent.getEventManager().addUninstallSessionListener(this);
        
		File ecfdir = new File(ecfpath);
		if ( ecfdir.exists() ) {
			File[] ecfdatfiles = ecfdir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return (name.endsWith(".dat")); //$NON-NLS-1$
				}
			});
	        if ( ecfdatfiles != null ) {
	        	for ( File datfile : ecfdatfiles ) {
	            	if ( datfile.exists() ) {
	            		datfile.delete();
	            	}
	            }
	        }
		}
		
		// Older snapshots are purged first, so only this session's snapshot survives. If that
		// snapshot is present, it replaces the nodelock file and restores the content saved before
		// enrollment.
		purgeOldNodelockPreFiles();
		File nodelockfile = new File(nodelockPath.toOSString());
		File nodelockpre = new File(getPreIuNodelockName2());
		if (nodelockpre.exists()) {
			nodelockfile.delete();
			nodelockpre.renameTo(nodelockfile);
		}

		return true;
    }

	/**
	 * Deletes the snapshot under the older name format. It also deletes every file in the nodelock
	 * directory whose name starts with nodelock_, except this session's snapshot from
	 * getPreIuNodelockName2.
	 */
	private void purgeOldNodelockPreFiles() {
		File nodelockpre = new File(getPreIuNodelockName());
		if (nodelockpre.exists()) {
			nodelockpre.delete();
		}
		
		File lumdir = nodelockPath.toFile().getParentFile();
		if (lumdir == null || !lumdir.exists())
			return;

		String fkeepfullpath = getPreIuNodelockName2();
		final String fkeep = new File(fkeepfullpath).getName();
		File[] nl_files = lumdir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String fname) {
				if (fname.startsWith("nodelock_") //$NON-NLS-1$
						&& !fname.equals(fkeep)) {
					return true;
				}
				return false;
			}
		});
		if (nl_files != null) {
			for (File nl_file : nl_files) {
				if (nl_file.exists()) {
					nl_file.delete();
				}
			}
		}
	}
	
	public void afterUninstallSession(IAgentEventManager.AgentSessionEvent event) {
		// With no jobs the method returns before removing itself, so the listener stays registered
		// for a later session.
		if ( event.getAgentJobs().length<1 ){
			return;
		}
		
	    agent.getEventManager().removeUninstallSessionListener(this);

        // Clean up the LUM entries in the nodelock file.
	    AgentJob[] currentJobs = event.getAgentJobs();
	    // Job offerings may be null and are skipped.
	    List<IOffering> offeringsBeenUninstalled = new LinkedList<IOffering>();
	    for ( AgentJob job : currentJobs ) {
	    	if (job.getOffering() != null) {
	    		offeringsBeenUninstalled.add(job.getOffering());
	    	}
	    }
	    	    
	    // Collects the installed offerings from every normal profile; these decide which nodelock
	    // entries and license offerings are kept.
	    List<IOffering> remainingOfferings = new LinkedList<IOffering>();
	    Profile[] profiles = agent.getNormalProfiles();
	    for ( Profile aprofile : profiles ) {
	    	IOffering[] offerings = agent.getInstalledOfferings(aprofile);
	    	for (IOffering offering : offerings) {
	    		remainingOfferings.add(offering);
	    	}
	    }	    
	    cleanupNodelockFile(offeringsBeenUninstalled, remainingOfferings);
	    uninstallAppliedPEK(remainingOfferings);
	}
	
	/**
	 * Uninstalls, in one agent.uninstall call, each offering in the SDP Licenses profile that
	 * applies to none of the remaining offerings, logging its resolve status first. Any exception
	 * is only traced, and the marker file is deleted once no offering remains.
	 */
	private void uninstallAppliedPEK(List<IOffering> remainingOfferings) {
	    try {
		    Profile licprofile = agent.getProfile("SDP Licenses"); //$NON-NLS-1$
		    if ( licprofile != null ) {
				IOffering[] offerings = agent.getInstalledOfferings(licprofile);
				Vector jobs = new Vector(offerings.length);
				for ( IOffering licoffering : offerings ){
					if (! isPekForAnyRemainingOffering(licoffering, remainingOfferings)) {
						com.ibm.cic.common.logging.Logger.getGlobalLogger().statusNotOK(
								RepositoryUtils.resolve(licoffering, new NullProgressMonitor()));
						jobs.add(new UninstallJob(licprofile, licoffering));
					}
				}
				if ( ! jobs.isEmpty() ) {
					AgentJob[] agentjobs = (AgentJob[]) jobs.toArray(new AgentJob[jobs.size()]);
					IStatus status = agent.uninstall(agentjobs, false, null);
		            if (Logger.isTracing(Logger.DEBUG_EXCEPTIONS)) {
		            	Logger.trace("Agent uninstall of PAK returned " + status.getMessage()); //$NON-NLS-1$
		            }
				}
		    }
        } catch (Exception e) {
            // failures here do not stop the uninstall
            if (Logger.isTracing(Logger.DEBUG_EXCEPTIONS)) {
                e.printStackTrace();
            }
        }

        if ( remainingOfferings.isEmpty() && isdplic.exists() ) {
            isdplic.delete();
        }

	}

	/**
	 * Returns true as soon as the license offering applies to any remaining offering. An empty
	 * list gives false, which marks the license offering for uninstall.
	 */
	private boolean isPekForAnyRemainingOffering(IOffering licenseOffering, List<IOffering> remainingOfferings) {
		for ( IOffering remainingOffering : remainingOfferings ){
			if ( LicenseUtils.isPekApplicableToOffering(licenseOffering, remainingOffering) ){
				return true;
			}
		}
		return false;
	}

	/**
	 * An entry survives only when some remaining offering matches its LUM id and version and no
	 * PEK offering being uninstalled matches it. Example: of three entries, one whose product is
	 * gone is dropped; the sizes 3 and 2 differ, so the file is rewritten.
	 */
	private void cleanupNodelockFile(List<IOffering> uninstalledOfferings, List<IOffering> remainingOfferings) {
	    String nodelock = nodelockPath.toOSString();
	    File nodelockfile = new File(nodelock);
	    if ( !nodelockfile.exists() ){ return; }
	    
	    NodelockData olddata = NodelockReader.getNodelockData(nodelock);
	    NodelockData newdata = new NodelockData();
	    List<NodelockData.NodelockEntry> entries = olddata.getContent();
	    for ( NodelockData.NodelockEntry entry : entries ) {
	    	if (   isEntryStillUsedByRemainingOffering(entry, remainingOfferings)
		        && !isMatchingLicenseOfferingBeungUninstalled(entry, uninstalledOfferings) ) {
	    		newdata.getContent().add(entry);
	    	}
	    }
	    if (! (entries.size()==newdata.getContent().size())){
	    	// we removed lines, need to update file
			File nodelockbak = new File(nodelock + ".bak"); //$NON-NLS-1$
			if (nodelockbak.exists()) {
				nodelockbak.delete();
			}
			// The old file is kept as .bak. When every entry was dropped, no new file is written,
			// which leaves no nodelock file.
			nodelockfile.renameTo(nodelockbak);
			if (! newdata.getContent().isEmpty()) {
				LicEnroller.write(nodelockfile, false, newdata.toString());
			}
	    }
	}
	
	private boolean isEntryStillUsedByRemainingOffering(NodelockData.NodelockEntry entry,
			List<IOffering> remainingOfferings) {
		for ( IOffering remainingOffering : remainingOfferings ) {
			if ( haveMatchingLumIdAndVer(entry, remainingOffering) ) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isMatchingLicenseOfferingBeungUninstalled(NodelockData.NodelockEntry entry, List<IOffering> uninstalledOfferings) {
		for ( IOffering uninstalledOffering : uninstalledOfferings ){
			if ((LicenseUtils.isPEKOffering(uninstalledOffering)) &&
				 (haveMatchingLumIdAndVer(entry, uninstalledOffering))) {
				return true;
			}
		} 
		return false;
	}

	/**
	 * Checks each installable unit's enablement.lum.id and enablement.lum.version properties;
	 * units lacking either one are ignored.
	 */
	private boolean haveMatchingLumIdAndVer(NodelockData.NodelockEntry entry, IOffering offering) {
		List iplasIUs = offering.getInstallableUnits();
		for (Iterator I = (iplasIUs.iterator()); I.hasNext();) {
			IInstallableUnit iplaIU = (IInstallableUnit) I.next();
			String lumid = iplaIU.getProperties().getProperty("enablement.lum.id"); //$NON-NLS-1$
			String lumver = iplaIU.getProperties().getProperty("enablement.lum.version"); //$NON-NLS-1$
			if (lumid != null && lumver != null) {
				if ( lumid.equals(entry.getLumid())
						&& isSameVersion(lumver, entry.getLumversion()) ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Null on either side gives false. Otherwise the strings are compared as OSGi versions first,
	 * so 7.0 equals 7.0.0; if either fails to parse, the code falls back to a case-insensitive
	 * string comparison.
	 */
	private boolean isSameVersion(String ver1, String ver2) {
		if ( ver1 == null | ver2 == null ){
			return false;
		}
		try {
			Version v1 = new Version(ver1);
			Version v2 = new Version(ver2);
			return v1.equals(v2);
		} catch (Exception e ) {
		}
		return ver1.equalsIgnoreCase(ver2);
	}

	/**
	 * Creates the nodelock file's parent directory so that snapshot copying and enrollment can
	 * write there.
	 */
	private void createLumDirs(){
		File lumdir = nodelockPath.toFile().getParentFile();
		if ( ! lumdir.exists() ){
            lumdir.mkdirs();
        }
	}
	
    /**
     * Snapshot name built from the nodelock path, the unit id and the unit version; it is used
     * only by purgeOldNodelockPreFiles.
     */
    private String getPreIuNodelockName() {
    	return nodelockPath.toOSString() + "_" + getUnit().getIdentity().getId() + "_" +  //$NON-NLS-1$  //$NON-NLS-2$   //$NON-NLS-3$  
        	   getUnit().getVersion();
    }

    /**
     * Snapshot name made of the nodelock path, agentSessionID and the unit's versioned id joined
     * by underscores, so each agent instance and unit gets its own file.
     */
    private String getPreIuNodelockName2() {
    	return nodelockPath.toOSString() + "_" + agentSessionID + "_" + IdentityUtil.getVersionedId(getUnit()); } //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$ 
    
    

    // =================== Unused listener methods ======================
	
	public IStatus beforeInstallSession(IAgentEventManager.AgentSessionEvent event) {
		return Status.OK_STATUS;
	}
	
	public IStatus beforeUninstallSession(IAgentEventManager.AgentSessionEvent event) {
		return Status.OK_STATUS;
	}
	
	public void afterUninstallOfferingOrFix(IAgentEventManager.AgentJobEvent event) {
		
	}
	
	public IStatus beforeInstallOfferingOrFix(IAgentEventManager.AgentJobEvent event) {
		return null;
	}
	
	public IStatus beforeUninstallOfferingOrFix(IAgentEventManager.AgentJobEvent event) {
		return Status.OK_STATUS;
	}

	public void afterInstallSession(IAgentEventManager.AgentSessionEvent event) {
		
	}

}
