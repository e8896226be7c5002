/*
 * Checks UtilIO: saving and loading files in given encodings, loading streams and readers through
 * small buffers, copying streams with and without closing the target, and closing quietly.
 */
package com.selvario.io;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilIOTest
{
	@Test
	void savesLoadsAndRedirects(@TempDir Path dir) throws Exception
	{
		File f = dir.resolve("a.txt").toFile();
		UtilIO.save(f, "0123456789");
		// The shorter second save replaces the ten digits, so the file holds only äb.
		UtilIO.save(f, "äb");
		assertEquals("äb", UtilIO.load(f, "UTF-8"));
		UtilIO.save(f, "äb", "ISO-8859-1");
		// ISO-8859-1 stores ä as the single byte 0xe4.
		assertArrayEquals(new byte[] {(byte) 0xe4, 'b'}, UtilIO.load(f));

		byte[] data = "some text".getBytes(UTF_8);
		// Buffers of 2 and 3 are shorter than the data, so each load must loop until the end of
		// the stream.
		assertArrayEquals(data, UtilIO.load(new ByteArrayInputStream(data), 2));
		assertEquals("some text", UtilIO.load(new ByteArrayInputStream(data), "UTF-8", 3));
		assertEquals("abc", UtilIO.load(new StringReader("abc"), 2));

		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream() {
			@Override public void close() { write('!'); }
		};
		// false leaves out open, so no '!' is written.
		UtilIO.redirect(in, out, false, 4);
		assertEquals("some text", out.toString());
		// The two-argument form closes out, which appends '!'.
		UtilIO.redirect(new ByteArrayInputStream(data), out);
		assertEquals("some textsome text!", out.toString());
	}

	@Test
	void closesQuietly()
	{
		OutputStream failing = new OutputStream() {
			public void write(int b) {}
			@Override public void close() throws IOException { throw new IOException(); }
		};
		// The IOException from close is swallowed, and a null stream is accepted.
		UtilIO.close(failing);
		UtilIO.close((InputStream) null);
		assertThrows(IOException.class, () -> UtilIO.load(new File("/nonexistent/x")));
	}
}
