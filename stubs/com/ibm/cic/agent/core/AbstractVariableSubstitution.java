/*
 * Stand-in for the installer agent's variable substitution (IBM Installation Manager is not available here).
 * Replaces each ${name} with the value that the subclass gives for it; an unknown name throws.
 */
package com.ibm.cic.agent.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractVariableSubstitution {
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}"); //$NON-NLS-1$

	public enum AllowAbsolutePath {
		TRUE
	}

	public static class VariableSubstitutionException extends CoreException {
		private static final long serialVersionUID = 1L;

		public VariableSubstitutionException(String name) {
			super(new Status(IStatus.ERROR, "com.ibm.cic.agent.core", "Undefined variable: " + name)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** @return the value of the variable, or null when it is not defined */
	protected abstract String getVariableValue(String name);

	public String performVariableSubstitutions(String s) throws VariableSubstitutionException {
		return performVariableSubstitutions(s, AllowAbsolutePath.TRUE);
	}

	public String performVariableSubstitutions(String s, AllowAbsolutePath allowAbsolutePath) throws VariableSubstitutionException {
		Matcher m = VARIABLE.matcher(s);
		StringBuilder result = new StringBuilder();
		while (m.find()) {
			String value = getVariableValue(m.group(1));
			if (value == null)
				throw new VariableSubstitutionException(m.group(1));
			m.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		m.appendTail(result);
		return result.toString();
	}
}
