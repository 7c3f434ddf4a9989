/*
 * Stand-in for the installer agent's job (IBM Installation Manager is not available here): an offering in a profile.
 */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.model.IOffering;

public class AgentJob {
	private final Profile profile;
	private final IOffering offering;

	public AgentJob(Profile profile, IOffering offering) {
		this.profile = profile;
		this.offering = offering;
	}

	public Profile getProfile() {
		return profile;
	}

	public IOffering getOffering() {
		return offering;
	}
}
