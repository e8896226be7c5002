/*
 * A button that tracks the mouse in the state field and paints a sunken grey 3D rectangle while
 * pressed, or a raised rectangle in the background colour otherwise. The constructor installs one
 * of two mouse listeners. In normal mode the action fires on release, but only if the pointer did
 * not leave or drag outside first. In repeat mode the action fires at once on press. A background
 * thread then waits 400 ms and, while the button stays pressed, queues further actions on the
 * event thread every 40 ms. Release and exit wake that thread through its monitor. Actions reach
 * every registered listener through one multicaster chain.
 */
package com.selvario.gui.component;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * 汎用ボタン。
 * 擬似3Dボタン風。マウスで押下している間は色が変わる。
 */
public class SKButton extends SKComponent {

    /** ボタン状態：マウスが離れている */
    protected static final int MOUSE_RELEASED = 0;

    /** ボタン状態：マウスがのっている */
    protected static final int MOUSE_ENTERED = 1;

    /** ボタン状態：マウスが押されている */
    protected static final int MOUSE_PRESSED = 2;

    /** ボタンの状態。MOUSE_xxx で表される。 */
    protected int state;

    /** ActionListener */
    private ActionListener actionListener;

    /**
     * コンストラクタ。
     * @param isRepeat ボタン押下中にアクションを連続的に出すなら true
     *　　　　　　　　　通常は false
     */
    public SKButton(boolean isRepeat) {
        if (isRepeat) {
            addMouseListener(
                new MouseAdapter() {
                    Thread timer = null; // 連続発行用スレッド

                    public void mousePressed(MouseEvent ev) {
                        state = MOUSE_PRESSED;
                        fireAction();
                        
                        // A thread left over from an earlier press is reused rather than a second
                        // one being started. The thread clears timer itself when it ends, which
                        // lets the next press start a new one.
                        if (timer == null) {
                            // mousePressed受信から指定時間内に MouseRelease が入る場合はアクションは
                            // 1回だけ。そうでなければ、1回目は即時、2回目以降は Timer の時間ごとに
                            // アクションを出す
                            timer = new Thread() {
                                // run is synchronized on the thread object, so its wait calls hold
                                // that monitor, and mouseReleased and mouseExited can wake it with
                                // notify on the same object.
                                public synchronized void run() {
                                    try {
                                        // ここで指定時間待っても状態が PRESSED なら
                                        // timer ループに入る
                                        wait(400);
                                        
                                        if (state != MOUSE_PRESSED) {
                                            timer = null;
                                            return; // すぐリリースされれば即終了
                                        }
                                        
                                        // ここからループ
                                        // Each repeat is handed to the event thread, where
                                        // listeners expect to run.
                                        while (state == MOUSE_PRESSED) {
                                            // This runs on the timer thread, so each repeat is
                                            // queued rather than called directly.
                                            EventQueue.invokeLater(SKButton.this::fireAction);
                                            wait(40);
                                        }
                                    }
                                    catch (InterruptedException ex) { }

                                    timer = null;
                                }
                            };
                            timer.start();
                        }

                        repaint();
                    }

                    public void mouseReleased(MouseEvent ev) {
                        // If the pointer already left (mouseExited) or dragged outside, the
                        // release is ignored and the state stays released.
                        if (state == MOUSE_RELEASED)
                            return;
                        
                        state = MOUSE_ENTERED;

                        // もし timer が走っていたらストップさせる
                        if (timer != null) {
                            // notify is only legal while holding the monitor of the object it is
                            // called on, so the call is wrapped in a block on the thread.
                            synchronized (timer) {
                                timer.notify();
                            }
                        }
                        repaint();
                    }
                    public void mouseEntered(MouseEvent ev) {
                        state = MOUSE_ENTERED;
                        repaint();
                    }
                    public void mouseExited(MouseEvent ev) {
                        state = MOUSE_RELEASED;

                        // もしかしたら timer が走っているかもしれないのでストップさせる
                        if (timer != null) {
                            synchronized (timer) {
                                timer.notify();
                            }
                        }
                        repaint();
                    }
                }
            );
        }
        else {
            addMouseListener(
                new MouseAdapter() {
                    public void mousePressed(MouseEvent ev) {
                        state = MOUSE_PRESSED;
                        repaint();
                    }
                    public void mouseReleased(MouseEvent ev) {
                        if (state == MOUSE_RELEASED)
                            return;

                        state = MOUSE_ENTERED;
                        // The action fires only when the press ends inside the button. An exit or
                        // an outside drag sets MOUSE_RELEASED, and the early return above then
                        // skips this call.
                        fireAction();
                        repaint();
                    }
                    public void mouseEntered(MouseEvent ev) {
                        state = MOUSE_ENTERED;
                        repaint();
                    }
                    public void mouseExited(MouseEvent ev) {
                        state = MOUSE_RELEASED;
                        repaint();
                    }
                }
            );
        }
        addMouseMotionListener(
            new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent ev) {
                    // Dragging inside the button keeps the current state. Leaving it resets the
                    // state, which cancels a normal click and ends the repeat loop at its next
                    // check.
                    if (SKButton.this.contains(ev.getX(), ev.getY())) {
                        return;
                    }
                    // ボタン外でのドラッグはキャンセル
                    state = MOUSE_RELEASED;
                }
            }
        );
    }

    /**
     * The pressed look depends on isEnabled, so the button is repainted whenever that changes.
     */
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        repaint();
    }

    // 描画
    protected void paintComponent(Graphics g) {

        // 背景を塗りつぶす
        if (state == MOUSE_PRESSED && isEnabled()) {
            // A disabled button never shows the sunken look, even while the mouse is held on it.
            g.setColor(new Color(120,120,120));
            g.fill3DRect(0, 0, getWidth()-1, getHeight()-1, false);
        }
        else {
            g.setColor(getBackground());
            g.fill3DRect(0, 0, getWidth()-1, getHeight()-1, true);
        }
    }

    /**
     * アクションリスナを登録する
     * @param al アクションリスナ
     */
    public void addActionListener(ActionListener al) {
        // AWTEventMulticaster.add returns the other argument when one is null, so the first
        // listener is stored directly and later ones are chained.
        actionListener = AWTEventMulticaster.add(actionListener, al);
    }

    /**
     * アクションリスナを取り除く
     * @param al アクションリスナ
     */
    public void removeActionListener(ActionListener al) {
        actionListener = AWTEventMulticaster.remove(actionListener, al);
    }

    /**
     * アクションリスナから ActionEventを送出する。
     */
    protected void fireAction() {
        // A disabled button sends no events. This also covers the repeats queued by the timer
        // thread.
        if (!isEnabled())
            return;

        if (actionListener != null) {
            // The event is built with a null action command, so listeners can tell buttons apart
            // only by the event source.
            actionListener.actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)
            );
        }
    }

}
