/*
 * Adds line-based text reading and writing on top of StreamConnection, decoding and encoding in
 * one charset, which is UTF-8 unless the constructor names another.
 */
package com.selvario.net.protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public abstract class TextBasedConnection extends StreamConnection {

    private String enc = "UTF-8";
    private BufferedReader reader;
    private PrintWriter writer;

    public TextBasedConnection() {
    }

    public TextBasedConnection(String enc) {
        this.enc = enc;
    }

    @Override
    public void setStream(InputStream in, OutputStream out) throws IOException {
        // setStream must run before readLine or println, because it creates the reader and writer.
        // An unknown encoding name makes it throw UnsupportedEncodingException after the raw
        // streams are already stored.
        super.setStream(in, out);
        this.reader = new BufferedReader(new InputStreamReader(in, enc));
        this.writer = new PrintWriter(new OutputStreamWriter(out, enc), true);
    }

    public String readLine() throws IOException {
        return this.reader.readLine();
    }

    /**
     * Each line is flushed, so that the peer gets it at once.
     */
    public void println(String line) {
        this.writer.println(line);
    }
}
