/*
 * Inserts <br> tags into text so that no line is wider than a pixel limit in the default font.
 * Widths come from the font metrics of an off-screen image's graphics, with <b> and <i> tags
 * removed before measuring. The text is scanned one character at a time. An overflowing line is
 * cut at the last whitespace seen since the previous break or, failing that, just before the
 * character that overflowed.
 */
package com.valrovio.shared.libraries.gui.templating;

import com.valrovio.shared.libraries.general.U;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Locale;

public class AutobreakFilter extends Filter {
	
	BufferedImage image;
	Graphics2D g;
	Font font;
	FontMetrics fm;
	final String whitespaces = " \n\r";
	final String breakChars = " \n\r";
	/**
	 * Field initializers run before the constructor body; when this is false, lines are cut only
	 * at the overflowing character.
	 */
	boolean shouldBreakOnWhiteSpace = shouldBreakOnWhiteSpace();

	
	private AutobreakFilter() {
		super("autobreak");	
		
		image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		font = U.getDefaultFont();
		// A default locale named exactly "ru" measures with a font 2 points larger.
		if(Locale.getDefault().toString().equals("ru")) font = new Font(font.getFontName(), font.getStyle(), font.getSize()+2);
		g.setFont(font);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		fm = g.getFontMetrics();
	
	}
	
	private boolean shouldBreakOnWhiteSpace() {
		String locname = Locale.getDefault().toString();
		if(locname.equals("jp")) return false;
		if(locname.equals("zh_CN")) return false;
		return true;
	}
	
	public String filter(String expression, String[] params) {
		int w = 590;
		// An optional first parameter replaces the 590-pixel default; a non-numeric value throws
		// NumberFormatException.
		if(params != null && params.length > 0) w = Integer.parseInt(params[0]);
		return autoBreak(expression, w);
	}
	
	private String autoBreak(String text, int maxwidth) {
		// Text that already fits is returned unchanged.
		if(getTextWidth(text) <= maxwidth) return text;
		
		int len = text.length();

		StringBuilder sb = new StringBuilder();
		StringBuilder output = new StringBuilder();
		
		int lastBreak = -1;	
		int lastPossibleBreakPoint = -1;
		
		for(int i : U.range(len)) {
			char c = text.charAt(i);
			sb.append(c);
			String textSoFar = sb.toString();
			// A <br> already in the text closes the current line, so width counting restarts after
			// it.
			if(endsInLineBreak(textSoFar)) {
				output.append(textSoFar);
				sb = new StringBuilder();
				lastBreak = i;
				continue;
			}
			if(shouldBreakOnWhiteSpace && whitespaces.contains(String.valueOf(c))) lastPossibleBreakPoint = i;
			int width = getTextWidth(sb.toString());
			if(width > maxwidth) {
				boolean inclusive = true;
				int toBreak = 0;
				if(lastPossibleBreakPoint > lastBreak) {
					toBreak = lastPossibleBreakPoint;
					char breakChar = text.charAt(toBreak);
					if(Character.isWhitespace(breakChar)) inclusive = false;
				} else {
					toBreak = i -1;
				}
				// Example: with lastBreak 9, a space at 14 and overflow at 17, sb holds indices
				// 10..17 and newchars is 5. The line gets 10..13 without the space, and 15..17
				// carry over.
				int newchars = toBreak - lastBreak;
				String firstpart = sb.substring(0, newchars - (inclusive?0:1));
				String rest = sb.length() > newchars ? sb.substring(newchars) : "";
				output.append(firstpart).append("<br>");
				sb = new StringBuilder(rest);
				lastBreak = toBreak;
			}
		}
		output.append(sb.toString());

		return output.toString();
	}
	
	private int getTextWidth(String text) {
		text = text.replaceAll("(<\\/?b>|<\\/?i>)", "");
		int len = fm.stringWidth(text);
		return len;
	}
	
	private boolean endsInLineBreak(String text) {
		int len = text.length();
		if(len < 4) return false;
		String sub = text.substring(len-4, len);
		if(sub.equals("<br>")) return true;
		else return false;
	}
	
	static AutobreakFilter instance;

	public static AutobreakFilter get() {
		if(instance == null) return new AutobreakFilter();
		else return instance;		
	}
}
