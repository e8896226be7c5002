package com.selvario.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes the data read from in through, copying every byte read to log.
 * close() closes in only; log stays open.
 */
public class LoggingInputStream extends FilterInputStream
{
    private final OutputStream log;

    public LoggingInputStream(InputStream in, OutputStream log)
    {
        super(in);
        this.log = log;
    }

    public int read() throws IOException
    {
        int c = in.read();
        if (c >= 0) {
            log.write(c);
        }
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        int n = in.read(b, off, len);
        if (n > 0) {
            log.write(b, off, n);
        }
        return n;
    }

    public void close() throws IOException
    {
        log.flush();
        in.close();
    }
}
