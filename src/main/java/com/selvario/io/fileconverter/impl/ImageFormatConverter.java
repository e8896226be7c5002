/*
 * Rewrites an image into another ImageIO format, giving the output the given suffix as its
 * extension, which defaults to the format name.
 */
package com.selvario.io.fileconverter.impl;

import com.selvario.io.fileconverter.FileConverter;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 画像フォーマットを変換するFileConverter
 */
public class ImageFormatConverter extends FileConverter
{
    private String format;
    private String suffix;

    public ImageFormatConverter(String format) {
        this(format, format);
    }

    public ImageFormatConverter(String format, String suffix)
    {
        this.format = format;
        this.suffix = suffix;
    }

    @Override
    protected String getOutputFilename(String inputFilename) {
        // Keeps everything up to and including the last dot: "photo.png" with suffix "jpg" gives
        // "photo.jpg", while a name with no dot yields just "jpg".
        inputFilename = inputFilename.substring(0, inputFilename.lastIndexOf('.')+1);
        return inputFilename+suffix;
    }

    @Override
    protected void convertImpl(File source, File dest) throws IOException {
        RenderedImage image = ImageIO.read(source);
        if (!ImageIO.write(image, format, dest))
            throw new IOException("No writer for format [" + format + "] and this image.");
    }

}
