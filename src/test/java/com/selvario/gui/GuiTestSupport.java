package com.selvario.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Drives windows in the gui tests: modal dialogs from a timer, keys, pixels on the screen. */
public class GuiTestSupport {

  /** Once a window of type shows, runs action on it on the event thread; after 10 s hides every window instead. */
  public static <T extends Window> void whenShown(Class<T> type, Consumer<T> action) {
    long end = System.currentTimeMillis() + 10000;
    Timer t = new Timer(50, null);
    t.addActionListener(e -> {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing()) {
          t.stop();
          action.accept(type.cast(w));
          return;
        }
      }
      if (System.currentTimeMillis() > end) {
        t.stop();
        for (Window w : Window.getWindows()) w.setVisible(false);
      }
    });
    t.start();
  }

  /** Hands a key press to the component's key listeners, as the focused component gets it. */
  public static void key(Component c, int keyCode) {
    KeyEvent ev = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
    for (KeyListener l : c.getKeyListeners()) l.keyPressed(ev);
  }

  /** The colour on the screen at (x, y) of a showing component, once painting has settled. */
  public static Color pixel(Component c, int x, int y) throws Exception {
    Robot r = new Robot();
    r.waitForIdle();
    Thread.sleep(300);
    SwingUtilities.invokeAndWait(() -> { });
    r.waitForIdle();
    Point p = c.getLocationOnScreen();
    return r.getPixelColor(p.x + x, p.y + y);
  }
}
