/*
 * Stand-in for the installer agent's profile (IBM Installation Manager is not available here).
 */
package com.ibm.cic.agent.core;

import java.util.Properties;

public class Profile {
	private final String id;
	private final boolean agentProfile;
	private final Properties properties = new Properties();

	public Profile(String id, String installLocation, boolean agentProfile) {
		this.id = id;
		this.agentProfile = agentProfile;
		properties.setProperty("installLocation", installLocation); //$NON-NLS-1$
	}

	public String getProfileId() {
		return id;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	/** @return whether this is the profile of the agent itself */
	public boolean isAgentProfile() {
		return agentProfile;
	}
}
