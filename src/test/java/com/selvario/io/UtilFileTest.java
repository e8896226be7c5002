/*
 * Exercises UtilFile in a temporary directory: counter files holding one number, creating files
 * along with their parent directories, copying trees with and without a freshness check, sweeping
 * old files, recursive delete, and checks and reversible encodings for paths and file names.
 */
package com.selvario.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilFileTest
{
	@Test
	void countsInFiles(@TempDir Path dir) throws Exception
	{
		String counter = dir.resolve("count").toString();
		// A missing counter file yields the given default, while incrementing starts from 0 and
		// gives 1.
		assertEquals(7, UtilFile.loadNumber(counter, 7));
		assertEquals(1, UtilFile.incrementNumber(counter));
		assertEquals(2, UtilFile.incrementNumber(counter));
		UtilFile.writeNumber(counter, -5);
		assertEquals(-5, UtilFile.loadNumber(counter, 0));
		assertEquals(-4, UtilFile.incrementNumber(counter));
	}

	@Test
	void createsCopiesSweepsAndDeletes(@TempDir Path dir) throws Exception
	{
		File src = new File(dir.toFile(), "src"), x = new File(src, "b/x.txt");
		assertTrue(UtilFile.createFile(x));
		// Returns false because the file already exists.
		assertFalse(UtilFile.createFile(x.getPath()));
		Files.writeString(x.toPath(), "data");
		File out = new File(dir.toFile(), "out");
		UtilFile.copyTo(src, out);
		assertEquals("data", Files.readString(new File(out, "b/x.txt").toPath()));
		Files.writeString(x.toPath(), "new");
		x.setLastModified(1000);
		// With true, the older source (mtime 1000) does not overwrite the newer copy.
		UtilFile.copyTo(src, out, true, null);
		assertEquals("data", Files.readString(new File(out, "b/x.txt").toPath()));
		UtilFile.copyFile(x, new File(out, "c/y.txt"));
		assertEquals("new", Files.readString(new File(out, "c/y.txt").toPath()));

		new File(out, "b/x.txt").setLastModified(1000);
		File fresh = new File(out, "fresh");
		UtilFile.createFile(fresh);
		// Removes files older than one minute; b held only the old x.txt and is removed too, while
		// the newer files stay.
		UtilFile.sweep(out, 60 * 1000, true);
		assertFalse(new File(out, "b").exists());
		assertTrue(new File(out, "c/y.txt").exists());
		assertTrue(fresh.exists());
		assertTrue(UtilFile.delete(src));
		assertFalse(src.exists());
	}

	@Test
	void createsAndCopiesToBareFileNames(@TempDir Path dir) throws Exception
	{
		// Relative names with no parent directory, created in the working directory and deleted in
		// finally.
		File plain = new File("UtilFileTest-plain.tmp"), copy = new File("UtilFileTest-copy.tmp");
		try {
			assertTrue(UtilFile.createFile(plain.getPath()));
			Files.writeString(dir.resolve("x"), "data");
			UtilFile.copyFile(dir.resolve("x").toFile(), copy);
			assertEquals("data", Files.readString(copy.toPath()));
		} finally {
			plain.delete();
			copy.delete();
		}
	}

	@Test
	void checksPathsAndEncodesFileNames()
	{
		assertTrue(UtilFile.isValidPath("a/b.txt"));
		assertFalse(UtilFile.isValidPath("a/../b"));
		assertFalse(UtilFile.isValidPath("../b"));
		assertFalse(UtilFile.isValidPath("a\nb"));
		String name = "http://h:8/a b/é_=?.txt";
		String encoded = UtilFile.encodeForFilename(name);
		// ':' becomes _@ and '/' becomes _, while space, é (as its UTF-8 bytes), '_', '=' and '?'
		// become =XX escapes.
		assertEquals("http_@__h_@8_a=20b_=C3=A9=5F=3D=3F.txt", encoded);
		assertEquals(name, UtilFile.decodeFilename(encoded));
		// A truncated escape is left as written.
		assertEquals("a=", UtilFile.decodeFilename("a="));
		assertEquals("a=4", UtilFile.decodeFilename("a=4"));
		assertEquals(new File("/"), UtilFile.getRoot(new File("/tmp/x")));
	}
}
