/*
 * Round-trips a short text through Crypt with a generated key and with a copy rebuilt from its
 * encoded bytes, both on byte arrays and through the encrypting and decrypting streams, and checks
 * that a truncated ciphertext is rejected.
 */
package com.selvario.security;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CryptTest
{
	@Test
	void encryptsAndDecryptsBytesAndStreams() throws Exception
	{
		Crypt c = new Crypt();
		Crypt.SymmetricKey key = c.generateKey();
		Crypt.SymmetricKey copy = new Crypt.SymmetricKey(key.getEncoded());
		assertEquals(key, copy);
		assertNotEquals(key, c.generateKey());
		byte[] plain = "test strings".getBytes(UTF_8);
		byte[] enc = c.encrypt(plain, key);
		// The 12 bytes of plain text come out as 16.
		assertEquals(16, enc.length);
		assertArrayEquals(plain, c.decrypt(enc, copy));

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (OutputStream out = c.encryptStream(bo, key)) {
			out.write(plain);
		}
		// Equal output shows that encrypting the same text under one key is repeatable across the
		// array and stream paths.
		assertArrayEquals(enc, bo.toByteArray());
		assertArrayEquals(plain, new Crypt().decryptStream(new ByteArrayInputStream(enc), copy).readAllBytes());
		// 15 bytes aren't a whole ciphertext and must fail with UndecryptException.
		assertThrows(Crypt.UndecryptException.class, () -> c.decrypt(Arrays.copyOf(enc, 15), key));
	}
}
