package com.selvario.text.html;

import com.selvario.io.UtilIO;
import com.selvario.text.AttributeMap;
import com.selvario.text.Header;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A lexer for HTML and XML that reports start tags, end tags, text and comments to a Handler.
 * When the document declares another encoding than the one given (&lt;?xml encoding?&gt; or a
 * meta charset), the handler is reset and the document is read again in that encoding.
 */
public class HTMLLex
{
	/**
	 * Receives the parts of a document in their order. A false return ends the parse.
	 */
	public interface Handler
	{
		/**
		 * A start tag; the map is the tag's own. An empty-element tag (&lt;x/&gt;) holds the
		 * key "/" and is not followed by leave.
		 */
		boolean enter(String name, AttributeMap attributes);

		/**
		 * A run of text between two tags, raw (entity references are not decoded).
		 */
		void text(String s);

		/**
		 * A comment, a doctype or a processing instruction, with its markup.
		 */
		boolean comment(String s);

		boolean leave(String name);

		/**
		 * Drops all that was reported so far: the document is read again from its start.
		 */
		void reset();
	}

	private final Handler handler;

	public HTMLLex(Handler handler)
	{
		this.handler = handler;
	}

	public void parse(InputStream in, String enc) throws IOException
	{
		byte[] b = UtilIO.load(in);
		String declared = lex(new String(b, enc), enc);
		if(declared != null) {
			handler.reset();
			lex(new String(b, declared), null);
		}
	}

	/**
	 * @param enc the encoding s was decoded with; null when a declared encoding is not to be looked for
	 * @return the declared encoding when it differs from enc (the lex stops there), else null
	 */
	private String lex(String s, String enc)
	{
		int n = s.length();
		int i = s.startsWith("\uFEFF") ? 1 : 0;
		int textStart = i;
		while((i = s.indexOf('<', i)) >= 0 && i + 1 < n) {
			char c = s.charAt(i + 1);
			String end = c == '!' ? (s.startsWith("<!--", i) ? "-->" : ">") : c == '?' ? "?>" : c == '/' ? ">" : null;
			int close;
			if(end != null) {
				close = s.indexOf(end, i + 2);
				close = close < 0 ? -1 : close + end.length();
			} else if(Character.isLetter(c)) {
				close = tagEnd(s, i + 1);
			} else {
				i++;
				continue;
			}
			if(close < 0) break;
			text(s, textStart, i);
			String tag = s.substring(i, close);
			boolean goOn;
			if(c == '/') {
				goOn = handler.leave(tag.substring(2, tag.length() - 1).trim());
			} else if(c == '!' || c == '?') {
				if(enc != null && tag.startsWith("<?xml")) {
					String declared = otherEncoding(new AttributeMap(tag.substring(5, tag.length() - 2)).get("encoding"), enc);
					if(declared != null) return declared;
				}
				goOn = handler.comment(tag);
			} else {
				String body = tag.substring(1, tag.length() - 1);
				int j = 0;
				while(j < body.length() && body.charAt(j) != '/' && !Character.isWhitespace(body.charAt(j))) j++;
				String name = body.substring(0, j);
				AttributeMap attributes = new AttributeMap(body.substring(j));
				if(enc != null && "meta".equalsIgnoreCase(name)) {
					String charset = attributes.get("charset");
					if(charset == null && "content-type".equalsIgnoreCase(attributes.get("http-equiv")))
						charset = new Header(attributes.get("content")).getParam("charset");
					String declared = otherEncoding(charset, enc);
					if(declared != null) return declared;
				}
				goOn = handler.enter(name, attributes);
				if(attributes.get("/") == null && ("script".equalsIgnoreCase(name) || "style".equalsIgnoreCase(name))) {
					// the content is text up to the end tag, whatever it holds
					int e = close;
					while(e < n && !s.regionMatches(true, e, "</" + name, 0, name.length() + 2)) e++;
					if(e < n) {
						text(s, close, e);
						close = e;
					}
				}
			}
			if(!goOn) return null;
			i = textStart = close;
		}
		text(s, textStart, n);
		return null;
	}

	/**
	 * @return the index after the '>' that ends the tag begun before from, skipping quoted values; -1 when none
	 */
	private static int tagEnd(String s, int from)
	{
		char quote = 0;
		for(int i = from; i < s.length(); i++) {
			char c = s.charAt(i);
			if(quote != 0) {
				if(c == quote) quote = 0;
			} else if(c == '"' || c == '\'') {
				// a quote opens a value only after '='
				int k = i - 1;
				while(k > from && Character.isWhitespace(s.charAt(k))) k--;
				if(s.charAt(k) == '=') quote = c;
			} else if(c == '>') {
				return i + 1;
			}
		}
		return -1;
	}

	private void text(String s, int from, int to)
	{
		if(from < to) handler.text(s.substring(from, to));
	}

	private static String otherEncoding(String declared, String enc)
	{
		if(declared == null) return null;
		try {
			return Charset.forName(declared.trim()).equals(Charset.forName(enc)) ? null : declared.trim();
		} catch(IllegalArgumentException e) {
			return null;
		}
	}
}
