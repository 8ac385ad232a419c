/*
 * Fingertip types, each with an index, a width in mm, a translation key and an image flag. A
 * custom entry has zero width. findClosestOffset maps a reported fingertip offset back to a
 * standard type, or to custom when none fits.
 */
package com.valrovio.shared.impl.packages.twofg.data;

import com.valrovio.shared.libraries.i18n.I18n;

public enum TwoFgFingertipSelection {
STANDARD_STEEL_FINGER_TIP(1, 5., "twofg.fingertip.aluminium", true),
STANDARD_SILICONE_FINGER_TIP(2, 7., "twofg.fingertip.silicone", false),
CUSTOM_FINGERTIP(3, 0., "twofg.fingertip.custom", true);

private int index;
private double fingertipWidth;
private String languageDescriptionKey;
private boolean useAluImage;

public boolean isCustom() {
return this == CUSTOM_FINGERTIP;
}

public double getFingertipOffset_mm() {
return fingertipWidth / 2.;
}

public double getFingertipWidth_mm() {
return fingertipWidth;
}

/**
 * Doubles the offset to get a full width and compares it with each standard width, accepting a
 * match only within 0.101. For example, 2.5 gives 5 and matches steel, 3.55 gives 7.1 and matches
 * silicone, and 3.0 gives 6 and falls back to custom.
 */
public static TwoFgFingertipSelection findClosestOffset(double offset) {
double min = Double.MAX_VALUE;
TwoFgFingertipSelection smallestDist = null;
for (TwoFgFingertipSelection s: TwoFgFingertipSelection.values()) {
if (s != CUSTOM_FINGERTIP) {
double dist = Math.abs(offset * 2 - s.fingertipWidth);
if (dist < min && dist <= 0.101) {
min = dist;
smallestDist = s;
}
}
}
return smallestDist != null ? smallestDist : CUSTOM_FINGERTIP;
}


TwoFgFingertipSelection(int index, double fingertipWidth, String languageDescriptionKey, boolean useAluImage) {
this.index = index;
this.fingertipWidth = fingertipWidth;
this.languageDescriptionKey = languageDescriptionKey;
this.useAluImage = useAluImage;
}

public boolean getUseAluImage() {
return useAluImage;
}

/**
 * Searches all three constants by index 1 to 3 and throws IllegalArgumentException for any other
 * value.
 */
public TwoFgFingertipSelection valueOf(int index) {
for (TwoFgFingertipSelection s: TwoFgFingertipSelection.values()) {
if (s.getIndex() == index) {
return s;
}
}
throw new IllegalArgumentException("No TwoFgFingertipSelection with value="+index);
}

public String getTranslatedFingertipDescription() {
return I18n.getString(languageDescriptionKey);
}

public int getIndex() {
return index;
}

}
