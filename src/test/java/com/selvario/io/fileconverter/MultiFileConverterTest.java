/*
 * Runs a MultiFileConverter over a small tree. It picks a converter by file suffix and mirrors the
 * directory layout into an output folder, copying any file that has no matching converter. Also
 * checks a failing image conversion and the age and suffix filename filters.
 */
package com.selvario.io.fileconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvario.io.fileconverter.impl.DeleteConverter;
import com.selvario.io.fileconverter.impl.ImageFormatConverter;
import com.selvario.io.fileconverter.impl.SimpleTextConverter;
import com.selvario.io.fileconverter.impl.SubstituteConverter;
import com.selvario.io.filefilter.OldFilter;
import com.selvario.io.filefilter.SuffixFilenameFilter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultiFileConverterTest
{
	@Test
	void mirrorsTreeThroughConvertersPerSuffix(@TempDir Path dir) throws Exception
	{
		File in = dir.resolve("in").toFile(), out = dir.resolve("out").toFile();
		new File(in, "sub").mkdirs();
		// The Shift_JIS text has CRLF line ends, which the text converter rewrites with the
		// platform separator.
		Files.write(new File(in, "a.txt").toPath(), "l1\r\nl2".getBytes("Shift_JIS"));
		// NAMES must become all, not worldS, so where keys overlap the longer one wins.
		Files.writeString(new File(in, "sub/b.tpl").toPath(), "hello NAME, NAMES");
		Files.writeString(new File(in, "c.tmp").toPath(), "x");
		Files.writeString(new File(in, "README").toPath(), "copy");
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(in, "d.PNG"));
		Map<Object, Object> words = new HashMap<Object, Object>();
		words.put("NAME", "world");
		words.put("NAMES", "all");

		MultiFileConverter m = new MultiFileConverter();
		m.addConverter("txt", new SimpleTextConverter());
		m.addConverter("tpl", new SubstituteConverter(words));
		// DeleteConverter removes the source and writes nothing to out.
		m.addConverter("tmp", new DeleteConverter());
		// Registered as png, it still matches d.PNG and writes d.bmp.
		m.addConverter("png", new ImageFormatConverter("bmp"));
		m.convertDir(in, out);

		String nl = System.lineSeparator();
		// A line separator follows the last line too.
		assertEquals("l1" + nl + "l2" + nl, Files.readString(new File(out, "a.txt").toPath()));
		assertEquals("hello world, all" + nl, Files.readString(new File(out, "sub/b.tpl").toPath()));
		assertFalse(new File(in, "c.tmp").exists());
		assertFalse(new File(out, "c.tmp").exists());
		assertEquals("copy", Files.readString(new File(out, "README").toPath()));
		assertEquals(3, ImageIO.read(new File(out, "d.bmp")).getWidth());

		Files.writeString(new File(in, "README").toPath(), "changed");
		new File(in, "README").setLastModified(1000);
		// The source is older than the existing copy, so the copy is not replaced.
		m.convertFile(new File(in, "README"), out);
		assertEquals("copy", Files.readString(new File(out, "README").toPath()));
	}

	@Test
	void imageWithNoWriterFails(@TempDir Path dir) throws Exception
	{
		File png = dir.resolve("e.png").toFile();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
		// ImageIO has no BMP writer for an image with alpha, so the converter throws and leaves no
		// output.
		assertThrows(IOException.class, () -> new ImageFormatConverter("bmp").convert(png, dir.toFile()));
		assertFalse(dir.resolve("e.bmp").toFile().exists());
	}

	@Test
	void filtersByAgeAndSuffix(@TempDir Path dir) throws Exception
	{
		File f = dir.resolve("a.TXT").toFile();
		f.createNewFile();
		// A file just created is not older than a minute.
		assertFalse(new OldFilter(60 * 1000).accept(f));
		f.setLastModified(1000);
		assertTrue(new OldFilter(60 * 1000).accept(f));
		// A file modified exactly at the cutoff date is not accepted.
		assertFalse(new OldFilter(new Date(1000)).accept(f));
		// The suffix match ignores case, so a.TXT passes for .txt.
		assertTrue(new SuffixFilenameFilter(".txt").accept(dir.toFile(), f.getName()));
		assertFalse(new SuffixFilenameFilter(".txt").accept(dir.toFile(), "a.bin"));
	}
}
