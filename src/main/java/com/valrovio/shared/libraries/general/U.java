package com.valrovio.shared.libraries.general;

import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingWorker;

import org.apache.commons.io.IOUtils;
import org.apache.commons.math3.util.Precision;

/**
 * Static helpers for number ranges, array parsing, bit flags, text, resource loading and Swing
 * icons.
 */
public final class U {
    /**
     * Default decimal places for toString(double); changing it affects every caller that omits the
     * decimal count.
     */
    public static int ROUND_DECIMALS = 3;

    /**
     * Returns an array of len integers starting at 0, where each value is increasing by 1.
     */
    public static int[] range(int len) {
        return range(0, len);
    }

    /**
     * Returns an array of len integers starting at start, where each value is increasing by 1.
     */
    public static int[] range(int start, int len) {
        return range(start, len, 1);
    }

    /**
     * Returns an array of len integers starting at start, where each value is increasing by step.
     */
    public static int[] range(int start, int len, int step) {
        // A len of 0 gives an empty array. Each value is start + i*step, e.g. range(2, 3, 5) gives
        // {2, 7, 12}.
        int[] result = new int[len];
        int count = start;
        for (int i = 0; i < len; i++) {
            result[i] = count;
            count += step;
        }
        return result;
    }

    /**
     * Returns an array of integers from 0 to num, where each value is increasing by 1.
     */
    public static int[] through(int num) {
        return through(0, num);
    }

    /**
     * Returns an array of integers from a to b, where each value is increasing by 1.
     */
    public static int[] through(int a, int b) {
        return through(a, b, 1);
    }

