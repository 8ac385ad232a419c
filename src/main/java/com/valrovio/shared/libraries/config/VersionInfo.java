/*
 * Holds version properties read from a classpath resource through a lazily created single
 * instance. load() must run before the lookups return anything. Until then, every key is reported
 * as absent and getProperty returns an empty string.
 */
package com.valrovio.shared.libraries.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VersionInfo {

	Properties properties;
	InputStream inputStream;
	
	static VersionInfo instance = null;
	
	static final String FILE_NAME = "versioninfo.properties";
	static final String FILE_PATH = "/" + FILE_NAME;
	public static final String KEY_VERSION = "version";
	public static final String KEY_BRANCH = "branch";
	public static final String KEY_HASH = "hash";
	public static final String KEY_TAG = "tag";
	
	protected VersionInfo() {
		this.properties = new Properties();
		this.inputStream = null;
	}
	
	public static VersionInfo getInstance() {
		if (instance == null) {
			instance = new VersionInfo();
		}
		return instance;
	}
	
	/**
	 * Loads version information from "versioninfo.properties" text file.
	 * The location of the text file is in the root resource folder.
	 */
	public void load() {
		try {
			// The leading slash makes the path resolve from the classpath root rather than from
			// this class's package.
			inputStream = getClass().getResourceAsStream(FILE_PATH);
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the stream and clearing the field means a later load() opens a fresh stream.
			if (inputStream != null){
				try {
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean hasProperty(String key) {
		// An empty key always counts as absent. Because of this check, propertyEquals(key, "") is
		// false for a missing key, even though getProperty returns "" for it.
		return !key.isEmpty() && properties.containsKey(key);
	}
	
	public String getProperty(String key) {
		return hasProperty(key) ? properties.getProperty(key) : "";
	}
	
	public boolean propertyEquals(String key, String value) {
		return hasProperty(key) ? getProperty(key).equals(value) : false;
	}
	
	public boolean propertyStartsWith(String key, String value) {
		return hasProperty(key) ? getProperty(key).startsWith(value) : false;
	}
	
	public boolean propertyEndsWith(String key, String value) {
		return hasProperty(key) ? getProperty(key).endsWith(value) : false;
	}
	
	public Properties getProperties() {
		return this.properties;
	}

}
