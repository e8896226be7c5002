package com.selvario.gui;

/** dispose() methodで後処理する（ダイアログなど dispose() できるものを対象にする） */
public interface Disposable {
  /**
   * Same signature as Window.dispose(), so a dialog subclass satisfies this with no extra code.
   */
  void dispose();
}
