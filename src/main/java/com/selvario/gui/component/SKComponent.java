package com.selvario.gui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

/**
 * SKButton, SKLabel などの軽量コンポーネントの基底クラス。
 * サブクラスは paintComponent をオーバーライドして描画する。
 * 親が無いうちも大きさを計算できるよう、フォントと色には既定値がある。
 */
public class SKComponent extends Component {

    /** 親からもフォントが得られない場合のフォント */
    public static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

    /**
     * コンストラクタ。
     */
    public SKComponent() {
    }

    public Font getFont() {
        Font font = super.getFont();
        return font != null ? font : DEFAULT_FONT;
    }

    public Color getForeground() {
        Color c = super.getForeground();
        return c != null ? c : Color.BLACK;
    }

    public Color getBackground() {
        Color c = super.getBackground();
        return c != null ? c : Color.LIGHT_GRAY;
    }

    /**
     * コンポーネント描画メソッド。
     * ここでは何もしない。サブクラスでオーバーライドして描画処理を行う。
     * @param g Graphics
     */
    protected void paintComponent(Graphics g) {
    }

    /**
     * This is final so subclasses draw through paintComponent.
     */
    public final void paint(Graphics g) {
        paintComponent(g);
    }

    public void update(Graphics g) {
        // Paints directly without clearing first.
        paint(g);
    }

}
