/*
 * Caches an object that a subclass builds in update() from a file or a URL, and rebuilds it when
 * the source reports a newer last-modified time than the one recorded. Each constructor sets
 * exactly one of file and url, and the methods branch on file being non-null. writed records the
 * current time so a change the owner made itself is not loaded again.
 */
package com.selvario.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class ReloadableResource
{
	private final URL url;
	private final File file;
	/**
	 * Starts at -1, below the 0 that File and URLConnection report for an unknown time, so the
	 * first reload reads the source.
	 */
	private long lastModified_ = -1l;
	private Object target_;
	/**
	 * When false, get serves the cached object once one exists and never checks the source again.
	 */
	private boolean reloadable_ = true;

	public ReloadableResource(File file)
	{
		this(file,0);
	}
	
	public ReloadableResource(File file,long term)
	{
		this.file = file;
		url  = null;
	}
	
	public ReloadableResource(URL url)
	{
		this(url,0);
	}
	
	public ReloadableResource(URL url,long term)
	{
		file = null;
		this.url  = url;
	}
	
	public final Object get() throws IOException
	{
	    if (!reloadable_ && target_ != null)
	    {
	    	return target_;
	    }
	    else
	    {
	    	return reload();
	    }
	}

	/**
	 * Checks the source's time without loading or recording it; for a URL each call opens a new
	 * connection.
	 */
	public synchronized boolean isUpdated() throws IOException
	{
		if (file != null)
		{	
			long lastModified = file.lastModified();
			if (lastModified > lastModified_)
			{
				return true;
			}
		}
		else
		{
			URLConnection connection = url.openConnection();
			long lastModified = connection.getLastModified();
			if (lastModified > lastModified_)
			{
				return true;
			}
		}
		return false;
	}

	/** writed
	 * self changed : update lastmodified to avoid reload
	 */
	protected synchronized void writed() throws IOException
	{
		if (file != null)
		{	
			lastModified_ = file.lastModified();
		}
		else
		{
			URLConnection connection = url.openConnection();
			lastModified_ = connection.getLastModified();
		}
	}
	
	/**
	 * Loads only when the source time is strictly newer, recording that time before update runs,
	 * and closes the stream even if update throws. A URL reporting no time (0) loads on the first
	 * call only, since 0 > -1 but never 0 > 0.
	 */
	public final synchronized Object reload() throws IOException
	{
		if (file != null)
		{	
			long lastModified = file.lastModified();
			if (lastModified > lastModified_)
			{
				lastModified_ = lastModified;
				InputStream stream = getInputStream();
				try {
					target_ = update(stream);
				} finally {
					stream.close();
				}
			}
		}
		else
		{
			URLConnection connection = url.openConnection();
			long lastModified = connection.getLastModified();
			if (lastModified > lastModified_)
			{
				lastModified_ = lastModified;
				// Reuses the connection whose time was just read instead of opening another
				// through getInputStream.
				InputStream stream = new BufferedInputStream(connection.getInputStream());
				try {
					target_ = update(stream);
				} finally {
					stream.close();
				}
			}
		}
		
		return target_;
	}
	
	/**
	 * 
	 * @return file or url stream, try/finally required.
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException
	{
		if (file != null)
		{	
			return new BufferedInputStream(new FileInputStream(file));
		}
		else
		{
			return new BufferedInputStream(url.openConnection().getInputStream());
		}
	}
	
	public void setAutoReloadable(boolean reloadable)
	{
		reloadable_ = reloadable;
	}
	
	/**
	 * Builds the cached object from an open stream; the caller closes it.
	 */
	protected abstract Object update(InputStream in) throws IOException;

	public File getOriginalFile()
	{
		return file;
	}

	public URL getOriginalURL()
	{
		if (url != null)
			return url;

		// A file-backed resource turns its path into a file: URL; if that fails, the stack trace
		// is printed and null is returned.
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public String toString()
	{
		return "FILE=" + file + " URL=" + url;
	}
}
