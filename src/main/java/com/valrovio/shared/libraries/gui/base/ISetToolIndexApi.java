package com.valrovio.shared.libraries.gui.base;

/**
 * Interface to enable the implementation of setting a tool index which will be 
 * used instead of the global tool index.
 */
public interface ISetToolIndexApi {
	/**
	 * The index set here is used in place of the global tool index.
	 */
	public void setToolIndex(int ti);
}
