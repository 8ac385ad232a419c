/*
 * Immutable record of a string key with a default value and an optional minimum and maximum of the
 * same type. Nothing here checks the default against the bounds.
 */
package com.valrovio.shared.libraries.data;

public final class DataElement<T> {
	private final String key;
	private final T defaultValue;
	private final T minimumValue;
	private final T maximumValue;

	public DataElement(final String key, final T defaultValue, final T minimumValue, final T maximumValue) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
	}

	public DataElement(final String key, final T defaultValue) {
		// Both bounds stay null, so getMin and getMax return null.
		this(key, defaultValue, null, null);
	}

	public String getKey() {
		return key;
	}

	public T getDefault() {
		return defaultValue;
	}

	public T getMin() {
		return minimumValue;
	}

	public T getMax() {
		return maximumValue;
	}
}
