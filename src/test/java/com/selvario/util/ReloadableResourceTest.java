/*
 * Checks that ReloadableString and ReloadableProperties read a file again only when its
 * modification time changes, from a File or a URL, and that turning auto reload off keeps the last
 * content. Each write sets an explicit time so the test does not depend on the file system clock.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReloadableResourceTest
{
	static void write(File f, String text, long time) throws Exception
	{
		Files.writeString(f.toPath(), text);
		// An explicit time, in milliseconds, lets the test choose whether a change is seen.
		f.setLastModified(time);
	}

	@Test
	void reloadsFileAndUrlWhenChanged(@TempDir Path dir) throws Exception
	{
		File f = dir.resolve("a.txt").toFile();
		write(f, "one", 10000);
		ReloadableString s = new ReloadableString(f, "UTF-8");
		ReloadableString u = new ReloadableString(f.toURI().toURL(), "UTF-8");
		assertEquals("one", s.get());
		assertEquals("one", u.get());
		// New content with the same time is not read, so reloading is driven by the modification
		// time alone.
		write(f, "two", 10000);
		assertEquals("one", s.get());
		f.setLastModified(20000);
		assertEquals("two", s.get());
		assertEquals("two", u.get());
		// Once auto reload is off, even a newer time does not bring in "three".
		s.setAutoReloadable(false);
		write(f, "three", 30000);
		assertEquals("two", s.get());

		File p = dir.resolve("a.properties").toFile();
		write(p, "k=v", 10000);
		ReloadableProperties props = new ReloadableProperties(p);
		assertEquals("v", props.getProperty("k"));
		// The later time makes getProperty load the file again.
		write(p, "k=w", 20000);
		assertEquals("w", props.getProperty("k"));
	}
}
