/*
 * English texts for common buttons and dialog captions. ResourceBundle falls back to this base
 * bundle when a locale-specific variant lacks a key.
 */
package com.selvario.res;

import java.util.ListResourceBundle;

public class def_resources extends ListResourceBundle{

	private static final String[][] contents={{"ok", "Ok"},
					{"cancel", "Cancel"},{"update", "Update"},
					{"yes", "Yes"}, {"no", "No"},{"add", "Add"},
					{"delete", "Delete"},{"clear", "Clear"},
					{"close", "Close"},{"exit", "Exit"},
					{"caption.error", "Error"},
					{"caption.warning", "Warning"},
					{"caption.confirm", "Confirmation"},
					{"FIXME", "not implement"}};

	@Override
	protected Object[][] getContents(){return contents;}
}
