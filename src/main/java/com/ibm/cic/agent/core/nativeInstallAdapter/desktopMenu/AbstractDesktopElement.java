/*
 * Base for every node in a desktop menu tree. Each element keeps a name, the directory that holds
 * it, a pending-delete flag and the handler whose OS policy and variable substitution it uses.
 * Subclasses create or delete their files in writeToDisk, based on the delete flag.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import java.io.File;

import org.eclipse.core.runtime.CoreException;

public abstract class AbstractDesktopElement {
	/**
	 * Set by remove(). The tree builders clear it when an element with the same name is requested
	 * again, which revives the node.
	 */
	boolean m_toBeDeleted = false;
	private File m_containingDir;
	private DesktopMenuHandler m_menuHandler;
	private String m_name;
	
	static final  String CATEGORIES_SEPARATOR =";"; //$NON-NLS-1$
	/**
	 * StringTokenizer treats each character as its own delimiter, so paths split on either a
	 * backslash or a slash.
	 */
	protected static final String DIRECTORY_SEPARATORS = "\\/"; //$NON-NLS-1$

	protected AbstractDesktopElement(DesktopMenuHandler handler) {
		setHandler(handler);
	}

	public abstract boolean writeToDisk() throws CoreException;

	public boolean isToBeDeleted() {
		return m_toBeDeleted;
	}

	void setToDeleted(boolean val) {
		m_toBeDeleted = val;
	}

	void setContainingDir(File dir) {
		this.m_containingDir = dir;
	}


	public File getContainingDir() {
		return m_containingDir;
	}

	public String getName() {
		return m_name;
	}

	void setName(String name) {
		this.m_name = name;
	}

	void setHandler(DesktopMenuHandler handler) {
		this.m_menuHandler = handler;
	}

	public DesktopMenuHandler getHandler() {
		return m_menuHandler;
	}

	public void remove() {
		setToDeleted(true);
	}

	/**
	 * Null becomes the empty string, so callers can use length() and equals() without a null
	 * check; "  App " gives "App".
	 */
	public static String getTrimmedValue(String val) {
		if (val == null)
			return ""; //$NON-NLS-1$
		return val.trim();
	}

	/**
	 * Trims before substituting. The handler must already be set, because it is called here.
	 */
	protected String getTrimmedSubstitutedValue(String val) {
		return getHandler().performVariableSubstitutions(getTrimmedValue(val));
	}
	
	public String toString() {
		return "Containing Dir: " + getContainingDir() + "\nTo Be deleted : " + (isToBeDeleted() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

}
