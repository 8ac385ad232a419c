package com.valrovio.shared.libraries.config;

import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.common.data.PackageManagementData;
import com.valrovio.shared.libraries.general.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Configuration class designed as a singleton used for the interaction
 * with properties file. Contains the methods for saving and loading.
 */
public class Configuration {

	private static Configuration instance;

	/**
	 * Created once under the class lock. The first call reads the file, or creates it.
	 */
	public static synchronized Configuration getInstance() {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	/**
	 * Flags are stored as these strings and checked with propertyEquals.
	 */
	public static final String VALUE_FLAG_ON = "1";
	public static final String VALUE_FLAG_OFF = "0";

	/** Default log level value to set when it's not set in the Configuration class. */
	public static final Level VALUE_LOG_LEVEL_DEFAULT = Level.OFF;

	/** Config property flags -- key identifiers */
	public static final String KEY_DEBUG = "debug";
	public static final String KEY_SCREENSHOT = "screenshot";
	public static final String KEY_LOG_LEVEL = "log_level";

	/** Property file containing permanent definitions */
	private static final String FILE_NAME = "onrobot.urcap.properties";
	/**
	 * This path is relative to the process working directory.
	 */
	private static final String FILE_PATH = "./" + FILE_NAME;
	private Properties properties = new Properties();
	
	// singleton
	private Configuration() {
		load();
	}
	
	/**
	 * Only missing keys are filled, and existing values are never overwritten. It always ends with
	 * save(), so the file is rewritten each time this runs.
	 */
	private void createDefaults() {

		// devices
		if (!hasProperty(DetectedDevicesData.LAST_DETECTED_DEVICES.getKey())) {
			setProperty(DetectedDevicesData.LAST_DETECTED_DEVICES.getKey(), DetectedDevicesData.LAST_DETECTED_DEVICES.getDefault());
		}

		// flags
		if (!hasProperty(KEY_DEBUG)) {
			setProperty(KEY_DEBUG, VALUE_FLAG_OFF);
		}
		
		if (!hasProperty(KEY_SCREENSHOT)) {
			setProperty(KEY_SCREENSHOT, VALUE_FLAG_OFF);
		}
		
		if (!hasProperty(KEY_LOG_LEVEL)) {
			// Stored as the level name, for example "OFF".
			setProperty(KEY_LOG_LEVEL, VALUE_LOG_LEVEL_DEFAULT.getName());
		}

		// package management
		if (!hasProperty(PackageManagementData.USER_SELECTED_PACKAGES.getKey())) {
			setProperty(PackageManagementData.USER_SELECTED_PACKAGES.getKey(), PackageManagementData.USER_SELECTED_PACKAGES.getDefault());
		}

		// update file
		save();
	}

	
	private boolean fileExists(String filepath) {
		final File f = new File(filepath);
		return f.isFile();
	}

	private void load() {
		// Writing the defaults first ensures the read below finds a file.
		if (!fileExists(FILE_PATH)) { // file does not exist -> create it now
			createDefaults();
		}

		InputStream input = null;
		try {
			input = new FileInputStream(FILE_PATH);
			// Entries read from the file replace the in-memory values with the same key.
			properties.load(input);
		} catch (IOException e) {
			// If the read fails, it is logged and the in-memory values are kept.
			Log.severe(e);
		} finally {
			if (input != null) {
				try {
					input.close();
					input = null;
				} catch (IOException e) {
					Log.severe(e);
				}
			}
		}

		// defaults might have changed between prop file versions, check for it now
		createDefaults();
	}

	/**
	 * Updates the properties file with current values.
	 */
	public void save() {
		OutputStream output = null;
		try {
			// Opening the file truncates it, so the whole file is rewritten from memory.
			output = new FileOutputStream(FILE_PATH);
			properties.store(output, null);
		} catch (IOException e) {
			Log.severe(e);
		} finally {
			if (output != null) {
				try {
					output.close();
					output = null;
				} catch (IOException e) {
					Log.severe(e);
				}
			}
		}
	}

	/**
	 * Check if the given property key exists.
	 */
	public boolean hasProperty(String key) {

		// ignore null and empty, not valid
		if (key == null || key.isEmpty()) {
			return false;
		}

		return properties.containsKey(key);
	}

	/**
	 * Get the property value using the given key. Returns empty string if not found.
	 * 
	 * @param key property identifier
	 * @return property value string, empty if the property is not found
	 */
	public String getProperty(String key) {
		if (hasProperty(key)) {
			return properties.getProperty(key);
		}
		// A missing key and a key stored with an empty value read the same.
		return "";
	}

	/**
	 * Sets the property value for the given key. This will replace any existing property for the given key.
	 */
	public void setProperty(String key, String value) {

		// ignore null and empty, not valid
		if (key == null || key.isEmpty() || value == null)
			return;

		// A null value is ignored, so a key cannot be removed this way. Changes stay in memory
		// until save() is called.
		properties.setProperty(key, value);
	}

	/**
	 * Check if the property with 'key' is equal to 'value'.
	 * 
	 * @param key property identifier
	 * @param value string comparison value
	 * @return true if the values match
	 */
	public boolean propertyEquals(String key, String value) {
		return getProperty(key).equals(value);
	}

	/**
	 * Check if the property with 'key' starts with 'value'.
	 * 
	 * @param key property identifier
	 * @param value string comparison value
	 * @return true if the property value starts with 'value'
	 */
	public boolean propertyStartsWith(String key, String value) {
		return getProperty(key).startsWith(value);
	}

	/**
	 * Check if the property with 'key' ends with 'value'.
	 * 
	 * @param key property identifier
	 * @param value string comparison value
	 * @return true if the property value ends with 'value'
	 */
	public boolean propertyEndsWith(String key, String value) {
		return getProperty(key).endsWith(value);
	}
}
