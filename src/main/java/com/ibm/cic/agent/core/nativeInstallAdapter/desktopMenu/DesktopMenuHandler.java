/*
 * Owns one menu tree and the services its elements call back into: the OS policy, variable
 * substitution through the install operation, and naming helpers that depend on the profile and
 * access mode. The constructor builds the whole DesktopMenu tree before the common names are
 * computed, so those names read as null while elements are being built. Callers apply the tree
 * with writeToDisk, or call removeAllItems first to turn the write into a deletion.
 */
package com.ibm.cic.agent.core.nativeInstallAdapter.desktopMenu;

import com.ibm.cic.agent.core.AbstractVariableSubstitution;
import com.ibm.cic.agent.core.AgentActivator;
import com.ibm.cic.agent.core.commonNativeInstallAdapter.ICommonNativeInstallOperation;
import com.ibm.cic.agent.internal.adapters.nativeAdapter.Messages;
import com.ibm.cic.common.commonNativeAdapterData.CommonDesktopEntyNativeData;
import com.ibm.cic.common.core.preferences.CicCommonSettings;
import com.ibm.cic.common.logging.Logger;

import java.io.Writer;

import org.eclipse.core.runtime.CoreException;

public class DesktopMenuHandler {
	static public final Logger log = Logger.getLogger(DesktopMenuHandler.class, AgentActivator.getDefault());

	private final IOsSpecificPolicy m_osPolicy;
	private final DesktopMenu m_menu;
	private final boolean m_installForAllUsers;
	private final ICommonNativeInstallOperation m_operation;


	static public final String PREFIX = "IBMIM_"; //$NON-NLS-1$
	private final String m_commonName;
	private final String m_commonShortName;
	private Writer m_writer;

	

	public DesktopMenuHandler(ICommonNativeInstallOperation a_op, IOsSpecificPolicy a_policy,
			CommonDesktopEntyNativeData data) {
		// The operation and policy are assigned before the DesktopMenu is built, because building
		// the tree calls getPolicy and performVariableSubstitutions.
		m_operation = a_op;
		m_osPolicy = a_policy;
		m_installForAllUsers = data.installForAllUsers();
		m_menu = new DesktopMenu(this, data);
		String profileName = performVariableSubstitutions("${profileId}"); //$NON-NLS-1$
		String entryName = performVariableSubstitutions(data.getName());
		
		// Example: profile "P1" and name "Tool" give "IBMIM_P1_Tool_" here and
		// "IBM_IM_P1_P1_Tool_" below. The name is substituted but not trimmed.
		m_commonName= PREFIX +profileName +'_'+entryName+'_';
		m_commonShortName = "IBM_IM_" +profileName +'_'+ profileName +'_'+entryName+'_'; //$NON-NLS-1$
	}
	
	public DesktopMenuHandler(ICommonNativeInstallOperation a_op, IOsSpecificPolicy a_policy,
			CommonDesktopEntyNativeData data,Writer writer) {
		this(a_op,a_policy,data);
		// Set after the tree is built, so it is null during construction; with the three-argument
		// constructor it stays null.
		m_writer = writer;
	}
	
	public Writer getWriter () {
		return m_writer;
	}

	public boolean installForAllUsers() {
		return m_installForAllUsers;
	}

	public String getCommonName () {
		return m_commonName;
	}
	
	public String getCommonShortName () {
		return m_commonShortName;
	}


	IOsSpecificPolicy getPolicy() {
		return m_osPolicy;
	}

	public void removeAllItems() {
		m_menu.remove();
	}

	public boolean writeToDisk() throws CoreException {
		return m_menu.writeToDisk();
	}

	/**
	 * On a substitution error the input is returned unchanged, so unresolved variables remain in
	 * the text.
	 */
	public String performVariableSubstitutions(String s) {
		try {
		return m_operation.performVariableSubstitutions(s);
		} catch (AbstractVariableSubstitution.VariableSubstitutionException  e) {
			return s;
		}
	}
	
	public boolean isAgentProfile() {
		return m_operation.getProfile().isAgentProfile();
	}
	
	/**
	 * The prefix applies only to the agent profile. Group mode is checked first, so it wins if
	 * both modes hold. A space separates the prefix from the name.
	 */
	String addPrefixtoNameForNonAdminAndGroup(String name) {
		if (isAgentProfile()) {
			if (CicCommonSettings.getAccessRightsMode().isGroupMode()) {
				return Messages.folderPrefixForGroup+' '+name;
			}
			if (CicCommonSettings.getAccessRightsMode().isNonAdminMode()) {
				return Messages.folderPrefixForNonAdmin+' '+name;
			}
		}
		return name;
	}

	/**
	 * Prepends gksudo only when all three hold: Ubuntu, the agent profile and admin mode.
	 */
	String addGksudoForAdminOnUbuntu(String name) {
		if (CicCommonSettings.isUbuntu() 
				&& isAgentProfile() 
				&& CicCommonSettings.getAccessRightsMode().isAdminMode()) {
			return "gksudo " +name; //$NON-NLS-1$
		}
		return name;
	}



}
