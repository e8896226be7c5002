/*
 * Re-encodes a text file line by line from inputEncoding to outputEncoding, passing each line
 * through filter, which subclasses override to change or drop lines.
 */
package com.selvario.io.fileconverter.impl;

import com.selvario.io.fileconverter.FileConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * 文字エンコーディング変換と改行コード変換を同時に行う
 */
public class SimpleTextConverter extends FileConverter
{
    /**
     * JISAutoDetect has the JDK decoder detect which Japanese encoding the input uses.
     */
    private String inputEncoding = "JISAutoDetect";
    private String outputEncoding = "UTF-8";

    public SimpleTextConverter() {
    }

    public void setInputEncoding(String enc) {
        this.inputEncoding = enc;
    }

    public void setOutputEncoding(String enc) {
        this.outputEncoding = enc;
    }

    @Override
    protected void convertImpl(File source, File dest)
    throws IOException
    {
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(source), inputEncoding));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(dest), outputEncoding));
        try {
            String line;
            // readLine strips any kind of line ending and println writes the platform's line
            // separator, which is how line endings get converted.
            while((line = r.readLine()) != null) {
                filter(line, out);
            }
        } finally {
            r.close();
            // Closing out also flushes the buffered text into dest.
            out.close();
        }
    }

    /**
     * 1行毎に変換を行う(サブクラスで適宜オーバライド)
     */
    protected void filter(String line, PrintWriter out)
    {
        out.println(line);
    }
}
