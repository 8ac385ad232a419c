package com.valrovio.shared.libraries.gui.visual;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Easy drawer has static methods that allow caller to draw 
 * BufferedImages/GUI components easily used by other GUI componenets.
 */
public class EasyDrawer{
	
	/** DrawRectangle draws rectangle with specified size, backgroundColor
	 * and puts specified text (if there is any) at its center.
	 *   
	 * @param dim Determine size of rectangle.
	 * @param backgroundColor Background color of rectangle
	 * @param border 
	 * @param borderColor
	 * @param text
	 * @param textColor
	 * @param font
	 * @return Drawn rectangle
	 */
	public static BufferedImage DrawRectangle(Dimension dim,
			Color backgroundColor, int border, Color borderColor, String text, Color textColor, Font font)
	{
		// A null size gives null rather than an image, so callers must handle that.
		if (dim == null)
			return null;

		// ARGB, so any area left unpainted, as when backgroundColor is null, stays fully
		// transparent.
		BufferedImage bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();

		// Fill backGroundColor
		if (backgroundColor != null) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, dim.width, dim.height);
		}
		
		// Draw border
		drawBorder(bi, borderColor, border);

		// Write text at center of the rectangle
		if ( (text!=null) && !text.equals("") )
		{
			if (textColor==null)
				textColor = defaultTextColor;
			if (font==null)
				font = U.getDefaultFont();

			g.setColor(textColor);
			g.setFont(font);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		

			FontMetrics fm = g.getFontMetrics();
			// Centres the text box. For example, width 100 and text width 40 give x = 30. The
			// baseline sits one ascent below the top of the centred ascent+descent block: height
			// 50, ascent 12, descent 4 give (50-16)/2+12 = 29.
			int hori = (dim.width - fm.stringWidth(text) ) / 2;
			int vert = ( (dim.height - ((fm.getAscent() + fm.getDescent()) ) ) / 2 ) + fm.getAscent();

			g.drawString(text, hori, vert);
		}

		g.dispose();

		return bi;
	}
	
	/** DrawRectangle with default border size and text
	 *  
	 * @param dim Determine size of rectangle.
	 * @param backgroundColor Backgground color of rectangle.
	 * @param border Border size of rectangle
	 * @param borderColor Border color of rectangle
	 * @return Created rectangle 
	 */
	public static BufferedImage DrawRectangle(Dimension dim, Color backgroundColor, int border, Color borderColor)
	{
		return DrawRectangle(dim, backgroundColor, border, borderColor, null, null, null);
	}
	
	/** DrawRectangle with no border and text
	 * @param dim
	 * @param backgroundColor
	 * @return Created rectangle
	 */
	public static BufferedImage DrawRectangle(Dimension dim, Color backgroundColor)
	{
		return DrawRectangle(dim, backgroundColor, 0, null, null, null, null);
	}
	
	/** Draw border at the edge of component
	 * @param bi
	 * @param borderColor
	 * @param border
	 * @return bi drawn with border at edges
	 */
	public static BufferedImage drawBorder(BufferedImage bi, Color borderColor, int border)
	{
		// The border is painted inward from the edges, over what is already there, into bi itself.
		// A zero or negative size draws nothing.
		if (border > 0)
		{
			int w = bi.getWidth();
			int h = bi.getHeight();
			Graphics2D g = bi.createGraphics();
			
			if (borderColor==null)
				borderColor = defaultBorderColor;
				
			g.setColor(borderColor);
			
			g.fillRect(0, 0, w, border); // Top border
			g.fillRect(0, 0, border, h); // Left border
			g.fillRect(w-border, 0, w, h); // Right border
			g.fillRect(0, h-border, w, h); // Bottom border
		}
		
		return bi;
	}
	
	/** Write text on bi with specified font and color
	 * @param bi
	 * @param text
	 * @param left
	 * @param top
	 * @param font
	 * @param c
	 * @return the given bi, written with text
	 */
	public static BufferedImage write(BufferedImage bi, String text, int left, int top, Font font, Color c) 
	{
		if (bi == null)
			return bi;
		
		if (text == null)
			return bi;
		
		if (font == null)
			font = U.getDefaultFont();
		
		if (c == null)
			c = Color.black;
		
		Graphics2D g = bi.createGraphics();
		g.setColor(c);
		g.setFont(font);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		FontMetrics fm = g.getFontMetrics();
		int x = left;
		// drawString takes the baseline, so the ascent is added to make top the upper edge of the
		// first line.
		int y = top + fm.getAscent();

		// Each newline starts a new line one font height lower. The x position stays at left for
		// every line.
		for (String line : text.split("\n")) {
			g.drawString(line, x, y);
			y += g.getFontMetrics().getHeight();
		}
		
		g.dispose();

		return bi;
	}
	

	/** drawColorBar draws color bar
	 * @param dim
	 * @return BufferedImage of drawn color bar.
	 */
	public static BufferedImage drawColorBar(Dimension dim) {
		
		BufferedImage bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		
		// Fills one pixel per call, so cost grows with width times height.
		for (int x=0; x<dim.width; x++) {
			for (int y=0; y<dim.height; y++) {
				Color c = getColorBarColor(x, y, dim);
				g.setColor(c);
				g.fillRect(x, y, 1, 1);
			}
		}
		
		g.dispose();
		
		return bi;
	}

	/**
	 * drawColorWheel draws color wheel
	 * 
	 * @param pixel Size of color wheel
	 * @return BufferedImage of color wheel
	 */
	public static BufferedImage drawColorWheel(int pixel) {
		BufferedImage bi = new BufferedImage(pixel, pixel, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		
		for (int x=0; x<pixel; x++) {
			for (int y=0; y<pixel; y++) {
				Color c = getColorWheelColor(x,y,pixel);
				g.setColor(c);
				g.fillRect(x, y, 1, 1);
			}
		}
		
		g.dispose();
		
		return bi;
	}
	
	
	/** Given supplied coordinate x and y, returns the 
	 * correct color for color wheel
	 * @param x
	 * @param y
	 * @param maxpixel size of the color wheel.
	 * @return correct color for color wheel
	 */
	public static Color getColorWheelColor(int x, int y, int maxpixel)
	{
		double[] polar = Conversion.toPolarCoordinates(x, y, maxpixel);
		double r = polar[0];
		double fi = polar[1];

		// A radius above 1.0 gives the transparent color. This also keeps the saturation below
		// within 0..1.
		if (r > 1.0)
			return transparent;

		double pi = 3.1415926535897932384626433832795;

		// Moves negative angles into 0..2pi so hue stays in 0..1. For example, -pi/2 becomes
		// 3pi/2, hue 0.75.
		if (fi < 0.0)
			fi = fi + 2 * pi;

		double hue = fi / (2 * pi);
		// The radius is used as saturation with brightness fixed at 1, so r = 0 is white and r = 1
		// is fully saturated.
		Color c = Color.getHSBColor((float) hue, (float) r, 1);

		return c;
	}
	
	/** Given supplied coordinate x and y, returns the 
	 * correct color for color bar
	 * @param x
	 * @param y
	 * @param dim Size of color bar
	 * @return correct color for color bar
	 */
	public static Color getColorBarColor(int x, int y, Dimension dim)
	{
		// Hue runs along x and saturation down y, each from 0 up to just under 1. For example, x =
		// 50 of width 200 gives hue 0.25.
		Color c = Color.getHSBColor((float) x / (float) dim.width, (float) y / (float) dim.height, 1);
		return c;
	}
	
	/**
	 * Retrieves the global default transparent color
	 * 
	 * @return the transparent color
	 */
	public static Color getTransparent()
	{
		return transparent;
	}
	
	private static Color defaultBorderColor = Color.gray;
	private static Color defaultTextColor = Color.darkGray;
	/**
	 * Alpha 0 makes this fully transparent. getTransparent() returns this same instance.
	 */
	private static Color transparent = new Color(0, 0, 0, 0);
}
