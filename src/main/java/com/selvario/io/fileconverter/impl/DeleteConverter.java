/*
 * Removes the source file instead of writing any output; the destination name only feeds the
 * inherited timestamp check.
 */
package com.selvario.io.fileconverter.impl;

import com.selvario.io.fileconverter.FileConverter;

import java.io.File;
import java.io.IOException;

/**
 * 何もせずファイルを削除するだけのFileConverter
 */
public class DeleteConverter extends FileConverter
{
    @Override
    protected void convertImpl(File source, File dest) throws IOException {
        source.delete();
    }
}
