/*
 * Parses an IPv4 "a.b.c.d/len" string into four address bytes and a four-byte mask, then checks
 * whether other addresses fall in the same subnet by comparing their masked bytes.
 */
package com.selvario.net;

import com.selvario.util.Util;

import java.math.BigInteger;

/**
 * IPv4でのSubnetの計算処理を提供するクラス
 *
 */
public class SubnetAddress {

	byte[] addr;
	byte[] mask;
	int prefixLength;

	/**
	 * addrStr由来のIPアドレスにあたえられたprefix
	 * あるいはsubnetmaskを持つIPアドレスを示すSubnetAddressオブジェクトを構築する
	 */
	public SubnetAddress(String ipv4subnetString) {

		// prefix lengthを取得する
		int i = ipv4subnetString.indexOf('/');
		// Without a '/', or with '/' as the first character, the prefix length is 32, meaning a
		// single host.
		if (i > 0) {
			prefixLength = Util.toInt(ipv4subnetString.substring(i + 1), 32);
		} else {
			prefixLength = 32;
		}
		addr = addrToByte(i >= 0 ? ipv4subnetString.substring(0, i) : ipv4subnetString);

		BigInteger baseNumericMask = new BigInteger(1, new byte[] { -1, -1, -1, -1 });
		// the 33rd bit keeps the four mask bytes at [1..4], even for /0
		byte[] maskBits = baseNumericMask.shiftRight(prefixLength).xor(baseNumericMask).setBit(32).toByteArray();
		mask = new byte[4];
		for (i = 0; i < mask.length; i++) {
			mask[i] = maskBits[i + 1];
		}
	}

	/**
	 * addrStr由来のIPアドレスがこのオブジェクトのSubnetMaskにあてはまるか否かを返します.
	 * @return このAddressがあてはまるならtrue,あてはまらないならfalse
	 */

	public boolean match(String addrStr) {
		byte[] otherAddr = addrToByte(addrStr);
		for (int i = 0; i < 4; i++) {
			if ((addr[i] & mask[i]) != (otherAddr[i] & mask[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * addrStr由来のIPアドレスをbyte配列に変更します
	 *
	 */
	private byte[] addrToByte(String addrStr) {
		byte[] addr = new byte[4];// 未だIPv6には対応しない
		// IPアドレスをbyte配列に格納する
		String[] list = addrStr.split("\\.");
		// Fewer than four parts leave the trailing bytes at zero, while more than four overflow
		// the array; values above 127 turn negative in the byte cast, but the bit patterns
		// compared stay the same.
		for (int i = 0; i < list.length; i++)
			addr[i] = (byte) Util.toInt(list[i], 0);
		return addr;
	}
}
