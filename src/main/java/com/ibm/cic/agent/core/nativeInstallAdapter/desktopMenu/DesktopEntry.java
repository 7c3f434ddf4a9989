/*
 * A leaf menu item that holds launch data copied from the native data at construction. Each string
 * field is trimmed and variable-substituted; the icon index is copied as is. writeToDisk passes
 * the entry to the OS policy, which creates or deletes its file depending on the delete flag.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;

import org.eclipse.core.runtime.CoreException;

public class DesktopEntry extends AbstractDesktopElement {
	private final String m_categories;
	private final String m_description;
	private final String m_command;
	private final String m_workingDirectory;
	private final String m_arguments;
	private final String m_iconPath;
	/**
	 * Numeric, so it gets no trimming or substitution.
	 */
	private final int m_iconIndex;
	private final String m_desktopFile;
	public String getCategories() {
		return m_categories;
	}
	public String getDescription() {
		return m_description;
	}
	public String getCommand() {
		return m_command;
	}
	public String getWorkingDirectory() {
		return m_workingDirectory;
	}
	public int getIconIndex() {
		return m_iconIndex;
	}
	public String getIconPath() {
		return m_iconPath;
	}
	public String getArguments() {
		return m_arguments;
	}

	public String getDesktopFile() {
		return m_desktopFile;
	}

	DesktopEntry(AbstractDesktopElement parent,
			CommonDesktopEntyNativeData data) {
		// The parent's handler is shared, so the getHandler() calls below reach the same policy
		// and substitution.
		super(parent.getHandler());
		// Computed before setName, so the policy sees this entry with a null name.
		setContainingDir(getHandler().getPolicy().calculateContainingDir(
				parent, this));
		// This must equal the key DesktopDirectory.findDesktopEntry looks up, which applies the
		// same trim and substitution to data.getName().
		setName(getTrimmedSubstitutedValue(data.getName()));
		this.m_categories = getTrimmedSubstitutedValue(data.getCategories());
		this.m_description = getTrimmedSubstitutedValue(data.getDescription());
		this.m_command = getTrimmedSubstitutedValue(data.getCommand());
		this.m_workingDirectory = getTrimmedSubstitutedValue(data.getWorkingDirectory());
		this.m_arguments = getTrimmedSubstitutedValue(data.getArguments());
		this.m_iconPath = getTrimmedSubstitutedValue(data.getIconPath());
		this.m_iconIndex= data.getIconIndex();
		this.m_desktopFile = getTrimmedSubstitutedValue(data.getDesktopFile());

	}

	/**
	 * An entry has no children, so the policy's result is returned directly.
	 */
	public boolean writeToDisk() throws CoreException {
		if (isToBeDeleted() == false)
			return getHandler().getPolicy().createDiskFiles(this);
		else
			return getHandler().getPolicy().deleteDiskFiles(this);
	}

	@Override
	public String toString() {

		return "ENTRY Name      : " + getName() + "\n" + super.toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
