/*
 * Accepts names ending with the suffix, ignoring case on both sides; no dot is implied, so "txt"
 * also matches "mytxt".
 */
package com.selvario.io.filefilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 指定した拡張子を持つファイル名を受け付ける
 */
public class SuffixFilenameFilter implements FilenameFilter {
    private String suffix;

    public SuffixFilenameFilter(String suffix)
    {
        this.suffix = suffix.toLowerCase();
    }

    public boolean accept(File path, String name)
    {
        if(name.toLowerCase().endsWith(suffix)) {
            return true;
        } else {
            return false;
        }
    }
}
