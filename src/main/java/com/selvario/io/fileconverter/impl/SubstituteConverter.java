/*
 * Replaces text using a key-to-replacement map, either loaded from a properties file or given
 * directly, applying it to each line by overriding filter.
 */
package com.selvario.io.fileconverter.impl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

/**
 * Substitute a text to another
 */
public class SubstituteConverter extends SimpleTextConverter
{
    private Map<Object,Object> map;
    private String[] keys;

    public SubstituteConverter(File properties)
    throws IOException
    {
        Properties p = new Properties();
        p.load(new BufferedInputStream(new FileInputStream(properties)));
        setMap(p);
    }

    public SubstituteConverter(Map<Object,Object> map) {
        setMap(map);
    }

    public void setMap(Map<Object,Object> map) {
        this.map = map;
        keys = new String[map.size()];
        map.keySet().toArray(keys);
        // Sorting puts a key after every shorter key that is its prefix, so filter can try longer
        // keys first.
        Arrays.sort(keys);
    }

    @Override
    protected void filter(String line, PrintWriter out)
    {
        StringBuffer work = new StringBuffer(line.length() + 64);
        work.append(line);

        // Walking from the end of the sorted array, "abc" is replaced before "ab"; only the first
        // occurrence of each key in a line is replaced, and text inserted earlier can still be
        // matched by later keys.
        for (int i = keys.length-1; i>=0; --i) {
            int s = work.indexOf(keys[i]);
            if (s >= 0) {
                work.replace(s, s + keys[i].length(), (String)map.get(keys[i]));
            }
        }
        out.println(new String(work));
    }
}
