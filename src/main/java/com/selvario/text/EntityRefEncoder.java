package com.selvario.text;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies text from a reader to a writer, escaping &amp; &lt; &gt; and &quot; as entity references.
 * CANONICAL_INSTANCE also writes line breaks as character references (&amp;#13; &amp;#10;).
 */
public class EntityRefEncoder
{
	public static final EntityRefEncoder INSTANCE = new EntityRefEncoder(false);
	public static final EntityRefEncoder CANONICAL_INSTANCE = new EntityRefEncoder(true);

	private final boolean canonical;

	private EntityRefEncoder(boolean canonical)
	{
		this.canonical = canonical;
	}

	public void translate(Reader in, Writer out) throws IOException
	{
		for(int c; (c = in.read()) >= 0; ) {
			switch(c) {
			case '&': out.write("&amp;"); break;
			case '<': out.write("&lt;"); break;
			case '>': out.write("&gt;"); break;
			case '"': out.write("&quot;"); break;
			case '\r':
			case '\n':
				if(canonical) out.write("&#" + c + ";");
				else out.write(c);
				break;
			default: out.write(c);
			}
		}
	}
}
