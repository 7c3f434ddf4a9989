/*
 * Root of the menu tree. It parses the folder string from the native data into optional
 * pre-folders and a main folder path, then starts the chain of DesktopDirectory objects. Text
 * before the first ';' is split on slashes into pre-folders, and the rest becomes the folder path.
 * The first pre-folder, or "Applications" by default, becomes the menu's name. writeToDisk creates
 * the menu before its directories and, on Ubuntu, pauses after each write in create mode.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;
import com.ibm.cic.common.core.preferences.CicCommonSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DesktopMenu extends AbstractDesktopElement {

	private final ArrayList m_desktopDirectories = new ArrayList();
	private final List m_preFolders = new ArrayList();
	private String m_folder;
	

	public List getContatinedDirectories() {
		return m_desktopDirectories;
	}
	
	public List getPreFolders () {
		return m_preFolders;
	}

	DesktopMenu(DesktopMenuHandler menuHandler, CommonDesktopEntyNativeData data) {
		super(menuHandler);
		// The root has no parent, so null is passed to the policy.
		setContainingDir(menuHandler.getPolicy().calculateContainingDir(null, this));
		// i stays 0 for an empty folder, so the profile-id fallback is used whole, with no
		// pre-folder split.
		int i=0;
		String folder = getTrimmedSubstitutedValue(data.getFolder());
		if (folder.length() ==0) {
			folder = getTrimmedSubstitutedValue("${profileId}"); //$NON-NLS-1$
		} else
			i= folder.indexOf(';');
		// Example: "Apps/Dev;Tools/IDE" gives pre-folders [Apps, Dev] and folder "Tools/IDE".
		if (i > 0) {
			String preFolder = folder.substring(0,i);
			m_folder = folder.substring(i+1);
			StringTokenizer tok = new StringTokenizer(preFolder, DIRECTORY_SEPARATORS);
			while (tok.hasMoreTokens())
				m_preFolders.add(tok.nextToken());
		} else {
			m_folder = folder ;
		}
		// The prefix is added to the whole path string, so it ends up on the first path segment
		// only, for example "<prefix> Tools/IDE".
		m_folder = getHandler().addPrefixtoNameForNonAdminAndGroup(m_folder);
		if (m_preFolders.isEmpty())
			m_preFolders.add("Applications"); //$NON-NLS-1$
		// The default above guarantees at least one element, so get(0) has a value.
		setName((String) m_preFolders.get(0));
		addSubDirectories(data);	

	}

	private IStatus addSubDirectories(CommonDesktopEntyNativeData data) {
		StringTokenizer tok = new StringTokenizer(m_folder,
				DIRECTORY_SEPARATORS);
		// An empty path still yields one directory, with an empty name, that holds the entry
		// directly.
		String subName = tok.hasMoreTokens() ? tok.nextToken() : ""; //$NON-NLS-1$
		DesktopDirectory dir = findDesktopDirectory(subName);
		if (dir != null)
			dir.setToDeleted(false);
		else {
			dir = new DesktopDirectory(this, data, subName, tok);
			m_desktopDirectories.add(dir);
		}
		return Status.OK_STATUS;
	}

	DesktopDirectory findDesktopDirectory(String name) {
		DesktopDirectory return_value = null;
		for (Iterator I = m_desktopDirectories.iterator(); I.hasNext()
				&& return_value == null;) {
			DesktopDirectory dir = (DesktopDirectory) I.next();
			if (name.equals(dir.getName()))
				return_value = dir;
		}
		return return_value;
	}
	
/**
 * Sleeps only on Ubuntu. An interrupt ends the pause early and is otherwise ignored.
 */
private void waitForTheSystemToReact() {
	try {
	// Pause briefly on Ubuntu between menu file writes
	if (CicCommonSettings.isUbuntu())
		Thread.sleep(900);
	}
	catch(InterruptedException e)
	{
		
	}	
}
	/**
	 * Create mode writes the menu, then each directory, pausing after each write. Delete mode
	 * deletes the directories first and the menu files last, with no pauses. Both stop at the
	 * first false.
	 */
	public boolean writeToDisk() throws CoreException {
		boolean return_value = true;
		if (isToBeDeleted() == false) {
			return_value = getHandler().getPolicy().createDiskFiles(this);
			waitForTheSystemToReact();
			if (return_value)
				for (Iterator I = m_desktopDirectories.iterator(); I.hasNext()
						&& return_value;) {
					DesktopDirectory dir = (DesktopDirectory) I.next();
					return_value = dir.writeToDisk();
					waitForTheSystemToReact();
				}
		} else {
			for (Iterator I = m_desktopDirectories.iterator(); I.hasNext()
					&& return_value;) {
				DesktopDirectory dir = (DesktopDirectory) I.next();
				return_value = dir.writeToDisk();
			}
		if (return_value)
			return_value = getHandler().getPolicy().deleteDiskFiles(this);
		}
	
		return return_value;
	}

	/**
	 * Marks every directory subtree, then the menu itself.
	 */
	public void remove() {
		Iterator I = m_desktopDirectories.iterator();
		while (I.hasNext()) {
			DesktopDirectory dir = (DesktopDirectory) I.next();
			dir.remove();
		}
		super.remove();
	}

	@Override
	public String toString() {
		return "MENU Category : " + getName() + "\nContains  dirs: " + m_desktopDirectories.size() + "\n" + super.toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
