/*
 * Checks that UtilOpt reads arguments by position and by short or long option name, falling back
 * to the given default when an argument is missing or does not parse.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilOptTest
{
	@Test
	void readsPositionsAndOptions()
	{
		String[] args = {"in.txt", "-N", "5", "--verbose", "--size", "70000000000"};
		assertEquals("in.txt", UtilOpt.get(args, 0, "d"));
		// Position 6 is past the end, so the default comes back.
		assertEquals("d", UtilOpt.get(args, 6, "d"));
		assertEquals(5, UtilOpt.getInt(args, 2, 0));
		// "in.txt" is not a number, so getInt gives the default 3.
		assertEquals(3, UtilOpt.getInt(args, 0, 3));
		assertTrue(UtilOpt.has(args, "v", "verbose"));
		// "n" finds "-N", so short names match ignoring case.
		assertTrue(UtilOpt.has(args, "n", null));
		assertFalse(UtilOpt.has(args, "q", "quiet"));
		assertEquals("5", UtilOpt.get(args, "n", "num", null));
		assertEquals(5, UtilOpt.getInt(args, "n", null, 0));
		// 70000000000 needs a long; as an int it does not fit, so getInt below gives -1.
		assertEquals(70000000000L, UtilOpt.getLong(args, null, "size", 0));
		assertEquals(-1, UtilOpt.getInt(args, "s", "size", -1));
		// "-n" is the last argument and has no value, so the default comes back.
		assertEquals("d", UtilOpt.get(new String[] {"x", "-n"}, "n", null, "d"));
	}
}
