/*
 * Checks that DigestAuth accepts only the digest built from its own challenge and shared key: a
 * wrong key, another instance's challenge or arbitrary bytes all fail.
 */
package com.selvario.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DigestAuthTest
{
	@Test
	void acceptsOnlyTheDigestOfItsChallengeAndKey()
	{
		DigestAuth server = new DigestAuth("shared");
		String challenge = server.getChallangeAsBase64();
		assertTrue(server.auth(DigestAuth.createDigest(challenge, "shared")));
		assertFalse(server.auth(DigestAuth.createDigest(challenge, "other")));
		assertFalse(new DigestAuth("shared").auth(DigestAuth.createDigest(challenge, "shared")));
		assertFalse(server.auth(new byte[3]));
	}
}
