/*
 * Caches the whole text of a file or URL, decoded with the given charset name and read again when
 * the source changes.
 */
package com.selvario.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * reloadableString cache
 */
public class ReloadableString extends ReloadableResource
{
	private String encoding_;

	public ReloadableString(File file,String encoding)
	{
		super(file);
		setEncoding(encoding);
	}
	
	public ReloadableString(URL url,String encoding)
	{
		super(url);
		setEncoding(encoding);
	}

	/**
	 * @param encoding charset name used to decode the resource
	 */
	public void setEncoding(String encoding)
	{
		// A new encoding applies only to the next load; the cached text is not decoded again until
		// the source time advances.
		encoding_ = encoding;
	}
	
	@Override
	protected Object update(InputStream in) throws IOException
	{
		// An unknown charset name makes InputStreamReader throw UnsupportedEncodingException,
		// which is an IOException.
		InputStreamReader reader = new InputStreamReader(in,encoding_);
		char[] readBuffer = new char[1024];
		StringBuffer buf = new StringBuffer(8*1024);
		int len;
		while ((len = reader.read(readBuffer, 0, readBuffer.length)) > -1) {
			buf.append(readBuffer, 0, len);
		}
		return buf.toString();
	}
}
