/*
 * Checks VFile in both forms: named bytes held in memory, and a file on disk read when asked for,
 * with the content type taken from the name's extension.
 */
package com.selvario.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VFileTest
{
	@Test
	void holdsContentInMemoryOrOnDisk(@TempDir Path dir) throws Exception
	{
		VFile mem = new VFile("a.txt", "hi".getBytes());
		assertEquals("text/plain", mem.getContentType());
		assertArrayEquals("hi".getBytes(), mem.open().readAllBytes());
		// Equality ignores content: the same name with empty bytes equals mem.
		assertEquals(new VFile("a.txt", new byte[0]), mem);

		File f = dir.resolve("b.png").toFile();
		Files.writeString(f.toPath(), "disk");
		f.setLastModified(5000);
		VFile disk = new VFile(f);
		assertEquals("image/png", disk.getContentType());
		assertEquals("disk", new String(disk.load()));
		assertEquals("disk", new String(disk.open().readAllBytes()));
		// A disk VFile holds no bytes; load and open read the file each time.
		assertNull(disk.getBytes());
		assertEquals(5000, disk.getLastModified());
		assertEquals("application/octet-stream", new VFile("c.unknownext", new byte[0]).getContentType());
	}
}
