/*
 * Checks UtilImage on a two-colour test image. It covers the thumbnail modes that crop, pad, scale
 * by one side or stretch, the file-based wrappers that read, resize and rewrite images, and
 * pixel-level helpers for building, clearing, filling and tinting images.
 */
package com.selvario.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selvario.NotFoundException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilImageTest
{
	static final int RED = 0xff0000, BLUE = 0x0000ff;

	/** 200x100, left half red, right half blue */
	static BufferedImage source()
	{
		BufferedImage src = UtilImage.createBufferedImage(200, 100, false);
		Graphics g = src.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.BLUE);
		g.fillRect(100, 0, 100, 100);
		g.dispose();
		return src;
	}

	static int rgb(BufferedImage i, int x, int y)
	{
		// Drops the alpha byte so that pixels compare by colour alone.
		return i.getRGB(x, y) & 0xffffff;
	}

	@Test
	void makesThumbnailsInEachMode()
	{
		BufferedImage src = source();
		// The 100x20 box is wider than the 2:1 source, so scaling to width 100 (height 50) and
		// cutting the height keeps red on the left and blue on the right.
		BufferedImage cut = UtilImage.createThumbnail(UtilImage.Mode.FIT_WITH_CUT, src, 100, 20);
		assertEquals(new Dimension(100, 20), new Dimension(cut.getWidth(), cut.getHeight()));
		assertEquals(RED, rgb(cut, 0, 0));
		assertEquals(BLUE, rgb(cut, 99, 19));
		// For 50x50 the source scales to 100x50 and the width is cut; blue at x 49 shows the cut
		// is centred, keeping x 25 to 75.
		cut = UtilImage.createThumbnail(UtilImage.Mode.FIT_WITH_CUT, src, 50, 50);
		assertEquals(RED, rgb(cut, 0, 0));
		assertEquals(BLUE, rgb(cut, 49, 49));
		// The 100x50 content is centred vertically in 100x100, over rows 25 to 74, so y 10 is
		// black padding while y 70 and y 30 are content.
		BufferedImage pad = UtilImage.createThumbnail(UtilImage.Mode.FIT_WITH_PADDING, src, 100, 100);
		assertEquals(0, rgb(pad, 50, 10));
		assertEquals(RED, rgb(pad, 10, 70));
		assertEquals(BLUE, rgb(pad, 90, 30));
		// Width 0 lets the height decide: 200 x 20 / 100 gives a width of 40.
		BufferedImage prop = UtilImage.createThumbnail(UtilImage.Mode.PROPOTIONAL, src, 0, 20);
		assertEquals(new Dimension(40, 20), new Dimension(prop.getWidth(), prop.getHeight()));
		// FIT_NOTHING stretches to exactly 30x60, keeping blue at the bottom-right corner.
		BufferedImage fit = UtilImage.createThumbnail(UtilImage.Mode.FIT_NOTHING, src, 30, 60);
		assertEquals(BLUE, rgb(fit, 29, 59));
		assertThrows(NotFoundException.class, () -> UtilImage.createThumbnail(UtilImage.Mode.FIT_NOTHING, null, 1, 1));
	}

	@Test
	void writesThumbnailAndResizedFiles(@TempDir Path dir) throws Exception
	{
		File src = dir.resolve("src.png").toFile(), pad = dir.resolve("pad.png").toFile();
		UtilImage.writeTo(source(), "png", src);
		// With a white background the padding reads 0xffffff instead of black.
		UtilImage.createPaddedThumbnail(src, pad, 100, 100, Color.WHITE, "png");
		BufferedImage p = ImageIO.read(pad);
		assertEquals(new Dimension(100, 100), new Dimension(p.getWidth(), p.getHeight()));
		assertEquals(RED, rgb(p, 10, 70));
		assertEquals(BLUE, rgb(p, 90, 30));
		assertEquals(0xffffff, rgb(p, 50, 10));

		File prop = dir.resolve("prop.jpg").toFile();
		// A 2:1 source fitted into 50x50 gives 50x25.
		UtilImage.createProportionalThumbnail(src, prop, 50, 50, null);
		assertEquals(25, ImageIO.read(prop).getHeight());
		File shrink = dir.resolve("shrink.png").toFile();
		Files.copy(src.toPath(), shrink.toPath());
		// maxsize leaves an image already within 300 wide untouched and returns its size; at 60 it
		// rewrites the file as 60x30.
		assertEquals(new Dimension(200, 100), UtilImage.maxsize(shrink, 300, 0));
		assertEquals(new Dimension(60, 30), UtilImage.maxsize(shrink, 60, 0));
		assertEquals(30, ImageIO.read(shrink).getHeight());
		// resize rewrites the source file in place.
		UtilImage.resize(src, 40, 10, null);
		assertEquals(10, ImageIO.read(src).getHeight());
		File text = dir.resolve("x.png").toFile();
		Files.writeString(text.toPath(), "not an image");
		// A file that is not an image raises NotFoundException.
		assertThrows(NotFoundException.class, () -> UtilImage.createPaddedThumbnail(text, pad, 1, 1, null));
	}

	@Test
	void buildsFillsAndFiltersImages()
	{
		BufferedImage rgb = UtilImage.createBufferedImage(new int[] {0x123456, 0x00ff00}, 2, false);
		// Pixels given without alpha come back opaque, with 0xff in the top byte.
		assertEquals(0xff00ff00, rgb.getRGB(1, 0));
		BufferedImage argb = UtilImage.createBufferedImage(new int[] {0x80ff0000}, 1, true);
		assertEquals(0x80, argb.getRGB(0, 0) >>> 24);
		BufferedImage clear = UtilImage.createBufferedImage(1, 1, true);
		UtilImage.clear(clear);
		// The cleared pixel comes back as opaque green after the fill.
		assertEquals(0xff00ff00, UtilImage.fillBackground(clear, Color.GREEN).getRGB(0, 0));
		BufferedImage half = UtilImage._convert(new UtilImage().makeColoredImage(source(), new float[] {0.5f, 1, 1}), null);
		// Red scaled by 0.5 gives about 0x7f, within a tolerance of 1, while factor 1 leaves blue
		// unchanged.
		assertEquals(0x7f, half.getRGB(0, 0) >> 16 & 0xff, 1);
		assertEquals(BLUE, rgb(half, 199, 0));
	}
}
