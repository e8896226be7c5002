package com.selvario.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

/**
 * I/O utility.
 * save, load, redirect, close.
 */
public class UtilIO
{
    public static boolean hasChannel;
    static
    {
        // Probes for NIO; when the class cannot be loaded, UtilFile.copyFile falls back to plain
        // streams.
        try {
            Class.forName("java.nio.channels.FileChannel");
            hasChannel = true;
        } catch (Exception e) {
            hasChannel = false;
        }
    }

/**
 * save a text to a specified file.
 * If file already exists, replace it.
 */
    public static void save(File file,
                            String s)
        throws IOException
    {
        save(file, s, "UTF-8");
    }

/**
 * save a text to a specified file.
 * If file already exists, replace it.
 */
    public static void save(File file,
                            String s,
                            String enc)
        throws IOException
    {
        save(file, s.getBytes(enc));
    }

/**
 * save bytes.
 * If file already exists, replace it.
 */
    public static void save(File file,
                            byte[] bytes)
        throws IOException
    {
        // "rw" creates a missing file but does not truncate an existing one. setLength then trims
        // the leftover tail, so a 10-byte file saved with 4 bytes ends at 4 bytes.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.write(bytes);
            raf.setLength(bytes.length);
        } finally {
            raf.close();
        }
    }

/**
 * load a file with encoding.
 */
    public static String load(File file, String enc)
        throws IOException
    {
        return new String(load(file), enc);
    }

/**
 * load a file as bytes.
 */
    public static byte[] load(File file)
        throws IOException
    {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            // The whole file is read into one array sized from its length.
            byte[] buf = new byte[(int) raf.length()];
            raf.readFully(buf);
            return buf;
        } finally {
            raf.close();
        }
    }
/**
 * load an InputStream.
 */
    public static byte[] load(InputStream in)
    throws IOException
    {
        return load(in, 1024);
    }
/**
 * load an InputStream.
 */
    public static byte[] load(InputStream in, int bufsize)
        throws IOException
    {
        // The stream is always closed, even when reading fails.
        try {
            // bufsize sets only the initial capacity and the chunk size; the result grows as
            // needed.
            final ByteArrayOutputStream out = new ByteArrayOutputStream(bufsize);
            byte[] buf = new byte[bufsize];
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
/**
 * load an InputStream.
 */
    public static String load(InputStream in, String enc)
        throws IOException
    {
        return load(new InputStreamReader(in, enc));
    }
/**
 * load an InputStream.
 */
    public static String load(InputStream in, String enc, int bufsize)
        throws IOException
    {
        return load(new InputStreamReader(in, enc), bufsize);
    }
/**
 * load a reader.
 */
    public static String load(Reader r)
    throws IOException
    {
        return load(r, 1024);
    }
/**
 * load a reader.
 */
    public static String load(Reader r, int bufsize)
        throws IOException
    {
        // The reader is always closed, even when reading fails.
        try {
            final StringBuilder sb = new StringBuilder(bufsize);
            char[] buf = new char[bufsize];
            int len;
            while((len = r.read(buf)) != -1)
                sb.append(buf, 0, len);
            return new String(sb);
        } finally {
            r.close();
        }
    }

/**
 *  redirect in to out.
 *  in and out are closed.
 */
    public static void redirect(InputStream in, OutputStream out)
        throws IOException
    {
        redirect(in, out, true);
    }
/**
 *  redirect in to out.
 *  If withCloseOut is true, out is closed.
 *  in is closed.
 */
    public static void redirect(InputStream in,
                                OutputStream out,
                                boolean withCloseOut)
       throws IOException
    {
        redirect(in, out, withCloseOut, 8192);
    }


/**
 *  redirect in to out.
 *  If withCloseOut is true, out is closed.
 *  in is closed.
 */
    public static void redirect(InputStream in,
                                OutputStream out,
                                boolean withCloseOut,
                                int bufsize)
        throws IOException
    {
        try {
            byte[] buf = new byte[bufsize];
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
        } finally {
            // in is always closed; out is closed only when withCloseOut is true.
            in.close();
            if (withCloseOut)
                out.close();
        }
    }


// closer
    public static void close(InputStream v)
    {
        // Any exception is swallowed, including the one thrown for a null argument.
        try { v.close(); } catch (Exception ignore) {}
    }
    public static void close(OutputStream v)
    {
        try { v.close(); } catch (Exception ignore) {}
    }
    public static void close(Reader v)
    {
        try { v.close(); } catch (Exception ignore) {}
    }
    public static void close(Writer v)
    {
        try { v.close(); } catch (Exception ignore) {}
    }



    /**
     * Static methods only; not instantiable.
     */
    private UtilIO()
    {
    }
}
