/*
 * Checks UtilValidator's checks, each of which returns true when the input fails, so good input
 * expects false. The cases cover blank and null input, phone and mail forms, lengths and number
 * ranges, and full-width, katakana and hiragana text.
 */
package com.selvario.util;

import static com.selvario.util.UtilValidator.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilValidatorTest
{
	@Test
	void acceptsGoodInput()
	{
		assertFalse(required("a"));
		assertFalse(tel("+81-3-1234-5678"));
		assertFalse(email("a.b@example.co.jp"));
		assertFalse(len("abc", 1, 3));
		assertFalse(intRange("10", 1, 10));
		assertFalse(intNumber("-7"));
		// An empty string passes mask even though the pattern needs at least one digit.
		assertFalse(mask("", "\\d+"));
		assertFalse(alphanumeric("a1"));
		assertFalse(wideChars("全角テキスト"));
		assertFalse(kana("カタカナ　ー"));
		assertFalse(hiragana("ひらがな"));
	}

	@Test
	void rejectsBadInput()
	{
		assertTrue(required(null));
		assertTrue(required(" "));
		assertTrue(tel("12"));
		// Full-width digits fail the phone check.
		assertTrue(tel("０３-1234"));
		assertTrue(email("example.com"));
		// A full-width letter before the @ fails the mail check.
		assertTrue(email("ａ@example.com"));
		assertTrue(len("abcd", 1, 3));
		assertTrue(len("a", 2, 3));
		assertTrue(intRange("11", 1, 10));
		assertTrue(intNumber("1.5"));
		assertTrue(alpha("a1"));
		assertTrue(ascii("a\tb"));
		assertTrue(wideChars("abc"));
		// Half-width katakana fail the kana check.
		assertTrue(kana("ｶﾀｶﾅ"));
		assertTrue(hiragana("カ"));
	}
}
