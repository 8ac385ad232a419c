/*
 * Builds one shared key-to-text map from the GUI strings bundle, the script messages bundle and
 * any extra bundle paths, then answers lookups from it. The map is built on the first getMap()
 * call and reused after that. Because putAll overwrites, a duplicate key takes the value from the
 * later source: script messages win over GUI strings, and extra paths win over both.
 */
package com.valrovio.shared.libraries.i18n;

import com.valrovio.shared.libraries.general.Common;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

public class I18n 
{
	public static String getString(String key)
	 {
		// A missing key is logged and returns null, so callers must handle null.
		String result = getMap().get(key);
		if(result == null)
		{
			Common.log("I18n didn't find tag: " + key);
		}
		return result;
	 }
	
	// Lazily builds the string map on first use
	public static synchronized HashMap<String, String> getMap()
	{
		// The method is synchronized, so concurrent first calls build the map only once.
		if(stringMap == null)
		{
			stringMap = new HashMap<String, String>();
			stringMap.putAll(getGuiStrings());
			stringMap.putAll(getScriptMessages());
			
			// The array is empty, so this loop adds nothing until paths are listed.
			for(String path : tempResourcePaths)
			{
				stringMap.putAll(getMapFrom(path));
			}
		}
		
		return stringMap;
	}
	
	private static HashMap<String, String> getGuiStrings()
	{
		return getMapFrom(guiStringsPath);
	}
	
	private static HashMap<String, String> getScriptMessages()
	{
		// English is chosen when scripts are translatable; otherwise the default locale is used.
		Locale l = Common.isScriptTranslatable() ? Locale.ENGLISH : Locale.getDefault();
		return getMapFrom(scriptMessagePath, l);
	}
	
	private static HashMap<String, String> getMapFrom(String path, Locale locale)
	{
		ResourceBundle bundle = ResourceBundle.getBundle(path, locale, new UTF8Control());
		
		HashMap<String, String> result = new HashMap<String, String>();
		
		for(String key : bundle.keySet())
		{
			try
			{
				// A key whose value cannot be read as a String is skipped silently.
				result.put(key, bundle.getString(key));
			}
			catch(Exception e)
			{
				// Currently we don't care if it didn't retrieve object
			}
		}
		
		return result;
	}
	
	private static HashMap<String, String> getMapFrom(String path)
	{
		return getMapFrom(path, Locale.getDefault());
	}

	private static final String guiStringsPath = "/internationalization/gui/Strings";
	private static final String scriptMessagePath = "/internationalization/script/Scripts";
	
	// Add possible temporary paths here.. and whenever the getMap() method is called the paths will be added
	private static final String[] tempResourcePaths = new String[]{

	};

	private static HashMap<String, String> stringMap = null;
}
