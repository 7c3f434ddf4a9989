/*
 * Stand-in for the installer agent's uninstall job (IBM Installation Manager is not available here).
 */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.model.IOffering;

public class UninstallJob extends AgentJob {
	public UninstallJob(Profile profile, IOffering offering) {
		super(profile, offering);
	}
}
