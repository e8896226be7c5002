/*
 * Groups file-system helpers: counter files holding one decimal number, directory and file
 * creation, recursive copy, path checks, a reversible filename encoding, recursive delete,
 * age-based sweeping and root lookup. The counter methods share one text format: writeNumber
 * stores the decimal digits and loadNumber reads them back. copyFile picks between the channel
 * path and the plain stream path using UtilIO.hasChannel. copyTo walks directories through
 * copyToImpl, which rebuilds each subdirectory name under the destination. decodeFilename undoes
 * encodeForFilename escape by escape.
 */
package com.selvario.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class UtilFile
{

// ファイルから数値を取得する。
// ファイルがない場合、defaultの値を返す。
    public static long loadNumber(String file, long defaultValue)
        throws IOException
    {
        // Each byte is taken as one decimal digit, so the bytes "1", "2", "3" give ((1*10)+2)*10+3
        // = 123; a '-' makes the result negative. An empty file yields 0, not defaultValue.
        long v = 0, sign = 1;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            try {
                int c;
                while ((c = in.read()) != -1)
                    if (c == '-') sign = -1; else v = v * 10 + c - '0';
                return sign * v;
            } finally {
                in.close();
            }
        } catch (FileNotFoundException fnfe) {
            return defaultValue;
        }
    }

    public static void writeNumber(String file, long v) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try {
            // String.valueOf gives only ASCII digits and an optional '-', so the bytes are the
            // same in any default charset and loadNumber can parse them back.
            out.write(String.valueOf(v).getBytes());
        } finally {
            out.close();
        }
    }

    public static long incrementNumber(String file)
        throws IOException
    {
        // Locking on the interned path string makes read-then-write atomic for callers in this JVM
        // using the same path spelling; "a.txt" and "./a.txt" get different locks. A missing file
        // loads as 0, so the first call writes and returns 1.
        synchronized (file.intern()) {
            long v = loadNumber(file, 0);
            writeNumber(file, ++v);
            return v;
        }
    }

    public static void createDirectory(File dir)
        throws IOException
    {
        // mkdirs returns false for an existing directory, so the exists check keeps that case from
        // throwing; an existing regular file at dir also passes silently.
        if (!dir.exists())
            if (!dir.mkdirs())
                throw new IOException("Directory [" + dir + "] creation failed.");
    }
    public static void createDirectory(String dir)
        throws IOException
    {
        createDirectory(new File(dir));
    }

    public static boolean createFile(String path)
        throws IOException
    {
        return createFile(new File(path));
    }

    public static boolean createFile(File file)
        throws IOException
    {
        // getAbsoluteFile gives a bare name like "a.txt" a non-null parent, the working directory.
        // createNewFile then returns false if the file already exists.
        File dir = file.getAbsoluteFile().getParentFile();
        createDirectory(dir);
        return file.createNewFile();
    }

    // src file or directory to destDir. (recursively)
    public static void copyTo(File src, File destDir)
        throws IOException
    {
        copyTo(src, destDir, false, null);
    }
    public static void copyTo(File src, File destDir, boolean compareTime, FileFilter filter)
        throws IOException
    {
        // A source file is copied into destDir under its own name; for a source directory only its
        // children are copied, so the directory itself is not recreated.
        if (src.isFile()) {
            copyFile(src, new File(destDir, src.getName()), compareTime, filter);
        } else {
            for (File c: src.listFiles(filter))
                copyToImpl(c, destDir, compareTime, filter);
        }
    }
    private static void copyToImpl(File src, File destDir, boolean compareTime, FileFilter filter)
        throws IOException
    {
        if (src.isFile()) {
            copyFile(src, new File(destDir, src.getName()), compareTime, filter);
        } else {
            // Nested directories are rebuilt by name, so src/a/b.txt copied with copyTo(src, d)
            // lands at d/a/b.txt; the directory is only created once copyFile makes the parents of
            // a file inside it.
            destDir = new File(destDir, src.getName());
            for (File c: src.listFiles(filter))
                copyToImpl(c, destDir, compareTime, filter);
        }
    }


    public static void copyFile(File src, File dest)
        throws IOException
    {
        copyFile(src, dest, false, null);
    }

