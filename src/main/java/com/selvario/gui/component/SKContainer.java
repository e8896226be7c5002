/*
 * A container whose children keep whatever bounds they are given. When no layout manager is
 * passed, a do-nothing manager is installed; it reports the container's current size as both
 * preferred and minimum size. Insets default to a shared zero Insets and can be replaced. Painting
 * is split: paint returns early when the container is not showing, draws this container's own
 * content through paintComponent, then draws the children.
 */
package com.selvario.gui.component;

import com.selvario.gui.GUIUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * 指定した座標にコンポーネントを置くための親コンポーネント。
 * LayoutManager にはなにもしません。
 */
public class SKContainer extends Container {

    /**
     * コンストラクタ。
     */
    public SKContainer() {
    }

    /**
     * コンストラクタ。
     * @param name 名前
     */
    public SKContainer(String name) {
        // Delegates with a null manager, so the do-nothing layout is used.
        this(name, null);
    }

    /**
     * コンストラクタ。
     * @param lm レイアウトマネージャ。null の場合何もしないLayoutManagerとなる。
     */
    public SKContainer(LayoutManager lm) {
        this(null, lm);
    }

    /**
     * コンストラクタ。
     * @param name 名前
     * @param lm レイアウトマネージャ。null の場合何もしないLayoutManagerとなる。
     */
    public SKContainer(String name, LayoutManager lm) {
        setName(name);
        if (lm == null) {
            // layoutContainer is empty, so children are never moved or resized by layout.
            lm = new LayoutManager() {
               public void addLayoutComponent(String name, Component comp) {}
               public void removeLayoutComponent(Component comp) {}
               public Dimension preferredLayoutSize(Container parent) {
                    // Returning the current size means a parent's layout sees this container as
                    // already sized as it is.
                    return getSize();
                }
                public Dimension minimumLayoutSize(Container parent) {
                    return getSize();
                }
                public void layoutContainer(Container parent) {
                }
            };
        }
        setLayout(lm);
    }

    /** Null Insets */
    public static final Insets NULL_INSETS = new Insets(0, 0, 0, 0);

    /** insets */
    private Insets insets = NULL_INSETS;

    /**
     * マージンを設定する。
     * @param insets インセット
     */
    public void setInsets(Insets insets) {
        // The given object is kept as is, not copied, and getInsets returns that same object.
        this.insets = insets;
    }

    /**
     * マージンを返す。
     * @return インセット
     */
    public Insets getInsets() {
        return insets;
    }

    /**
     * 自分自身を即再描画する。
     * @see java.awt.Component#repaint()
     */
    public void repaintImmediately() {
        GUIUtil.repaintImmediately(this);
    }

    /**
     * 再レイアウトする。
     * @see java.awt.Component#revalidate()
     */
    public void revalidate() {
        // Layout happens at once within this call instead of being deferred.
        invalidate();
        validate();
    }

    /**
     * コンポーネント描画メソッド。
     * ここでは何もしない。サブクラスでオーバーライドして描画処理を行う。
     * @param g Grpahics
     */
    protected void paintComponent(Graphics g) {
    }

    /**
     * Final so subclasses customise drawing only through paintComponent.
     */
    public final void paint(Graphics g) {
        // もし自分自身が表示中でなければ何もしない
        if (!isShowing())
            return;

        // The container's own drawing comes first so the children are painted over it.
        paintComponent(g);
        super.paint(g);
    }

    public void update(Graphics g) {
        // Forwards straight to paint instead of going through the inherited update handling.
        paint(g);
    }

}
