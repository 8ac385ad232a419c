/*
 * Holds static helpers shared across the program. These cover lazily cached logo images, turning
 * Java values into script literals ("True"/"False", boolean lists, six-value poses), a counter for
 * process-wide ids, and a one-shot slot for a template string. Other helpers ask the URCap system
 * API for the robot model and software version, and read debug and screenshot flags from the
 * configuration. The deprecated members pass logging on to Log, and render HTML or text through a
 * template engine filled with translations, units and ratios.
 */
package com.valrovio.shared.libraries.general;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.libraries.config.Configuration;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.robot.RobotModel;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@SuppressWarnings("deprecation")
public class Common {		
		
	/**
	 * Each image stays null until its synchronized getter first loads it, so concurrent first
	 * requests load it only once.
	 */
	private static BufferedImage logoImage = null;
	private static BufferedImage smallLogoImage = null;
	private static BufferedImage loader = null;
	/**
	 * The pending template: getTemplate hands it out and resets it to empty, while peekTemplate
	 * reads it without consuming it.
	 */
	private static String template = "";
	/**
	 * The last id handed out. generateUid increments before returning, so the first id is 1.
	 */
	private static long idCounter = 0;

	@Deprecated
	public synchronized static Logger getLogger() {
		return Log.getLogger();
	}
	
	public synchronized static void popup(String msg) {
		Communicate.getDashboardSocket().send("popup " + msg);		
	}	

	@Deprecated
	public static void log(String msg) {
		Log.info(msg);	
	}
	
	@Deprecated
	public static void log(Exception e) {		
		log(ExceptionUtils.getStackTrace(e));
	}

	@Deprecated
	public static void log(String msg, Exception e) {
		log(msg + "\n" + ExceptionUtils.getStackTrace(e));		
	}		
	
	public synchronized static BufferedImage getLogo() {

		if (logoImage == null) {
			logoImage = U.getImage("/images/onrobot_logo.png");
		}

		return logoImage;
	}
	
	public synchronized static BufferedImage getSmallLogo() {

		if (smallLogoImage == null) {
			smallLogoImage = U.getImage("/images/onrobot_logo_small.png");
		}

		return smallLogoImage;
	}
	
	public synchronized static BufferedImage getLoader() {

		if (loader == null) {
			loader = U.getImage("/images/loader.gif");
		}

		return loader;
	}	
	
	/**	 	 
	 * 
	 * @param is InputStream containing the html file
	 * @return InputStream with the processed content
	 */
	@Deprecated
	public static final InputStream htmlProcess(InputStream is) {
		try {						
			// Any failure while reading, rendering or encoding is logged, and the input stream is
			// returned in place of rendered output.
			String html = IOUtils.toString(is, "UTF-8");     
			Map<String, String> stringMap = I18n.getMap();
			Map<String, String> unitMap = Conversion.defaultUnits();
			Map<String, String> ratiosMap = Conversion.defaultRatios();
			TemplateEngine engine = new TemplateEngine(stringMap).assign(unitMap).assign(ratiosMap);
			// Sets the template variable ghex to the text "true" only when rg2ft() from the tool
			// configuration is above zero, and "false" otherwise.
			engine.assign("ghex", "" + (ToolChecker.fromConfig().rg2ft() > 0));
			String rendered = engine.parse(html);
			InputStream output = IOUtils.toInputStream(rendered, "UTF-8");									
			return output;
		} catch (Exception e) {
			Common.log("html parse error in service in getHTML", e);			
			return is;
		}
	}
	
	@Deprecated
	public static final InputStream htmlReadAndProcess(String path) {

		return htmlProcess(U.getResourceAsStream(path));		         
	}

	public static final String b2s(boolean bool) {
		return bool ? "True" : "False";
	}

	public static final String bools2s(boolean[] boolarr) {
		// For example, {true, false} gives "[True, False]", and an empty array gives "[]".
		String result = "[";
		for (int i = 0; i < boolarr.length; i++) {
			if (i > 0) {
				result += ", ";
			}
			result += b2s(boolarr[i]);
		}

		result += "]";

		return result;
	}

