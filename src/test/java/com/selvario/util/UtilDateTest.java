/*
 * Checks that UtilDate formats and parses RFC 1123 and ISO 8601 text, reads loose local text in
 * the GMT+9 zone, and formats or zeroes parts of a date in the default zone. Most parses are
 * compared with the one fixed instant in D.
 */
package com.selvario.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class UtilDateTest
{
	static final Date D = new Date(784111777000L); // Sun, 06 Nov 1994 08:49:37 GMT

	@Test
	void formatsAndParsesRfc1123AndIso8601()
	{
		assertEquals("Sun, 06 Nov 1994 08:49:37 GMT", UtilDate.formatRFC1123Date(D));
		assertEquals(D, UtilDate.parseRFC1123Date("Sun, 06 Nov 1994 08:49:37 GMT"));
		// 17:49:37 at +09:00 is 08:49:37 GMT, the same instant.
		assertEquals(D, UtilDate.parseRFC1123Date("Sun, 06 Nov 1994 17:49:37 +09:00"));
		// The form with no comma and the year last is accepted too.
		assertEquals(D, UtilDate.parseRFC1123Date("Sun Nov 06 08:49:37 1994"));
		assertNull(UtilDate.parseRFC1123Date("never"));
		assertEquals("1994-11-06T08:49:37Z", UtilDate.formatISO8601Date(D));
		assertEquals(D, UtilDate.parseISO8601Date("1994-11-06T08:49:37Z"));
		// The basic form without dashes also takes an offset.
		assertEquals(D, UtilDate.parseISO8601Date("19941106T17:49:37+09:00"));
	}

	@Test
	void parsesLooseTextInJapanTime()
	{
		// Text without a zone is read as GMT+9: 17:49:37 there is 08:49:37 GMT, the instant in D.
		assertEquals(D, UtilDate.parse("1994-11-06 17:49:37"));
		// ".5" is half a second, 500 ms past D, and the day without a leading zero is accepted.
		assertEquals(D.getTime() + 500, UtilDate.parse("1994/11/6 17:49:37.5").getTime());
		assertEquals(D, UtilDate.parse("19941106174937"));
		assertEquals(D, UtilDate.parse("19941106", 17, 49, 37));
		// The month is read in GMT+9 so the result does not hang on the test machine's zone; MONTH
		// counts from 0, so 11 is December.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+9"));
		c.setTime(UtilDate.parse("12/25"));
		assertEquals(11, c.get(Calendar.MONTH));
		assertEquals(25, c.get(Calendar.DATE));
		// Blank text gives null, while text that cannot be read throws.
		assertNull(UtilDate.parse(" "));
		assertThrows(IllegalArgumentException.class, () -> UtilDate.parse("tomorrow"));
		// An offset of one day is 24 × 3600 × 1000 = 86,400,000 ms later.
		long day = UtilDate.getDateWithOffset(0, 0, 1).getTime() - UtilDate.getDateWithOffset(0, 0, 0).getTime();
		assertEquals(24 * 3600 * 1000L, day);
	}

	@Test
	void formatsAndOmitsInDefaultZone()
	{
		Calendar c = Calendar.getInstance();
		c.set(2004, Calendar.DECEMBER, 1, 10, 20, 30);
		c.set(Calendar.MILLISECOND, 5);
		Date d = c.getTime();
		assertEquals("2004/12/01", UtilDate.formatDate(d));
		assertEquals("2004/12/01 10:20:30", UtilDate.formatTime(d));
		assertEquals("2004/12/01 10:20:30.005", UtilDate.formatMS(d));
		assertEquals("", UtilDate.formatMS(null));
		// The six flags go year to second; true zeroes that field, so hours, minutes and seconds
		// clear while the milliseconds stay.
		assertEquals("2004/12/01 00:00:00.005", UtilDate.formatMS(UtilDate.omit(d, false, false, false, true, true, true)));
		// Clearing month and day sets them to the first month and first day, not to zero.
		assertEquals("2004/01/01 10:20:30.005", UtilDate.formatMS(UtilDate.omit(d, false, true, true, false, false, false)));
	}
}
