package com.selvario.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * byte and text encodings: hex, Base64, URL encoding, digests and random bytes.
 */
public class Encoder
{
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static byte[] randomBytes(int length)
	{
		byte[] b = new byte[length];
		RANDOM.nextBytes(b);
		return b;
	}

	/**
	 * @return lower-case hex digits, safe in file names
	 */
	public static String encodeHex(byte[] b)
	{
		char[] c = new char[b.length * 2];
		for(int i = 0; i < b.length; i++) {
			c[i * 2] = HEX[(b[i] >> 4) & 0xf];
			c[i * 2 + 1] = HEX[b[i] & 0xf];
		}
		return new String(c);
	}

	/**
	 * @return Base64 without line breaks
	 */
	public static String encodeBase64(byte[] b)
	{
		return Base64.getEncoder().encodeToString(b);
	}

	public static String encodeBase64(String s, String charset)
	{
		try {
			return encodeBase64(s.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * decodes Base64, passing over whitespace and line breaks.
	 */
	public static byte[] decodeBase64(String s)
	{
		return Base64.getDecoder().decode(s.replaceAll("\\s", ""));
	}

	/**
	 * @param algorithm a MessageDigest name such as "sha-1"
	 */
	public static byte[] hash(byte[] b, String algorithm)
	{
		try {
			return MessageDigest.getInstance(algorithm).digest(b);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String encodeURL(String s, String enc)
	{
		try {
			return URLEncoder.encode(s, enc);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decodeURL(String s, String enc)
	{
		try {
			return URLDecoder.decode(s, enc);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