	public static final String doubles2pose(double[] arr) {
		String result = "p[";

		// Only arrays of exactly six values make a pose; any other length returns null. For
		// example, {1, 0, 0, 0, 0, 0} gives "p[1.0, 0.0, 0.0, 0.0, 0.0, 0.0]".
		if (arr.length != 6) {
			return null;
		}

		for (int i = 0; i < 6; i++) {
			if (i > 0) {
				result += ", ";
			}
			result += arr[i];
		}

		result += "]";

		return result;
	}	

	public static synchronized long generateUid() {
		// Synchronized, so two callers never receive the same id.
		return ++idCounter;
	}
	
	public static final synchronized String getTemplate() {
		// Reading and clearing under the class lock means a template is given to at most one
		// caller.
		final String temp = template;
		template = "";
		return temp;
	}
	
	public static final String peekTemplate() {
		return template;
	}
	
	public static final synchronized void setTemplate(String t) {		
		template = t;
	}	
		
	public static int getRobotType() {
		RobotModel robotModel = URCapAPIFacade.getSystemAPI().getRobotModel();
		// Robot types other than these four map to 0.
		switch (robotModel.getRobotType()) {
			case UR3: return 3;
			case UR5: return 5;			
			case UR10: return 10;
			case UR16: return 16;
			default: return 0;
		}        							
	}
	
	public static boolean debug() {
			
		return Configuration.getInstance().propertyEquals("debug", "1");			
	}
	
	private static int getScreenshotValue() {
		
		int screenshot = 0;
		try {
			// A property value that is not an integer, null included, leaves the value at 0.
			screenshot = Integer.parseInt(Configuration.getInstance().getProperty("screenshot"));
		} catch (NumberFormatException e) {			
			
		}		
		
		return screenshot;
	}
	
	public static boolean screenshot() {
		
		// A nonzero value takes effect only on a simulator. popupshot needs the value 2 and does
		// not check for a simulator.
		return getScreenshotValue() != 0 && Common.isSimulator();			
	}
	
	public static boolean popupshot() {
		
		return getScreenshotValue() == 2;			
	}	

	private static int getPolyscopeMajorVersion() {
		return URCapAPIFacade.getSystemAPI().getSoftwareVersion().getMajorVersion();
	}

	private static int getPolyscopeMinorVersion() {
		
		return URCapAPIFacade.getSystemAPI().getSoftwareVersion().getMinorVersion();
	}
	

	//for CB3
	public static boolean isCB3() {				
		return getPolyscopeMajorVersion() == 3;
	}

	//for E-Series
	public static boolean isESeries() {				
		return getPolyscopeMajorVersion() == 5;
	}
	
	// true on e-Series PolyScope 5.6
	public static boolean isPathOffsetNeeded4eSeries() {				
		return isESeries() && getPolyscopeMinorVersion() == 6 ;
	}
	
	// simulator serial numbers carry "9999" at characters 6 to 9
	public static boolean isSimulator() {
		// A serial number shorter than ten characters makes substring throw
		// StringIndexOutOfBoundsException.
		return URCapAPIFacade.getSystemAPI().getRobotModel().getSerialNumber().substring(6, 10).equals("9999");
	}

	public static boolean isScriptTranslatable() {		
		int minv = URCapAPIFacade.getSystemAPI().getSoftwareVersion().getMinorVersion();		
		// True only for major version 3 with a minor version below 6: 3.5 gives true and 3.6 gives
		// false.
		return isCB3() && minv < 6;
	}

	@Deprecated
	public static final String guiProcess(String s) {
		Map<String, String> stringMap = I18n.getMap();
		Map<String, String> unitMap = Conversion.defaultUnits();
		Map<String, String> ratiosMap = Conversion.defaultRatios();
		// Renders like htmlProcess, but without the ghex variable and without catching errors.
		TemplateEngine engine = new TemplateEngine(stringMap).assign(unitMap).assign(ratiosMap);		
		String rendered = engine.parse(s);
		return rendered;
	}
}
