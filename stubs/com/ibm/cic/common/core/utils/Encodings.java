/*
 * Stand-in for the installer agent's encodings (IBM Installation Manager is not available here).
 */
package com.ibm.cic.common.core.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public enum Encodings {
	UTF8(StandardCharsets.UTF_8);

	private final Charset charset;

	Encodings(Charset charset) {
		this.charset = charset;
	}

	public Writer writer(File file) throws FileNotFoundException {
		return new OutputStreamWriter(new FileOutputStream(file), charset);
	}
}
