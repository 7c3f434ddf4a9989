package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import java.io.File;

import org.eclipse.core.runtime.CoreException;

public interface IOsSpecificPolicy {
	public File calculateContainingDir(AbstractDesktopElement parent, AbstractDesktopElement child);
	public boolean directoryIsWriteable(File text);
	public boolean createDiskFiles(DesktopMenu menu) throws CoreException; 
	public boolean createDiskFiles(DesktopDirectory menu) throws CoreException;
	public boolean createDiskFiles(DesktopEntry menu) throws CoreException;
	public boolean deleteDiskFiles(DesktopMenu menu) throws CoreException;
	public boolean deleteDiskFiles(DesktopDirectory menu) throws CoreException;
	public boolean deleteDiskFiles(DesktopEntry menu) throws CoreException;
}
