/*
 * Stand-in for the installer agent's logger (IBM Installation Manager is not available here), on java.util.logging.
 */
package com.ibm.cic.common.logging;

import com.ibm.cic.agent.core.AgentActivator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class Logger {
	private static final Logger GLOBAL = new Logger(java.util.logging.Logger.getGlobal());

	private final java.util.logging.Logger log;

	private Logger(java.util.logging.Logger log) {
		this.log = log;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
	}

	public static Logger getLogger(Class<?> clazz, AgentActivator plugin) {
		return getLogger(clazz);
	}

	public static Logger getGlobalLogger() {
		return GLOBAL;
	}

	public void warning(String msg) {
		log.warning(msg);
	}

	public void warning(String msg, Object[] args) {
		warning(NLS.bind(msg, args));
	}

	public void debug(String msg, Object[] args) {
		log.fine(() -> NLS.bind(msg, args));
	}

	public void statusNotOK(IStatus status) {
		if (!status.isOK())
			warning(status.getMessage());
	}
}
