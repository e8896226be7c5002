package com.selvario.util;

/**
 * string and number helpers.
 */
public class Util
{
	private static final String[][] ENTITIES = {
		{"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""}, {"apos", "'"}, {"nbsp", "\u00a0"},
	};

	/**
	 * @return true when s is null or holds only whitespace
	 */
	public static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	public static int toInt(String s, int defaultValue)
	{
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static long toLong(String s, long defaultValue)
	{
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static double toDouble(String s, double defaultValue)
	{
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * escapes s for the inside of a quoted JSON or JavaScript string literal.
	 */
	public static String toLiteral(String s)
	{
		StringBuilder buf = new StringBuilder(s.length() + 16);
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
			case '"': buf.append("\\\""); break;
			case '\\': buf.append("\\\\"); break;
			case '\n': buf.append("\\n"); break;
			case '\r': buf.append("\\r"); break;
			case '\t': buf.append("\\t"); break;
			default:
				if(c < 0x20) buf.append(String.format("\\u%04x", (int)c));
				else buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * escapes &amp; &lt; &gt; &quot; and ' for XML text and attribute values.
	 */
	public static String toXml(String s)
	{
		return encode(s, false);
	}

	/**
	 * as toXml, and characters outside ASCII as numeric character references.
	 */
	public static String encodeEntityRef(String s)
	{
		return encode(s, true);
	}

	private static String encode(String s, boolean nonAscii)
	{
		StringBuilder buf = new StringBuilder(s.length() + 16);
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String name = null;
			for(String[] e: ENTITIES) {
				if(e[1].charAt(0) == c && c < 0x80) name = e[0];
			}
			if(name != null) buf.append('&').append(name).append(';');
			else if(nonAscii && c >= 0x80) buf.append("&#").append(s.codePointAt(i)).append(';');
			else buf.append(c);
			if(nonAscii && Character.isHighSurrogate(c)) i++;
		}
		return buf.toString();
	}

	/**
	 * resolves named, decimal (&amp;#n;) and hexadecimal (&amp;#xh;) references. Unknown ones stay.
	 */
	public static String decodeEntityRef(String s)
	{
		StringBuilder buf = new StringBuilder(s.length());
		int i = 0;
		for(int amp; (amp = s.indexOf('&', i)) >= 0; ) {
			int semi = s.indexOf(';', amp);
			buf.append(s, i, amp);
			String value = semi < 0 ? null : entityValue(s.substring(amp + 1, semi));
			if(value == null) {
				buf.append('&');
				i = amp + 1;
			} else {
				buf.append(value);
				i = semi + 1;
			}
		}
		return buf.append(s.substring(i)).toString();
	}

	private static String entityValue(String name)
	{
		try {
			if(name.startsWith("#x") || name.startsWith("#X")) return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			if(name.startsWith("#")) return new String(Character.toChars(Integer.parseInt(name.substring(1))));
		} catch (IllegalArgumentException e) {
			return null;
		}
		for(String[] e: ENTITIES) {
			if(e[0].equals(name)) return e[1];
		}
		return null;
	}
}
