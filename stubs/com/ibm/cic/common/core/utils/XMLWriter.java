/*
 * Stand-in for the installer agent's XML writer (IBM Installation Manager is not available here): UTF-8, the given
 * DOCTYPE lines first, elements indented by a tab a level, text escaped.
 */
package com.ibm.cic.common.core.utils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class XMLWriter extends PrintWriter {
	private int depth;

	public XMLWriter(OutputStream out, boolean xmlDeclaration, String[] docType) throws UnsupportedEncodingException {
		super(new OutputStreamWriter(out, "UTF8")); //$NON-NLS-1$
		if (xmlDeclaration)
			println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
		for (String line : docType)
			println(line);
	}

	public void start(String name) {
		println("\t".repeat(depth++) + '<' + name + '>'); //$NON-NLS-1$
	}

	public void end(String name) {
		println("\t".repeat(--depth) + "</" + name + '>'); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void oneLineElement(String name, String text, boolean cdata) {
		String content = cdata ? "<![CDATA[" + text + "]]>" : escape(text); //$NON-NLS-1$ //$NON-NLS-2$
		println("\t".repeat(depth) + '<' + name + '>' + content + "</" + name + '>'); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	}
}
