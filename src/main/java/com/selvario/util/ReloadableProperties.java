/*
 * Serves properties from a file or URL, parsed with Properties.load and parsed again when the
 * source's time advances.
 */
package com.selvario.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ReloadableProperties extends ReloadableResource
{
	public ReloadableProperties(File file)
	{
		super(file);
	}

	public ReloadableProperties(URL url)
	{
		super(url);
	}
	
	public String getProperty(String key)
	{
		try
		{
			// Each lookup goes through get and may reload first; a missing key or a failed load
			// gives null.
			return ((Properties)get()).getProperty(key);
		}
		catch (IOException e)
		{
			//ignore
			return null;
		}
	}

	@Override
	protected Object update(InputStream in) throws IOException
	{
		Properties properties = new Properties();
		properties.load(in);
		
		return properties;
	}
}
