/*
 * Tests SKProperties: typed setters and getters for strings, ints, booleans, arrays and
 * StringConvertable objects, saving to a file in a directory that doesn't exist yet and loading it
 * back, defaults for missing or mismatched keys, replacing arrays, and load rejecting malformed
 * lines after keeping the good ones.
 */
package com.selvario.res;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SKPropertiesTest
{
	/**
	 * Encodes x and y separated by one space; decode accepts only that form.
	 */
	public static class Point implements StringConvertable
	{
		int x, y;
		public String encode() { return x + " " + y; }
		public void decode(String data) { String[] s = data.split(" "); x = Integer.parseInt(s[0]); y = Integer.parseInt(s[1]); }
	}

	@Test
	void storesTypedValuesSavesLoadsAndRemoves(@TempDir Path dir) throws Exception
	{
		// The sub directory doesn't exist yet, so save must create it.
		File f = dir.resolve("sub/a.properties").toFile();
		SKProperties p = new SKProperties();
		Point pt = new Point();
		pt.x = 3;
		pt.y = 4;
		p.set("name", "v");
		p.set("n", 3);
		p.set("b", true);
		p.set("arr", new String[] {"x", "y"});
		p.set("pt", pt);
		p.save(f);

		SKProperties q = new SKProperties(f);
		assertEquals("v", q.get("name"));
		assertEquals(3, q.getInt("n"));
		assertTrue(q.getBoolean("b"));
		assertArrayEquals(new String[] {"x", "y"}, q.getArray("arr"));
		assertEquals(4, ((Point) q.getObject("pt")).y);
		q.remove("name");
		assertNull(q.get("name"));
		assertEquals("d", q.get("name", "d"));
		assertEquals(7, q.getInt("name", 7));
		// n holds 3, not a boolean, so the getter without a default throws while the form with a
		// default returns false.
		assertThrows(IllegalArgumentException.class, () -> q.getBoolean("n"));
		assertFalse(q.getBoolean("n", false));
		// Saves back to the file the properties were loaded from.
		q.save();
		assertNull(new SKProperties(f).get("name"));
		// The stored pt is a comma-separated value whose second part is the encoded point, 3 4.
		assertEquals("3 4", new SKProperties(f).get("pt").split(",")[1]);
	}

	@Test
	void settingAShorterOrNullArrayDropsTheOldElements()
	{
		SKProperties p = new SKProperties();
		p.set("arr", new String[] {"x", "y", "z"});
		p.set("arr", new String[] {"q"});
		assertArrayEquals(new String[] {"q"}, p.getArray("arr"));
		p.set("arr", (Object[]) null);
		assertArrayEquals(new String[0], p.getArray("arr"));
	}

	@Test
	void rejectsBadLines()
	{
		SKProperties p = new SKProperties();
		// a=1 is applied before a:2 fails; the comment and blank lines are skipped.
		assertThrows(IOException.class, () -> p.load(new StringReader("# c\n\na=1\na:2")));
		assertEquals("1", p.get("a"));
		assertThrows(IOException.class, () -> p.load(new StringReader("junk")));
	}
}
