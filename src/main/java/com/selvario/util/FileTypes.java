package com.selvario.util;

import java.net.URLConnection;

/**
 * content types of files by their extension.
 */
public class FileTypes
{
	/**
	 * @return the MIME type for the file name's extension, "application/octet-stream" when unknown
	 */
	public static String getContentType(String fileName)
	{
		String type = fileName == null ? null : URLConnection.getFileNameMap().getContentTypeFor(fileName);
		return type == null ? "application/octet-stream" : type;
	}
}
