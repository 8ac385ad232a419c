package com.valrovio.shared.libraries.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * ResourceBundle.Control that reads the properties bundles as UTF-8 (instead of ISO-8859-1),
 * from resource paths that may start with a slash (as the paths of I18n do)
 */
public class UTF8Control extends ResourceBundle.Control
{
	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException
	{
		// Only the properties format reads UTF-8. Class-based bundles keep the default loading.
		if(!"java.properties".equals(format))
		{
			return super.newBundle(baseName, locale, format, loader, reload);
		}
		
		// toBundleName adds the locale suffix. For example, base "/i18n/text" with German gives
		// "/i18n/text_de.properties".
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		// ClassLoader resource names take no leading slash, so a path starting with one would not
		// be found.
		if(resourceName.startsWith("/"))
		{
			resourceName = resourceName.substring(1);
		}
		
		InputStream stream = loader.getResourceAsStream(resourceName);
		if(stream == null)
		{
			// Returning null lets ResourceBundle go on to the next candidate locale or the base
			// bundle.
			return null;
		}
		
		try
		{
			// PropertyResourceBundle reads the whole stream here, so closing it afterwards is
			// fine.
			return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
		}
		finally
		{
			stream.close();
		}
	}
}
