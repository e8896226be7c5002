/*
 * Checks how UtilMobile tells the mobile carrier from the user agent, host name and address, and
 * from the domain of a mail address. analyzeUA and analyzeEmail return int bit flags,
 * getCarrierByUA returns a Carrier value, and isMobileUA and isMobileEmail return yes or no.
 */
package com.selvario.util;

import static com.selvario.util.UtilMobile.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilMobileTest
{
	/**
	 * A client address that none of the checks below count as mobile.
	 */
	static final String IP = "192.0.2.1";

	@Test
	void detectsCarrierFromAgentHostAndMail()
	{
		// The result ORs one flag for the host, one for the carrier and one for the handset's
		// generation.
		assertEquals(HOST_DOCOMO | DOCOMO | FOMA, analyzeUA("DoCoMo/2.0/N901iS", "p1.docomo.ne.jp", IP));
		assertEquals(Carrier.DOCOMO, getCarrierByUA("DoCoMo/1.0/P503i", "x.example.com", IP));
		assertEquals(Carrier.SOFTBANK, getCarrierByUA("SoftBank/1.0/910T", "w1.jp-t.ne.jp", IP));
		assertEquals(Carrier.AU, getCarrierByUA("KDDI-SA31 UP.Browser/6.2", "x.ezweb.ne.jp", IP));
		// An empty agent gives OTHER even from a carrier's host.
		assertEquals(Carrier.OTHER, getCarrierByUA("", "x.ezweb.ne.jp", IP));
		assertTrue(isMobileUA("Mozilla/5.0", "x.ezweb.ne.jp", IP));
		// The address alone can mark a request as mobile.
		assertTrue(isMobileUA("Mozilla/5.0", "x.example.com", "210.153.84.1"));
		assertFalse(isMobileUA("Mozilla/5.0", "x.example.com", IP));
		// A null host means not mobile, whatever the agent says.
		assertFalse(isMobileUA("DoCoMo/2.0/x", null, IP));

		// Domains are matched ignoring case.
		assertEquals(DOCOMO, analyzeEmail("a@DoCoMo.ne.jp"));
		assertEquals(EZWEB, analyzeEmail("b@ezweb.ne.jp"));
		assertEquals(VODAFONE, analyzeEmail("c@softbank.ne.jp"));
		assertEquals(WILLCOM, analyzeEmail("d@pdx.ne.jp"));
		// A subdomain of a mobile domain that matches no carrier gives UNKNOWN_MOBILE.
		assertEquals(UNKNOWN_MOBILE, analyzeEmail("e@x.i-get.ne.jp"));
		assertTrue(isMobileEmail("f@t.vodafone.ne.jp"));
		assertFalse(isMobileEmail("g@example.com"));
	}
}
