/*
 * Checks that a key from MailAuth runs its stored command once, then is refused, and that old key
 * files stop working before sweep deletes them. Keys are file names in the folder passed to init,
 * so the test can backdate a key by changing its file's modification time.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailAuthTest
{
	/**
	 * The command appends its value to the List given as context, so the test sees whether and how
	 * often it ran.
	 */
	record Add(String v) implements MailAuth.Command
	{
		@SuppressWarnings("unchecked")
		public void execute(Object context) { ((List<String>) context).add(v); }
	}

	@Test
	void keysWorkOnceAndExpire(@TempDir Path dir) throws Exception
	{
		MailAuth a = new MailAuth();
		a.init(dir.resolve("keys").toFile());
		String key = a.generateKey(new Add("x"));
		List<String> ctx = new ArrayList<String>();
		a.auth(key).execute(ctx);
		assertEquals(List.of("x"), ctx);
		// A used key is spent, so a second auth gives null.
		assertNull(a.auth(key));
		assertNull(a.auth(null));
		// A key reached through a relative path into the folder is refused.
		assertNull(a.auth("../keys/" + a.generateKey()));

		a.setArrivePeriod(60 * 1000);
		String old = a.generateKey();
		File f = dir.resolve("keys").resolve(old).toFile();
		// Backdates the file two minutes, beyond the 60-second period set above.
		f.setLastModified(System.currentTimeMillis() - 120 * 1000);
		String fresh = a.generateKey();
		assertNull(a.auth(old));
		// auth refuses the old key but leaves its file; only sweep deletes it.
		assertTrue(f.exists());
		a.sweep();
		assertFalse(f.exists());
		// A key generated without a command runs a command of NULL_COMMAND's class.
		assertEquals(MailAuth.NULL_COMMAND.getClass(), a.auth(fresh).getClass());
	}
}
