package com.selvario.text;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of a tag, in their order. Names are lower-cased; values are kept raw (entity
 * references are not decoded). A valueless attribute has its name as value; a trailing "/" of
 * an empty-element tag is kept under the key "/".
 */
public class AttributeMap
{
	private final Map<String, String> map = new LinkedHashMap<String, String>();

	public AttributeMap()
	{
	}

	/**
	 * @param s attributes as written in a tag: name='x' value="y" bare=z checked /
	 */
	public AttributeMap(String s)
	{
		int i = 0, n = s.length();
		while(i < n) {
			char c = s.charAt(i);
			if(Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if(c == '/') {
				put("/", "/");
				i++;
				continue;
			}
			int start = i;
			while(i < n && "=/".indexOf(s.charAt(i)) < 0 && !Character.isWhitespace(s.charAt(i))) i++;
			String name = s.substring(start, i);
			while(i < n && Character.isWhitespace(s.charAt(i))) i++;
			if(i >= n || s.charAt(i) != '=') {
				put(name, name);
				continue;
			}
			i++;
			while(i < n && Character.isWhitespace(s.charAt(i))) i++;
			if(i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
				char q = s.charAt(i++);
				int end = s.indexOf(q, i);
				if(end < 0) end = n;
				put(name, s.substring(i, end));
				i = Math.min(end + 1, n);
			} else {
				start = i;
				while(i < n && !Character.isWhitespace(s.charAt(i))) i++;
				put(name, s.substring(start, i));
			}
		}
	}

	public String get(String name)
	{
		return map.get(name.toLowerCase());
	}

	public String put(String name, String value)
	{
		return map.put(name.toLowerCase(), value);
	}

	public String remove(String name)
	{
		return map.remove(name.toLowerCase());
	}

	/**
	 * @return the pairs as ' name="value"', each with a leading space; "" when empty
	 */
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		for(Map.Entry<String, String> e: map.entrySet()) {
			buf.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
		}
		return buf.toString();
	}
}
