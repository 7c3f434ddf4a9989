/*
 * A per-platform strategy that the menu tree hands all file-system work to. It decides where each
 * element lives and creates or deletes the files for the root menu, a directory or an entry. The
 * boolean results drive the tree's writeToDisk chains, where false stops further writes.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import java.io.File;

import org.eclipse.core.runtime.CoreException;

public interface IOsSpecificPolicy {
	/**
	 * DesktopMenu passes null as parent for the root.
	 */
	public File calculateContainingDir(AbstractDesktopElement parent, AbstractDesktopElement child);
	public boolean directoryIsWriteable(File dir);
	public boolean createDiskFiles(DesktopMenu menu) throws CoreException; 
	public boolean createDiskFiles(DesktopDirectory dir) throws CoreException;
	public boolean createDiskFiles(DesktopEntry entry) throws CoreException;
	public boolean deleteDiskFiles(DesktopMenu menu) throws CoreException;
	public boolean deleteDiskFiles(DesktopDirectory dir) throws CoreException;
	public boolean deleteDiskFiles(DesktopEntry entry) throws CoreException;
}
