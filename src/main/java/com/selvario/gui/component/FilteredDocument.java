/*
 * Plain document that rewrites its own content through a regex. Each insert or replace first
 * builds the full text the edit would produce, then applies Matcher.replaceFirst with the stored
 * replacement. It then swaps the whole content for the result. Composed text from an input method
 * and deletions go through unchanged.
 */
package com.selvario.gui.component;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;

public class FilteredDocument extends PlainDocument {
	Pattern pattern;
	String replacement;
	
	public FilteredDocument(String pattern, String replacement) {
		// Compiled once per document. The replacement follows Matcher.replaceFirst rules, so "$1"
		// refers to a group and a literal "$" or "\" must be escaped.
		this.pattern = Pattern.compile(pattern);
		this.replacement = replacement;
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
 		// An empty document needs no merge: the inserted string alone is filtered.
 		if ((offset == 0) && (length == 0)) {
 			newValue = str;
 			//now filter.
 			Matcher m = pattern.matcher(newValue);			
 			newValue = m.replaceFirst(replacement);
 			
 			super.insertString(0, newValue, attributes);
 		} else {
 			// Merge example: content "ab" with "c" inserted at offset 1 gives "acb", which is then
 			// filtered as a whole.
 			String currentContent = getText(0, length);
 			StringBuffer currentBuffer = new StringBuffer(currentContent);
 			currentBuffer.insert(offset, str);
 			newValue = currentBuffer.toString();
 			//now filter.
 			Matcher m = pattern.matcher(newValue);			
 			newValue = m.replaceFirst(replacement);
 			
 			// Removing everything and reinserting at 0 replaces the edited range with the filtered
 			// whole text.
 			super.remove(0, length);
 			super.insertString(0, newValue, attributes);
 		}
 	}
 	
 	public void replace(int offset, int length, String s, AttributeSet attributeset)
 			throws BadLocationException {
		// A null or empty s is a pure deletion and is passed through without filtering.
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
		Matcher m = pattern.matcher(newValue);			
		newValue = m.replaceFirst(replacement);
 		
		// The whole content is replaced with the filtered text, not just the edited range.
		// super.replace would reinsert through insertString above and filter a second time.
		super.remove(0, totallLength);
		super.insertString(0, newValue, attributeset);
 	}
}
