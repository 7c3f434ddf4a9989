/*
 * Holds one pending registry write as three strings: a registry key or file name, a property key
 * and a value, which are passed unchanged to LumEnroller.doWriteToRegistry.
 */
package com.ibm.cic.agent.internal.adapters.nativeAdapter;

public class LumRegData {
	private String registry;
	
	private String key;
	
	private String value;

	public LumRegData(String reg, String key, String value){
		this.registry = reg;
		this.key = key;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getRegistry() {
		return registry;
	}

	public void setRegistry(String regKeyOrFileName) {
		this.registry = regKeyOrFileName;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
