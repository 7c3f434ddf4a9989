/*
 * Stand-in for the installer agent's desktop menu entry native data (IBM Installation Manager is not available here).
 * The folder is "preFolder1/preFolder2;folder/subfolder", or just "folder/subfolder".
 */
package com.ibm.cic.common.commonNativeAdapterData;

import com.ibm.cic.common.core.model.adapterdata.CommonAdapterData;

public class CommonDesktopEntyNativeData extends CommonAdapterData {
	private final String folder;
	private final String name;
	private final String command;
	private final String arguments;
	private final String workingDirectory;
	private final String iconPath;
	private final int iconIndex;
	private final String description;
	private final String categories;
	private final String desktopFile;
	private final boolean installForAllUsers;

	public CommonDesktopEntyNativeData(String folder, String name, String command, String arguments, String workingDirectory, String iconPath,
			int iconIndex, String description, String categories, String desktopFile, boolean installForAllUsers) {
		this.folder = folder;
		this.name = name;
		this.command = command;
		this.arguments = arguments;
		this.workingDirectory = workingDirectory;
		this.iconPath = iconPath;
		this.iconIndex = iconIndex;
		this.description = description;
		this.categories = categories;
		this.desktopFile = desktopFile;
		this.installForAllUsers = installForAllUsers;
	}

	public String getFolder() {
		return folder;
	}

	public String getName() {
		return name;
	}

	public String getCommand() {
		return command;
	}

	public String getArguments() {
		return arguments;
	}

	public String getWorkingDirectory() {
		return workingDirectory;
	}

	public String getIconPath() {
		return iconPath;
	}

	public int getIconIndex() {
		return iconIndex;
	}

	public String getDescription() {
		return description;
	}

	public String getCategories() {
		return categories;
	}

	public String getDesktopFile() {
		return desktopFile;
	}

	public boolean installForAllUsers() {
		return installForAllUsers;
	}
}
