/*
 * Checks SubnetAddress prefix matching: both ends of a /24, a subnet written with a host address,
 * a /12 that doesn't fall on an octet boundary, a bare address that matches only itself, and a /0
 * that matches any address.
 */
package com.selvario.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SubnetAddressTest {

	@Test
	void matchesAddressesInsideTheSubnetOnly() {
		SubnetAddress lan = new SubnetAddress("192.168.10.0/24");
		assertTrue(lan.match("192.168.10.0"));
		assertTrue(lan.match("192.168.10.255"));
		assertFalse(lan.match("192.168.11.1"));
		// written with a host address: still the whole subnet
		SubnetAddress fromHost = new SubnetAddress("192.168.1.5/24");
		assertTrue(fromHost.match("192.168.1.5"));
		assertTrue(fromHost.match("192.168.1.200"));
		assertFalse(fromHost.match("192.168.2.5"));
		SubnetAddress odd = new SubnetAddress("172.16.0.0/12");
		assertTrue(odd.match("172.31.255.255"));
		// 172.32 lies just past the /12, whose range runs from 172.16 to 172.31.
		assertFalse(odd.match("172.32.0.1"));
		assertFalse(odd.match("10.16.0.1"));
		SubnetAddress host = new SubnetAddress("127.0.0.1");
		assertTrue(host.match("127.0.0.1"));
		assertFalse(host.match("127.0.0.2"));
		assertTrue(new SubnetAddress("0.0.0.0/0").match("203.0.113.9"));
	}
}