    /**
     * Returns an array of integers from a to b, where each value is increasing by +/-step in the appropriate direction.
     */
    public static int[] through(int a, int b, int step) {
        // Direction comes from the endpoints alone, so the sign of step is ignored: through(0, 10,
        // -3) steps up by 3.
        boolean pos = b > a;
        int astep = Math.abs(step);
        int fstep = astep*(pos?1:-1);
        // Integer division truncates, so b is included only when the step lands on it exactly.
        // through(0, 10, 3) gives count 3+1=4, that is {0, 3, 6, 9}. through(5, 1, 2) gives {5, 3,
        // 1}. When a == b the result is {a}.
        int count = Math.abs((b - a)/step)+1;
        int value = a;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = value;
            value += fstep;
        }
        return result;
    }

    /**
     * Parses a string array into a String array, using a comma as the delimiter
     * @param s comma-delimited array (surrounding square brackets optional), e.g. "[a, b, c]"
     * @return parsed String array, e.g ["a", "b", "c"]
     */
    public static String[] parseStringArray(String s) {
        return parseStringArray(s, ",");
    }

    /**
     * Parses an array string into a String array
     * @param s the string to parse, e.g "[a, b, c]"
     * @param delimiter the string delimiter, e.g ","
     * @return an array of Strings from the input string, e.g ["a", "b", "c"]
     */
    public static String[] parseStringArray(String s, String delimiter) {
        // This strips every bracket and every whitespace character, including whitespace inside
        // elements, so "[a b, c]" gives {"ab", "c"}. The delimiter is applied after stripping and
        // is treated as a regex by split.
        String shortened = s.replaceAll("[\\[\\]\\s]*", "");
        // Without this check, "[]" or "" would split into one empty element instead of none.
        if (shortened.isEmpty())
            return new String[0];
        return shortened.split(delimiter);
    }

    /**
     * Parses a boolean array representation into a boolean array
     * @param s The string containing the array, e.g "[true, false]"
     * @return The boolean array parsed from the string
     */
    public static boolean[] parseBoolArray(String s) {
        String[] parts = parseStringArray(s);
        boolean[] arr = new boolean[parts.length];
        // If an element fails to parse, the error is logged, the remaining entries stay false and
        // the partly filled array is still returned.
        try {
            for (int i = 0; i < parts.length; i++) {
                arr[i] = Boolean.parseBoolean(parts[i]);
            }
        } catch (Exception e) {
            Log.severe("Error while parsing array, input: " + s, e);
        }
        return arr;
    }

    /**
     * Parses an int array representation (delimited by commas) into an int array
     * @param s The string containing the array, e.g "[5, 6, 7]"
     * @return The integer array parsed from the string, e.g [5, 6, 7]
     */
    public static int[] parseIntArray(String s) {
        return parseIntArray(s, ",");
    }

    /**
     * Parses a delimited int array representation into an int array
     * @param s The string containing the array, e.g "[5, 6, 7]"
     * @param delimiter the string delimiter, e.g ","
     * @return The integer array parsed from the string, e.g [5, 6, 7]
     */
    public static int[] parseIntArray(String s, String delimiter) {
        String[] parts = parseStringArray(s, delimiter);
        int[] arr = new int[parts.length];
        // If an element fails to parse, the error is logged and that entry and all later ones stay
        // 0. No exception reaches the caller.
        try {
            for (int i = 0; i < parts.length; i++) {
                arr[i] = Integer.parseInt(parts[i]);
            }
        } catch (Exception e) {
            Log.severe("Error while parsing array, input: " + s, e);
        }
        return arr;
    }

    /**
     * Parses a double array representation into a double array
     * @param s The string containing the array, e.g "[5.5, 6.6, 7.7]"
     * @return The double array parsed from the string, e.g [5.5, 6.6, 7.7]
     */
    public static double[] parseDoubleArray(String s) {
        String[] parts = parseStringArray(s);
        double[] arr = new double[parts.length];
        // If an element fails to parse, the error is logged and that entry and all later ones stay
        // 0.0.
        try {
            for (int i = 0; i < parts.length; i++) {
                arr[i] = Double.parseDouble(parts[i]);
            }
        } catch (Exception e) {
            Log.severe("Error while parsing array, input: " + s, e);
        }
        return arr;
    }

    /**
     * Returns the string representation of the value, rounded to the `ROUND_DECIMALS` number of decimal places if necessary
     * @param d the number to convert into a string
     * @return the number as a string
     */
    public static String toString(double d) {
        return toString(d, ROUND_DECIMALS);
    }

    /**
     * Returns the string representation of the value, rounded to the `roundingDecimals` number of decimal places if necessary
     * @param d the number to convert
     * @param roundingDecimals the number of decimal places to round the value to if it is not an integer
     * @return the number as a string
     */
    public static String toString(double d, int roundingDecimals) {
        // Whole values print with no decimal part, so 3.0 becomes "3" and 2.5 becomes "2.5".
        if (isInteger(d))
            return (int) d+"";
        return round(d, roundingDecimals)+"";
    }

    /**
     * Checks if the number is an integer
     * @param number the number to check
     * @return whether the number is an integer
     */
    public static boolean isInteger(double number) {
        return (number % 1 == 0) && !Double.isInfinite(number);
    }

    /**
     * Rounds the value to the number of decimal places specified
     * @param value the number to round
     * @param decimals the number of decimal places to round to
     * @return the rounded number
     */
    public static double round(double value, int decimals) {
        // A negative decimal count is rejected here before it reaches Precision.round.
        if (decimals < 0)
            throw new IllegalArgumentException();
        return Precision.round(value, decimals);
    }

    /**
     * Converts a maximum of eight booleans into a byte.
     * The first boolean becomes the most significant bit, e.g. {1, 0, 1, 0} is converted to `1010 0000`
     * @param bools the booleans to group into a byte
     * @return the byte created from the booleans
     */
    public static byte boolsToByteFlag(boolean[] bools) {
        // Booleans beyond the eighth are ignored. The first boolean goes to bit 7. For example,
        // {true, false, true} gives 0x80 + 0x20 = 160, which is stored as the signed byte -96.
        byte flag = 0;
        for (int i = 0; i < Math.min(bools.length, 8); i++)
            flag += (bools[i] ? 1 : 0)<<(7-i);
        return flag;
    }

    /**
     * Converts a byte into a series of booleans
     * The most significant bit becomes the first boolean, e.g. `1010 0000` is converted to {1, 0, 1, 0, 0, 0, 0, 0}
     * @param flag the boolean flag byte to convert
     * @return the converted booleans
     */
    public static boolean[] byteFlagToBools(byte flag) {
        boolean[] bools = new boolean[8];
        // The shift sign-extends negative bytes, but masking with 1 keeps only the wanted bit.
        // This makes the method the inverse of boolsToByteFlag for all eight bits.
        for (int i = 0; i < 8; i++)
            bools[i] = (((flag>>(7-i))&1)==1);
        return bools;
    }

    /**
     * Sets a bit in an integer flag to 1 if the given boolean is true, otherwise 0
     * @param source the integer flag
     * @param value the boolean to set
     * @param index the index of the boolean in the flag
     * @return the new flag value
     */
    public static int setFlag(int source, boolean value, int index) {
        // Java shifts an int by index mod 32, so index 32 addresses bit 0. The same holds in
        // toggleFlag and getFlag.
        int num = 1<<index;
        return value ? (source|num) : (source&~num);
    }

    /**
     * Toggles the flag at bit `index` by inverting it
     * @param source the integer flag
     * @param index the index of the bit to toggle
     * @return the new flag value
     */
    public static int toggleFlag(int source, int index) {
        int num = 1<<index;
        return source^num;
    }

    /**
     * Returns if the bit in the flag at index `index` is set to 1 or not
     * @param source the integer flag
     * @param index the index of the bit to check
     * @return whether the bit is set
     */
    public static boolean getFlag(int source, int index) {
        return ((source>>index)&1)==1;
    }

    /**
     * Converts a sentence-case string to title case
     * @param input the input sentence to convert
     * @return the input string in title case, e.g. "Hello World"
     */
    public static String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        // Only Unicode space separators start a new word; tabs and newlines do not. Every other
        // letter is lower-cased, so "hELLO wORLD" becomes "Hello World".
        for (char c : input.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            } else {
                c = Character.toLowerCase(c);
            }
            titleCase.append(c);
        }
        return titleCase.toString();
    }

    /**
     * Encodes a name using unicode to ensure that it can be used in a script
     * @param name - name to encode
     * @return the name supported for script usage and still display the original characters in the GUI
     */
    public static String encodeNameForScript(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            // This works on one UTF-16 code unit at a time, so each encodes to exactly two
            // big-endian bytes and getShort reads all of them.
            String charByte = name.substring(i,i+1);
            byte[] bytes = null;
            try {
                bytes = charByte.getBytes("UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                break;
            }
            ByteBuffer wrapped = ByteBuffer.wrap(bytes);
            short decimalChar = wrapped.getShort();

            // A short holds code units of 0x8000 and above as negatives, and adding 65536 restores
            // the unsigned value. ASCII (0..127) is copied as is. Any other unit becomes "u" plus
            // its decimal value, e.g. 'é' (233) becomes "u233".
            if (decimalChar < 0) {
                int decimalCharInt = decimalChar + 65536;
                sb.append("u" + decimalCharInt);
            } else if(decimalChar <= 127) {
                sb.append(name.charAt(i));
            } else {
                sb.append("u" + decimalChar);
            }
        }
        return sb.toString();
    }

    /**
     * Returns a deep copy of the BufferedImage
     * @param image the image to copy
     * @return the copy of the image
     */
    public static BufferedImage deepCopy(BufferedImage image) {
        ColorModel cm = image.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        // Passing null makes copyData allocate a new raster, so later pixel writes to the copy do
        // not touch the source. Image properties are not carried over.
        WritableRaster raster = image.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    /**
     * Retrieves a default JLabel's font - useful as a base to derive custom fonts from
     * @return a JLabel's default font
     */
    public static Font getDefaultFont() {
        // A fresh label is built on each call, so the font reflects the look and feel at the time
        // of the call.
        return new JLabel().getFont();
    }

    /**
     * Sets the current thread to sleep for the specified time
     * Does nothing if an exception is thrown
     * @param milliseconds the milliseconds to sleep for
     * @return whether the sleep was successful
     */
    public static boolean sleep(int milliseconds) {
        try {
            // An interrupt, or a negative duration, is swallowed and reported only as false.
            Thread.sleep(milliseconds);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Checks whether two objects are equal, even if either is null
     * @param first the first object to compare
     * @param second the second object to compare
     * @return whether the two objects are the same
     */
    public static boolean nullsafeEquals(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Selects the button in the button group with the given action command
     * @param bg the button group
     * @param actionCommand the action command of the button to select
     */
    public static void setSelectedIn(ButtonGroup bg, String actionCommand) {
        Enumeration<AbstractButton> elements = bg.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton button = elements.nextElement();
            // Every matching button is selected in turn. Within a ButtonGroup each selection
            // deselects the others, so the last match stays selected. If nothing matches, the
            // selection is left as it was.
            if (button.getActionCommand().equals(actionCommand))
                button.setSelected(true);
        }
    }

    /**
     * Retrieves a resource as a stream
     * @param path the resource path
     * @return the resource stream
     */
    public static final InputStream getResourceAsStream(String path) {
        // Relative paths resolve against this class's package, and paths starting with "/" resolve
        // from the classpath root. Returns null when the resource does not exist.
        return U.class.getResourceAsStream(path);
    }

    /**
     * Retrieves a resource as text
     * @param path the resource path
     * @return the resource text
     */
    public static final String getText(String path) {
        InputStream is = getResourceAsStream(path);
        try {
            // A missing resource leaves is null. The resulting NullPointerException is caught
            // below and returns null without logging, while read errors are logged.
            String text = IOUtils.toString(is, "UTF-8");
            is.close();
            return text;
        } catch (IOException e) {
            Common.log("Failed to load text at path: " + path);
            return null;
        } catch (NullPointerException e) {
            /* Failed to load resource */
            return null;
        }
    }

    /**
     * Retrieves a resource as an image
     * @param path the resource path
     * @return the resource image
     */
    public static final BufferedImage getImage(String path) {
        final String fail = "Failed to load image at path: ";
        InputStream imageIS = getResourceAsStream(path);
        if (imageIS != null) {
            try {
                // ImageIO.read returns null when no reader recognises the data. In that case null
                // is returned without the failure being logged.
                BufferedImage image = ImageIO.read(ImageIO.createImageInputStream(imageIS));
                imageIS.close();
                return image;
            } catch(IOException e) {
                /* Failed to load resource */
            }
        }
        Common.log(fail + path);
        return null;
    }

    /**
     * Scales an image with the specified width and height
     * @param im the image to scale
     * @return the scaled image
     */
    public static final Image scale(Image im, int width, int height) {
        // A width or height of -1 keeps the aspect ratio from the other dimension.
        return im.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }

    /**
     * @return loaded and scaled image from path
     */
    @Deprecated
    public static final Image getScaledImage(String path, int width, int height) {
        return scale(getImage(path), width, height);
    }

    /**
     * Retrieves an image from the given path, scaling it to fit the max width and max height while maintaining the original aspect ratio.
     * @return loaded and scaled image
     */
    public static final Image getSmallImage(String path, int maxwidth, int maxheight) {
        final BufferedImage im = getImage(path);
        // The image is never enlarged. For 400x200 into 100x100, wrat=4 and hrat=2, so the width
        // is fitted and the result is 100x50.
        final double wrat = ((double)im.getWidth())/maxwidth;
        final double hrat = ((double)im.getHeight())/maxheight;
        if (wrat <= 1 && hrat <= 1)
            return im; // return original size
        else if (wrat > hrat)
            return scale(im, maxwidth, -1); // return width scaled
        else
            return scale(im, -1, maxheight); // return height scaled
    }

    /**
     * Loads and sets the icon of a JLabel on a different thread when the app is idle
     * Primary for setting large icons that require time to load once or many times
     * @param image the image to use as the icon
     * @param comp the label component to set the icon of
     */
    public static final void loadIconAsync(Image image, JLabel comp) {
        // The ImageIcon is built on a worker thread. done() runs on the event dispatch thread, so
        // setIcon happens there. If loading fails, the icon is left unchanged and a warning is
        // logged.
        new SwingWorker<ImageIcon,ImageIcon>(){
            @Override
            protected ImageIcon doInBackground() throws Exception {
                return new ImageIcon(image);
            }
            protected void done() {
                try {
                    comp.setIcon(get());
                }
                catch (Exception ex) {
                    Log.warning(ex);
                }
            }
        }.execute();
    }

    /**
     * Loads and sets the icon of a JButton on a different thread when the app is idle
     * Primary for setting large icons that require time to load once or many times
     * @param image the image to use as the icon
     * @param comp the button to set the icon of
     */
    public static final void loadIconAsync(Image image, JButton comp) {
        new SwingWorker<ImageIcon,ImageIcon>(){
            @Override
            protected ImageIcon doInBackground() throws Exception {
                return new ImageIcon(image);
            }
            protected void done() {
                try {
                    comp.setIcon(get());
                }
                catch (Exception ex) {
                    Log.warning(ex);
                }
            }
        }.execute();
    }

    /**
     * Loads and sets the icon of a JRadioButton on a different thread when the app is idle
     * Primary for setting large icons that require time to load once or many times
     * @param image the image to use as the icon
     * @param comp the button to set the icon of
     * @param selectedImage whether the image is used for the selected state
     */
    public static final void loadIconAsync(Image image, JRadioButton comp, boolean selectedImage) {
        // Unselected images set the normal, rollover and disabled icons. Selected images set the
        // pressed and all selected-state icons. Loading both covers every radio button state.
        new SwingWorker<ImageIcon,ImageIcon>(){
            @Override
            protected ImageIcon doInBackground() throws Exception {
                return new ImageIcon(image);
            }
            protected void done() {
                try {
                    ImageIcon loadedImage = get();
                    if (!selectedImage) {
                        comp.setIcon(loadedImage);
                        comp.setRolloverIcon(loadedImage);
                        comp.setDisabledIcon(loadedImage);
                    } else {
                        comp.setPressedIcon(loadedImage);
                        comp.setSelectedIcon(loadedImage);
                        comp.setRolloverSelectedIcon(loadedImage);
                        comp.setDisabledSelectedIcon(loadedImage);
                    }
                }
                catch (Exception ex) {
                    Log.warning(ex);
                }
            }
        }.execute();
    }
}
