/*
 * Plain document that accepts an insert or replacement only if the whole resulting text fully
 * matches the regex. A rejected edit is dropped silently. Composed input-method text and deletions
 * are not checked.
 */
package com.selvario.gui.component;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;

public class LimittedPatternDocument extends PlainDocument {
	/**
	 * Kept as a string; String.matches compiles it on every check.
	 */
	String pattern;

	public LimittedPatternDocument(String pattern) {
		this.pattern = pattern;
	}
	
	public void insertString(int offset, String str, AttributeSet attributes)
			throws BadLocationException {
		if (str == null) {
			return;
		}

		// for composed text
		if ((attributes != null)
				&& (attributes.isDefined(StyleConstants.ComposedTextAttribute))) {
			super.insertString(offset, str, attributes);
			return;
		}

		int length = getLength();
		String newValue;
		// Example with pattern "[0-9]{0,3}": content "12" plus "3" gives "123" and is accepted; a
		// fourth digit gives "1234" and is dropped.
		if (length == 0) {
			newValue = str;
		} else {
			String currentContent = getText(0, length);
			StringBuffer currentBuffer = new StringBuffer(currentContent);
			currentBuffer.insert(offset, str);
			newValue = currentBuffer.toString();
		}

		if (newValue.matches(pattern)) {
			super.insertString(offset, str, attributes);
		}
	}
	
	public void replace(int offset, int length, String s, AttributeSet attributeset)
			throws BadLocationException {
		// Deletions pass unchecked, so removing characters can leave text the pattern does not
		// match.
		if (s == null || s.length() == 0) {
			super.replace(offset, length, s, attributeset);
			return;
		}
		int totallLength = getLength();
		String currentContent = getText(0, totallLength);
		StringBuilder buf = new StringBuilder(currentContent);
		buf.replace(offset, offset+length, s);
		String newValue = buf.toString();
		//now filter.
		if (newValue.matches(pattern)) {
			// super.replace removes the range and then goes through insertString above, which
			// checks the same resulting text again.
			super.replace(offset, length, s,attributeset);
		}
	}	
	
}