/**
 * dest file is created if dest does not exist.
 */
    public static void copyFile(File src, File dest, boolean compareTime, FileFilter filter)
        throws IOException
    {
        if (src.isDirectory())
            throw new IllegalArgumentException
                ("src must be specified file. condsider using copyTo()");
        // The filter is checked here against the destination path, while listFiles applies it to
        // source entries, so both must accept.
        if (filter != null && !filter.accept(dest))
            return;
        // With compareTime, a destination whose timestamp is equal to or newer than the source is
        // left untouched.
        if (compareTime && dest.exists() && dest.lastModified() >= src.lastModified())
            return;

        // The result of mkdirs is ignored; if the parent cannot be made, opening the output stream
        // fails instead.
        dest.getAbsoluteFile().getParentFile().mkdirs();
        if (UtilIO.hasChannel) {
            FileChannel in = new FileInputStream(src).getChannel();
            FileChannel out = new FileOutputStream(dest).getChannel();
            try {
                long size = in.size();
                // Files of 1,000,000 bytes or more are streamed through a reused 1,000,000-byte
                // direct buffer until read returns -1; smaller files use one buffer sized to the
                // file.
                if (size >= 1000 * 1000) {
                    final ByteBuffer buf = ByteBuffer.allocateDirect(1000 * 1000);
                    while (true) {
                        buf.clear();
                        if (in.read(buf) < 0)
                            break;
                        buf.flip();
                        out.write(buf);
                    }
                } else {
                    ByteBuffer buf = ByteBuffer.allocateDirect((int) in.size());
                    buf.clear();
                    in.read(buf);
                    buf.flip();
                    out.write(buf);
                }
            } finally {
                in.close();
                out.close();
            }
        } else {
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(dest);
            try {
                // Without channels, bytes are copied in 8192-byte chunks until read returns -1.
                byte[] buf = new byte[8192];

                int len;
                while ((len = in.read(buf)) >= 0)
                    out.write(buf, 0, len);
            } finally {
                in.close();
                out.close();
            }
        }            
    }

/**
 * check whether path is valid or not.
 */
    public static boolean isValidPath(String path)
    {
        // Any ".." substring is rejected, including names like "a..b", as is any control character
        // below 0x20.
        if (path.indexOf("..") >= 0)
            return false;
        for (int i = 0; i < path.length(); i++)
            if (path.charAt(i) < 0x20)
                return false;
        return true;
    }

    /**
     * Maps a 4-bit value to its uppercase hex digit for the =XX escapes.
     */
    private final static char hexTable[] = {'0', '1', '2', '3',
                                            '4', '5', '6', '7',
                                            '8', '9', 'A', 'B',
                                            'C', 'D', 'E', 'F' };

/**
 * 不正なfilenameをencode
 * 1:1 encoding
 * in: out:
 * /   => _
 * :   => _@
 * other special chars => =XX(code)
 * ^A => =01
 */
    public static String encodeForFilename(String name)
    {
        try {
            byte[] bytes = name.getBytes("UTF-8");
            int len= bytes.length;
            StringBuffer buf = new StringBuffer(len + 64);
            for (int i = 0; i < len; i++) {
                int c = bytes[i] & 0xFF;
                switch (c) {
                case '/':
                    buf.append('_');
                    break;
                case ':':
                    buf.append("_@");
                    break;
                default:
                    if (c <= 0x20 || c >= 0x7F || "@=_?\"#$&'(),:;<>[\\]^`{|}~".indexOf(c) != -1)
                        buf.append('=').append(hexTable[c >> 4]).append(hexTable[c & 0xF]);
                    else
                        buf.append((char) c);
                }
            }
            return new String(buf);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException("CANT HAPPEN " + e);
        }
    }
