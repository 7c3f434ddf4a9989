/*
 * Stand-in for the installer agent's plug-in activator (IBM Installation Manager is not available here).
 */
package com.ibm.cic.agent.core;

public class AgentActivator {
	private static final AgentActivator DEFAULT = new AgentActivator();

	public static AgentActivator getDefault() {
		return DEFAULT;
	}
}
