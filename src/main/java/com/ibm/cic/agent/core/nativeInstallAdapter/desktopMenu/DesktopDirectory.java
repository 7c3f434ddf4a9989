/*
 * Builds one level of the menu folder tree and writes or deletes its files. The constructor takes
 * one name from a shared tokenizer of remaining subfolder names. While tokens remain, it reuses or
 * creates a child directory for the next name; once they run out, it reuses or creates a leaf
 * DesktopEntry named after the data. Because the same tokenizer is passed down, constructing one
 * directory builds the whole remaining path. When creating, writeToDisk writes a directory before
 * its children; when deleting, it deletes children before the directory.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DesktopDirectory extends AbstractDesktopElement {
	/**
	 * This same tokenizer instance is handed to the child directory, so each level advances it by
	 * one name.
	 */
	private final StringTokenizer m_subdirectories;
	private final ArrayList m_desktopDirectories = new ArrayList();
	private final ArrayList m_desktopEntries = new ArrayList();
	private final String m_iconPath;
	

	DesktopDirectory(AbstractDesktopElement parent,
			CommonDesktopEntyNativeData data, String name,
			StringTokenizer subdirectories) {
		super(parent.getHandler());
		// The containing dir is computed before setName, so the policy sees this element with a
		// null name.
		setContainingDir(parent.getHandler().getPolicy()
				.calculateContainingDir(parent, this));
		setName(name);
		m_subdirectories = subdirectories;
		m_iconPath= getTrimmedSubstitutedValue(data.getIconPath());
		// Runs last because children call calculateContainingDir with this directory as parent, so
		// its containing dir and name must already be set.
		addSubDirectoriesAndDesktopElements(data, m_subdirectories);
	}
	
	public List getContatinedDirectories() {
		return m_desktopDirectories;
	}

	public List getContatinedEntries() {
		return m_desktopEntries;
	}		


	public String getIconPath () {
		return m_iconPath;
	}
	

	IStatus addSubDirectoriesAndDesktopElements(
			CommonDesktopEntyNativeData data, StringTokenizer subcategories) {
		if (subcategories.hasMoreTokens()) {
			// subdirectory defined create directories recursive
			String subName = subcategories.nextToken();
			// An empty name adds neither a directory nor an entry at this level.
			if (subName.length() > 0) {
				// Reusing a same-named child and clearing its delete flag keeps a re-added path
				// from being duplicated after remove().
				DesktopDirectory dir = findDesktopDirectory(subName);
				if (dir != null)
					dir.setToDeleted(false);
				else {
					dir = new DesktopDirectory(this, data, subName,
							subcategories);
					m_desktopDirectories.add(dir);
				}
			}
		} else {
			// No more subdirectories create entry
			String entryName = getTrimmedSubstitutedValue(data.getName());
			DesktopEntry entry = findDesktopEntry(entryName);
			if (entry != null)
				entry.setToDeleted(false);
			else {
				entry = new DesktopEntry(this, data);
				m_desktopEntries.add(entry);
			}
		}
		// No branch reports failure; the status is always OK_STATUS.
		return Status.OK_STATUS;
	}

	DesktopDirectory findDesktopDirectory(String name) {
		DesktopDirectory return_value = null;
		// The loop stops at the first match, so with duplicate names the earliest one added wins.
		// Matching is case-sensitive.
		for (Iterator I = m_desktopDirectories.iterator(); I.hasNext()
				&& return_value == null;) {
			DesktopDirectory dir = (DesktopDirectory) I.next();
			if (name.equals(dir.getName()))
				return_value = dir;
		}
		return return_value;
	}

	DesktopEntry findDesktopEntry(String name) {
		DesktopEntry return_value = null;
		for (Iterator Iter = m_desktopEntries.iterator(); Iter.hasNext()
				&& return_value == null;) {
			DesktopEntry entry = (DesktopEntry) Iter.next();
			if (name.equals(entry.getName()))
				return_value = entry;
		}
		return return_value;
	}

	/**
	 * Create mode writes this directory, then its subdirectories, then its entries. Delete mode
	 * handles entries, then subdirectories, and deletes this directory's files last. Both stop at
	 * the first false. Children whose delete flag is clear are still written in create mode.
	 */
	public boolean writeToDisk() throws CoreException {
		boolean return_value = true;
		if (isToBeDeleted() == false) {
			return_value = getHandler().getPolicy().createDiskFiles(this);
			if (return_value) {
				for (Iterator I = m_desktopDirectories.iterator(); I.hasNext()
						&& return_value;) {
					DesktopDirectory dir = (DesktopDirectory) I.next();
					return_value = dir.writeToDisk();
				}
				Iterator I1 = m_desktopEntries.iterator();
				while (I1.hasNext() && return_value) {
					DesktopEntry entry = (DesktopEntry) I1.next();
					return_value = entry.writeToDisk();
				}
			}
		} else {
			Iterator I1 = m_desktopEntries.iterator();
			while (I1.hasNext() && return_value) {
				DesktopEntry entry = (DesktopEntry) I1.next();
				return_value = entry.writeToDisk();
			}
			if (return_value) {
			for (Iterator I = m_desktopDirectories.iterator(); I.hasNext()
					&& return_value;) {
				DesktopDirectory dir = (DesktopDirectory) I.next();
				return_value = dir.writeToDisk();
			}
			}
			if (return_value)
				return_value = getHandler().getPolicy()
						.deleteDiskFiles(this);
		}

		return return_value;
	}
	


	/**
	 * Marks the whole subtree as deleted without removing anything from the lists, so a later add
	 * can revive nodes by name.
	 */
	public void remove() {
		Iterator I = m_desktopDirectories.iterator();
		while (I.hasNext()) {
			DesktopDirectory dir = (DesktopDirectory) I.next();
			dir.remove();
		}

		I = m_desktopEntries.iterator();
		while (I.hasNext()) {
			DesktopEntry entry = (DesktopEntry) I.next();
			entry.remove();
		}
		super.remove();
	}
	
	@Override
	public String toString() {
		return "DIR Name      : " + getName() + "\nContains  dirs: " + m_desktopDirectories.size() + "\nContains entrs: " + m_desktopEntries.size() + "\n" + super.toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