/**
 * 不正なfilenameをdecodeする 
 */
    public static String decodeFilename(String filename)
    {
        if (filename == null) return "";
        int len  = filename.length();
        // No decode step emits more bytes than it consumes characters, so an array of the input
        // length is enough; j counts the bytes actually filled.
        byte[] bytes = new byte[len];
        int i = 0, j = 0;
        if (filename.startsWith("http_=__")) {
            bytes[0] = (byte) 'h';
            bytes[1] = (byte) 't';
            bytes[2] = (byte) 't';
            bytes[3] = (byte) 'p';
            bytes[4] = (byte) ':';
            bytes[5] = (byte) '/';
            bytes[6] = (byte) '/';
            j = 7;
            i = 8;
        }
        while (i < len) {
            int c = filename.charAt(i);
            switch (c) {
            case '=':
                try {
                    // "=20" parses to byte 0x20; i moves past the two hex digits and the loop's
                    // i++ moves past '='. Fewer than two following characters leave a literal '='.
                    bytes[j] = (byte) Integer.parseInt(filename.substring(i + 1, i + 3), 16);
                    i += 2;
                } catch (IndexOutOfBoundsException e) {
                    bytes[j] = '=';
                } catch (NumberFormatException nfe) {
                    // replaces the previous byte with ':'
                    bytes[--j] = (byte) ':';
                }
                break;
            case '_':
                // '_' followed by '@' decodes to ':' and consumes both characters; any other '_',
                // including a trailing one, becomes '/'.
                if (i + 1 < len) {
                    switch (filename.charAt(i + 1)) {
                    case '@':
                        bytes[j] = (byte) ':';
                        i++;
                        break;
                    default:
                        bytes[j] = (byte) '/';
                    }
                } else
                    bytes[j] = (byte) '/';
                break;
            default:
                bytes[j] = (byte) c;
            }
            i++;
            j++;
        }
        try {
            // Only the first j bytes are decoded, and intern returns the shared instance for equal
            // names.
            return new String(bytes, 0, j, "UTF-8").intern();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("", uee);
        }
    }

/**
 * delete a file
 */
    public static boolean delete(String path)
    {
        if (path == null)
            return false;
        return delete(new File(path));
    }

/**
 * delete a file / directory
 */
    public static boolean delete(File file)
    {
        if (file == null) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory; their results are
        // ignored, so only the top entry's result is returned.
        if(file.isDirectory()) {
            File[] childs = file.listFiles();
            if(childs != null) {
                for(File child : childs)
                    delete(child);
                
            }
        }
        return file.delete();
    }

/**
 * 更新されてからperiod(単位ms)経過したファイルを削除する。
 */
    public static void sweep(File dir, long arrivePeriod)
    {
        sweep(dir, arrivePeriod, false);
    }
    public static void sweep(File dir, long arrivePeriod, boolean rmdir)
    {
        // With arrivePeriod 60000, files last modified at least a minute before this call are
        // deleted; each recursive call recomputes its own threshold.
        final long arriveThreshold = System.currentTimeMillis() - arrivePeriod;
        File files[] = dir.listFiles();
        if (files == null) // no such directory
            return;
        for (File c: files) {
            if (c.isDirectory()) {
                sweep(c, arrivePeriod, rmdir);
                // Directories are never age-checked; with rmdir, one is removed only when the
                // sweep left it empty.
                if (c.list().length <= 0 && rmdir)
                    c.delete();
            } else if (c.lastModified() <= arriveThreshold) {
                c.delete();
            }
        }
    }




/**
 *    パスの先頭にあるディレクトリオブジェクトを返す。
 *    root(/tmp/xx) => root (/)
 *    root(c:\\tmp\xx) => root (c:\)
 */
    public static File getRoot(File file)
    {
        File parent;
        // FileオブジェクトはCanonicalにすること
        try {
            // Canonicalising turns relative paths and ".." into absolute ones so the walk reaches
            // the real root; on failure the raw path is walked, so a relative "a/b" ends at "a".
            parent = file.getCanonicalFile().getParentFile();
        } catch (IOException e) {
            parent = file.getParentFile();
        }
        // Climbs parents until none is left; the last non-null file is the root.
        while (parent != null) {
            file = parent;
            parent = file.getParentFile();
        }
        return file;
    }




}
