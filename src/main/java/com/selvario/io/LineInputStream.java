package com.selvario.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads lines, ended by LF, CRLF or the end of the stream, decoded with a given encoding.
 * It reads byte by byte, so nothing after the line is taken from the stream.
 */
public class LineInputStream extends FilterInputStream
{
    private final String enc;

    public LineInputStream(InputStream in, String enc)
    {
        super(in);
        this.enc = enc;
    }

    /**
     * @return the line without its line break, null at the end of the stream
     */
    public String readLine() throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            buf.write(c);
        }
        if (c < 0 && buf.size() == 0) {
            return null;
        }
        byte[] b = buf.toByteArray();
        int len = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
        return new String(b, 0, len, enc);
    }
}
