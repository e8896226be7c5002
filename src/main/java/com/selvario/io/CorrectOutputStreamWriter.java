package com.selvario.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * An OutputStreamWriter that corrects the characters Java's Japanese charsets map differently
 * (wave dash and fullwidth tilde, double vertical line and parallel, minus, cent, pound, not):
 * a character that the encoding cannot write is replaced by its counterpart, instead of '?'.
 */
public class CorrectOutputStreamWriter
    extends Writer
{
    // pairs of counterparts: JIS X 0208 mapping, Microsoft mapping
    private static final String PAIRS = "\u301c\uff5e\u2016\u2225\u2212\uff0d\u00a2\uffe0\u00a3\uffe1\u00ac\uffe2";

    private final Writer out;
    private final CharsetEncoder encoder;

    public CorrectOutputStreamWriter(OutputStream out, String enc)
        throws UnsupportedEncodingException
    {
        this.out = new OutputStreamWriter(out, enc);
        encoder = Charset.forName(enc).newEncoder();
    }

    @Override
    public void write(char[] cbuf, int off, int len)
        throws IOException
    {
        char[] buf = new char[len];
        for (int i = 0; i < len; i++) {
            char c = cbuf[off + i];
            int p = PAIRS.indexOf(c);
            if (p >= 0 && !encoder.canEncode(c))
                c = PAIRS.charAt(p ^ 1);
            buf[i] = c;
        }
        out.write(buf, 0, len);
    }

    @Override
    public void flush()
        throws IOException
    {
        out.flush();
    }

    @Override
    public void close()
        throws IOException
    {
        out.close();
    }
}
