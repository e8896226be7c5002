package com.selvario.io;

import com.selvario.util.FileTypes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *	Virtual file that has file name and bytes.
 *	Do not use this for large data.
 *
 */
public class VFile
    implements Comparable<VFile>
{
    private String name;
    private String contentType;
    private File localFile;
    private byte[] bytes;
    /**
     * -1 means "not set": getLastModified then falls back to the local file's time or to the
     * current time.
     */
    private long lastModified = -1;
/**
 * construct an empty VFile.
 */
    public VFile()
    {
    }

/**
 *  uses a file and takes contentType from name.
 */
    public VFile (File file)
    {
        this(file.getName(),
             file,
             FileTypes.getContentType(file.getName()));
    }

    public VFile (String name,
                  File file,
                  String contentType)
    {
        this.name = name;
        localFile = file;
        bytes = null;
        this.contentType = contentType;
        // Without a file, the modification time is fixed at 0 instead.
        if (file == null) {
            lastModified = 0;
        }
    }

    public VFile (String name,
                  byte[] bytes)
    {
        this(name, bytes, FileTypes.getContentType(name));
    }

    public VFile (String name,
                  byte[] bytes,
                  String contentType)
    {
        this.name = name;
        this.contentType = contentType;

        localFile = null;
        this.bytes = bytes;
        // Null bytes fix the modification time at 0 instead.
        if (bytes == null) {
            lastModified = 0;
        }
    }

/**
 * open this file as InputStream.
 */
    public InputStream open() throws IOException
    {
        // A local file takes precedence here; each call opens a new stream that the caller must
        // close.
        if (localFile != null)
            return new FileInputStream(localFile);
        else
            return new ByteArrayInputStream(bytes);
    }
/**
 * returnes bytes of this file.
 */
    public byte[] load() throws IOException
    {
        // Bytes take precedence here. The constructors set only one of bytes and localFile.
        if (bytes != null)
            return bytes;
        else
            return UtilIO.load(localFile);
    }
/**
 * returnes bytes of this file.
 * if this file exists as a local file, returns null.
 */
    public byte[] getBytes()
    {
        return bytes;
    }

/**
 * returns content type.
 */
    public String getContentType()
    {
        return contentType;
    }
/**
 * returnes local file.
 * if this file does not exist locally, returns null.
 */
    public File getLocalFile()
    {
        return localFile;
    }
/**
 * get name of file.
 */
    public String getName()
    {
        return name;
    }


/**
 * sets last modified time.
 * defaults are current time if bytes are used or last file modified time.
 */
    public void setLastModified(long t)
    {
        lastModified = t;
    }
/**
 * returns last modified time.
 * defaults are current time if bytes are used or last file modified time.
 */
    public long getLastModified()
    {
        if (lastModified != -1) {
            return lastModified;
        } else {
            if (localFile != null) {
                return localFile.lastModified();
            } else {
                // The current time is read on every call, so this value changes between calls.
                return System.currentTimeMillis();
            }
        }
    }

/**
 * compares only name.
 */
    @Override
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof VFile))
            return false;
        VFile e = (VFile) o;
        // Equality depends on the name only, not on content or type.
        return e.name.equals(name);
    }

/**
 *  compases only name.
 */
    @Override
    public int compareTo(VFile o)
    {
        if (o == null)
            return 0;
        // Compares o's name against this one, so sorting orders names in descending order. A null
        // argument compares as equal.
        return o.name.compareTo(name);
    }
    @Override
    public String toString()
    {
        return name;
    }
}
