/*
 * Stand-in for the installer agent's event manager (IBM Installation Manager is not available here).
 * Listeners may remove themselves while they are notified.
 */
package com.ibm.cic.agent.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IStatus;

public class IAgentEventManager {
	public interface AgentJobListener {
		void afterInstallOfferingOrFix(AgentJobEvent event);
	}

	public interface AgentSessionListener {
		void afterUninstallSession(AgentSessionEvent event);
	}

	public static class AgentJobEvent {
		private final IStatus status;

		public AgentJobEvent(IStatus status) {
			this.status = status;
		}

		public IStatus getStatus() {
			return status;
		}
	}

	public static class AgentSessionEvent {
		private final AgentJob[] jobs;

		public AgentSessionEvent(AgentJob[] jobs) {
			this.jobs = jobs;
		}

		public AgentJob[] getAgentJobs() {
			return jobs;
		}
	}

	private final List<AgentJobListener> installOfferingListeners = new CopyOnWriteArrayList<AgentJobListener>();
	private final List<AgentSessionListener> uninstallSessionListeners = new CopyOnWriteArrayList<AgentSessionListener>();

	public void addInstallOfferingOrFixListener(AgentJobListener listener) {
		installOfferingListeners.add(listener);
	}

	public void removeInstallOfferingOrFixListener(AgentJobListener listener) {
		installOfferingListeners.remove(listener);
	}

	public void addUninstallSessionListener(AgentSessionListener listener) {
		uninstallSessionListeners.add(listener);
	}

	public void removeUninstallSessionListener(AgentSessionListener listener) {
		uninstallSessionListeners.remove(listener);
	}

	void fireAfterInstallOfferingOrFix(AgentJobEvent event) {
		for (AgentJobListener listener : installOfferingListeners)
			listener.afterInstallOfferingOrFix(event);
	}

	void fireAfterUninstallSession(AgentSessionEvent event) {
		for (AgentSessionListener listener : uninstallSessionListeners)
			listener.afterUninstallSession(event);
	}
}
