/*
 * Plain document that refuses any insert whose result would exceed maxLength characters. The
 * refused string is dropped whole, not truncated. Composed input-method text is not counted
 * against the limit.
 */
package com.selvario.gui.component;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;

public class MaxLengthDocument extends PlainDocument {
	int maxLength;
	
	public MaxLengthDocument(int maxLength) {
		this.maxLength = maxLength;	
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
		// Example: maxLength 5 and content length 3. Pasting "abc" would give 6, so nothing is
		// inserted.
		if(length + str.length() <= maxLength)
			super.insertString(offset, str, attributes);
	}
}
