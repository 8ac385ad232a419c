package com.valrovio.shared.impl.packages.tfg.data.tfg15;

import com.valrovio.shared.libraries.i18n.I18n;

/**
 * TFG-15 Mounting Positions, each with the index used on the driver side.
 *
 */
public enum Tfg15MountingPosition
{
	/**
	 * These indices are the values sent to and read from the driver, so changing them changes what
	 * the driver receives.
	 */
	POSITION1(1, "tfg15.position1"),
	POSITION2(2, "tfg15.position2"),
	POSITION3(3, "tfg15.position3");

	private final int mountingIndex;
	private final String shortDescriptionLanguageKey;

	/**
	 * Returns the index this mounting position maps to on drivers side.
	 * @return
	 */
	public int getMountingPositionIndex()
	{
		return mountingIndex;
	}

	/**
	 * Returns the mounting position associated with the index given. These indexes are
	 * the values used on driver side.
	 * 
	 * @param attachmentIndex
	 * @return
	 */
	public static Tfg15MountingPosition valueOf(int attachmentIndex)
	{
		// Overloads the enum's valueOf(String). An unknown index throws IllegalArgumentException
		// instead of returning null.
		for (Tfg15MountingPosition m : Tfg15MountingPosition.values())
			if (m.getMountingPositionIndex() == attachmentIndex)
				return m;

		throw new IllegalArgumentException("No such mounting with index=" + attachmentIndex);
	}
	
	Tfg15MountingPosition(int mountingIndex, String shortDescriptionLanguageKey)
	{
		this.mountingIndex = mountingIndex;
		this.shortDescriptionLanguageKey = shortDescriptionLanguageKey;
	}

	public String getI18nShortDescription()
	{
		return I18n.getString(shortDescriptionLanguageKey);
	}
}
