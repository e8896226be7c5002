package com.selvario.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes the data written through to out, copying it to log.
 * close() closes out only; log stays open.
 */
public class LoggingOutputStream extends FilterOutputStream
{
    private final OutputStream log;

    public LoggingOutputStream(OutputStream out, OutputStream log)
    {
        super(out);
        this.log = log;
    }

    public void write(int b) throws IOException
    {
        out.write(b);
        log.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
        log.write(b, off, len);
    }

    public void flush() throws IOException
    {
        out.flush();
        log.flush();
    }
}
