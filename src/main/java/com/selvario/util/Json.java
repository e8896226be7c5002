package com.selvario.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * lightweight json builder and parser
 */
public class Json
{
	//-- Generating -----------------------------------------------------------------
	
	/**
	 * Convert object to Json
	 * @param o object for Json literal
	 * @return JsonString
	 */
	public static String toString(Object o) {
		// Same as toString(o,null), so no getter is skipped.
		return toString(o,null);
	}

	/**
	 * Convert object to Json
	 * @param o object for Json literal
	 * @param ignoreGetters not to output from reflection
	 * @return JsonString
	 */
	public static String toString(Object o,Set<String> ignoreGetters)
	{
		StringBuilder buf = new StringBuilder(256);
		append(buf,o,ignoreGetters);
		return buf.toString();
	}
	
	//-- Parsing --------------------------------------------------------------------

	public static Object parse(String s)
	{
		// Null input, and any text shorter than two characters after trimming, yields the string
		// "error" instead of an exception, so a lone digit such as 7 is not parsed.
		if(s == null) return "error";
		s = s.trim();
		if(s.length() < 2) return "error";
		// strip enclosing parentheses: (Json)
		if(s.charAt(0) == '(' && s.charAt(s.length()-1) == ')') {
			s = s.substring(1,s.length()-1);
		}
		// Only one pair of parentheses is removed, and the text inside is trimmed again.
		s = s.trim();
		
		// Text after the first value is ignored, e.g. "[1] x" gives the one-element list;
		// malformed input throws a RuntimeException.
		return parseImpl(s).object;
	}
		
	/**
	 * Result of one parseImpl step: the value read, null for a literal null or for an empty slot
	 * before ']' or '}', and in remind the unread text starting at its first non-blank character.
	 */
	static class ParseResult {
		String remind;
		Object object;
	}
	
	static final Pattern CHAR_ENTITY = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
	
	/**
	 * Reads one value from the start of s. Array and object loops read each element or member by a
	 * recursive call, then need its remind to start with ',' to go on or with the closing bracket
	 * to finish; anything else fails with an exception. Null values are dropped, so [null,1] gives
	 * a one-element list and {"a":null} an empty map. A trailing comma is accepted: in [1,] the
	 * slot after the comma is the empty case before ']'.
	 */
	static ParseResult parseImpl(String s) {
		ParseResult r = new ParseResult();
		s = s.trim();
		// Empty input returns a result whose object and remind are both null.
		if(s.length()==0) return r;
		
		if(s.charAt(0) == '[') {
			s = s.substring(1);
			List<Object> list = new ArrayList<Object>();
			while(true) {
				ParseResult subResult = parseImpl(s);
				if(subResult.object != null) list.add(subResult.object);
				if(subResult.remind.charAt(0) == ']') {
					// base case
					r.object = list;
					r.remind = subResult.remind.substring(1).trim();
					break;
				} else if(subResult.remind.charAt(0) == ',') {
					s = subResult.remind.substring(1).trim();
					continue;
				} else {
					throw new RuntimeException("parse failed: " + s);
				}
			}
		} else if(s.charAt(0) == '{') {
			s = s.substring(1).trim();
			Map<String,Object> map = new HashMap<String,Object>();
			while(true) {
				int sep;
				String name;
				// Keys may be single-quoted, double-quoted or bare. A quoted key ends at the first
				// unescaped matching quote and its escapes are resolved. A bare key runs to the
				// first ':' and is trimmed. A '}' in place of a key ends an empty object.
				if(s.charAt(0) == '}') {
					// Keeping sep at 0 leaves the '}' in s, so the value parse below returns null
					// with remind "}" and the loop ends; this is how {} and a trailing comma
					// close.
					sep = 0;
					name = null;
				} else if(s.charAt(0) == '\'') {
					sep = endQuote(s);
					name = resolveEscape(s.substring(1,sep));
					// After the closing quote, blanks are skipped and a ':' is required; the value
					// then starts at the next non-blank character.
					sep = nextNonLWSP(s,sep+1);
					if(s.charAt(sep) != ':') throw new RuntimeException("parse failed: " + s);
					sep = nextNonLWSP(s,sep+1);
				} else if(s.charAt(0) == '"') {
					sep = endQuote(s);
					name = resolveEscape(s.substring(1,sep));
					sep = nextNonLWSP(s,sep+1);
					if(s.charAt(sep) != ':') throw new RuntimeException("parse failed: " + s);
					sep = nextNonLWSP(s,sep+1);
				} else {
					// The search starts at 1 so a bare key has at least one character; the name is
					// trimmed, e.g. in {k : 2} the key is "k".
					sep = s.indexOf(':',1);
					name = s.substring(0,sep).trim();
					sep = nextNonLWSP(s, sep+1);
				}
				s = s.substring(sep);
				ParseResult subResult = parseImpl(s);
				// A repeated key keeps its last non-null value, since put replaces the earlier
				// entry.
				if(subResult.object != null) map.put(name, subResult.object);
				if(subResult.remind.charAt(0) == '}') {
					// base case
					r.object = map;
					r.remind = subResult.remind.substring(1).trim();
					break;
				} else if(subResult.remind.charAt(0) == ',') {
					s = subResult.remind.substring(1).trim();
					continue;
				} else {
					throw new RuntimeException("parse failed: " + s);
				}
			}
		} else {
			int sep;
			if(s.charAt(0) == ']' || s.charAt(0) == '}') {
				// {} [] empty
				sep = 0; // r.object stays null
			} else if(s.charAt(0) == '\'') {
				// The string runs to the first unescaped matching quote.
				sep = endQuote(s);
				r.object = resolveEscape(s.substring(1,sep)); // string in ' '
				sep = nextNonLWSP(s, sep + 1);
			} else if(s.charAt(0) == '"') {
				sep = endQuote(s);
				r.object = resolveEscape(s.substring(1,sep)); // string in " "
				sep = nextNonLWSP(s, sep + 1);
			} else {
				// The token starts with the first character and ends at blank or separator, e.g.
				// in 12,3 the token is 12.
				sep = nextLWSPorSep(s,1);
				String token = s.substring(0,sep).trim();
				r.object = token;
				if(token.matches("-?\\d+(\\.\\d+)?"))
					r.object = Util.toDouble(token, 0.0);
				else if("null".equals(token))
					r.object = null;
				else if("false".equals(token))
					r.object = false;
				else if("true".equals(token))
					r.object = true;
				sep = nextNonLWSP(s,sep);
			}
			r.remind = s.substring(sep);
		}
		return r;
	}

