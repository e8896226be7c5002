/*
 * Japanese versions of the same keys. ResourceBundle.getBundle picks them when the default
 * locale's language is Japanese, with def_resources as the fallback.
 */
package com.selvario.res;

import java.util.ListResourceBundle;

public class def_resources_ja extends ListResourceBundle{

	private static final String[][] contents={{"ok", "OK"},
					{"cancel", "キャンセル"},{"update", "更新"},
					{"yes", "はい"}, {"no", "いいえ"},
					{"add", "追加"},{"delete", "削除"},
					{"clear", "クリア"},{"close", "閉じる"},
					{"exit", "終了"},{"caption.error", "エラー"},
					{"caption.warning", "警告"},
					{"caption.confirm", "確認"},
					{"FIXME", "未実装です。"}};

	@Override
	protected Object[][] getContents(){return contents;}
}