	/**
	 * index of the quote that ends the string opened by the quote at 0, passing over escaped
	 * characters.
	 */
	static int endQuote(String s)
	{
		// A backslash moves the index by two, so an escaped quote is passed over: for 'it\'s' the
		// result is 6, the final quote.
		int i = 1;
		while(s.charAt(i) != s.charAt(0)) i += s.charAt(i) == '\\' ? 2 : 1;
		return i;
	}

	/**
	 * resolves escapes in one pass, so that an escaped backslash never starts another escape.
	 * Unknown escapes are kept as written.
	 */
	static String resolveEscape(String s)
	{
		StringBuilder buf = new StringBuilder(s.length());
		Matcher m = CHAR_ENTITY.matcher(s);
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// k indexes the short-escape letters, and the character at the same index in the
			// replacement string is output, e.g. t is index 2, giving a tab.
			int k = c == '\\' && i + 1 < s.length() ? "nrt\"'\\/".indexOf(s.charAt(i + 1)) : -1;
			if(k >= 0) {
				buf.append("\n\r\t\"'\\/".charAt(k));
				// Skipping the escaped character keeps it from starting another escape, so \\n
				// gives a backslash followed by n.
				i++;
			} else if(c == '\\' && m.region(i, s.length()).lookingAt()) {
				buf.append((char)Integer.parseInt(m.group(1),16));
				i = m.end() - 1;
			} else {
				// A backslash without a known escape is copied, and the following character is
				// copied on the next pass, so \x stays \x.
				buf.append(c);
			}
		}
		return buf.toString();
	}

	static int nextNonLWSP(String s,int index)
	{
		for(;;) { // skip space
			// Stops at the end of s, so a value that ends the text leaves an empty remind.
			if(index == s.length() || " \t\r\n".indexOf(s.charAt(index)) < 0) break;
			index ++;
		}
		return index;
	}

	static int nextLWSPorSep(String s,int index)
	{
		for(;;) { // skip token
			// The token ends at whitespace, ',', ']', '}' or the end of s.
			if(index == s.length() || " \t\r\n,]}".indexOf(s.charAt(index)) != -1) {
				break;
			}
			index ++;
		}
		return index;
	}

	//-- Object to Json -------------------------------------------------------------
	
	static class Prop {
		String name;
		Object value;

		public Prop(String name,Object v) {
			this.name  = name;
			this.value = v;
		}
	}

	/**
	 * Properties keep insertion order and are not deduplicated, so adding one name twice writes it
	 * twice.
	 */
	private final List<Prop> properties = new ArrayList<Prop>();
	/**
	 * Method names skipped when bean values are written; null skips none.
	 */
	private Set<String> ignoreGetters;

	public Set<String> getIgnoreGetters() {
		return ignoreGetters;
	}
	public void setIgnoreGetters(Set<String> ignoreGetters) {
		this.ignoreGetters = ignoreGetters;
	}

	public Prop get(int i)
	{
		return properties.get(i);
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public Json add(String name,Object v) {
		properties.add(new Prop(name,v));
		return this;
	}

	/**
	 * Properties are added in the map's iteration order.
	 */
	public Json addAll(Map<String,Object> v) {
		for(Map.Entry<String,Object> e : v.entrySet()) {
			add(e.getKey(),e.getValue());
		}
		return this;
	}

	@Override public String toString() 
	{
		StringBuilder buf = new StringBuilder(256);
		buf.append("{");
		boolean first = true;
		for(Prop p: properties) {
			if(first) first = false; else buf.append(',');
			// Names are escaped by Util.toLiteral and quoted; values go through append with this
			// instance's ignoreGetters.
			buf.append('"').append(Util.toLiteral(p.name)).append("\":");
			append(buf,p.value,ignoreGetters);
		}
		buf.append("}");
		return buf.toString();
	}

	/**
	 * The first matching type in this order decides the form, so an object that is both Iterable
	 * and Jsonable is written as an array. Strings, map keys and class names pass through
	 * Util.toLiteral, while enum text, Jsonable text and nested Json output are appended as they
	 * are.
	 */
	private static void append(StringBuilder buf,Object o,Set<String> ignoreGetters) {
		if(o == null) {
			buf.append("null");
		} else if(o instanceof Boolean) {
			buf.append(o.toString());
		} else if(o instanceof Number) {
			// Locale.ROOT fixes '.' as the decimal separator; the pattern has no grouping and at
			// most six fraction digits, e.g. 2.0 prints 2 and 3.14159265 prints 3.141593.
			buf.append(new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(o));
		} else if(o instanceof String) {
			buf.append('"').append(Util.toLiteral((String)o)).append('"');
		} else if(o instanceof Enum<?>) {
			buf.append('"').append(o).append('"');
		} else if(o instanceof Iterable<?>) {
			buf.append('[');
			boolean first = true;
			for(Object e: (Iterable<?>)o) {
				if(first) first = false; else buf.append(',');
				append(buf,e,ignoreGetters);
			}
			buf.append(']');
		} else if(o.getClass().isArray()) {
			buf.append('[');
			boolean first = true;
			int len = Array.getLength(o);
			for(int i=0;i<len;i++) {
				Object e = Array.get(o,i);
				if(first) first = false; else buf.append(',');
				append(buf,e,ignoreGetters);
			}
			buf.append(']');
		} else if(o instanceof Map) {
			buf.append('{');
			boolean first = true;
			for(Map.Entry<Object,?> e: ((Map<Object,?>)o).entrySet()) {
				if(first) first = false; else buf.append(',');
				// Keys of any type are written via String.valueOf, so a null key becomes "null".
				buf.append('"').append(Util.toLiteral(String.valueOf(e.getKey()))).append("\":");
				append(buf,e.getValue(),ignoreGetters);
			}
			buf.append('}');
		} else if (o instanceof Jsonable) {
			buf.append(((Jsonable) o).getJson());
		} else if (o instanceof Json) {
			// A nested Json uses its own ignoreGetters, not the set passed here.
			buf.append(o.toString());
		} else if (o instanceof Date) {
			buf.append('"').append(UtilDate.formatISO8601Date((Date)o)).append('"');
		} else if (o instanceof Class<?>) {
			buf.append('"').append(Util.toLiteral(((Class<?>)o).getName())).append('"');
		} else {
			// bean: output public getters by reflection
			buf.append('{');
			boolean first = true;
			// getMethods returns public methods, inherited ones included, in no fixed order, so
			// the property order in the output can vary.
			for(Method m: o.getClass().getMethods())
			{
				if(m.getParameterTypes().length == 0 && (m.getModifiers() & Modifier.PUBLIC) != 0 && m.getReturnType() != o.getClass())
				{
					String name = m.getName();
					// The set is matched against the method name, such as getName, before it is
					// turned into a property name.
					if(ignoreGetters != null && ignoreGetters.contains(name)) continue;
					String prop = UtilBean.getterToProp(name);
					if(prop != null)
					{
						if(first) first = false; else buf.append(',');
						buf.append('"').append(prop).append("\":");
						// A failing getter does not stop output: the quoted exception, or for
						// InvocationTargetException its cause, is written as the value.
						try {
							append(buf,m.invoke(o,(Object[])null),ignoreGetters);
						} catch (InvocationTargetException e) {
							buf.append('"').append(e.getTargetException()).append('"');
						} catch (Exception e) {
							buf.append('"').append(e).append('"');
						}
					}
				}
			}
			buf.append('}');
		}
	}
}
