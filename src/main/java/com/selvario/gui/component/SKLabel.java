/*
 * A single-line text label with left, centre or right alignment, an optional background fill and
 * an optional offset drop shadow. It also animates itself. startAnim starts a thread that runs
 * this object's run loop. Each tick the loop may slide the text left through textOffsetX (marquee)
 * and step blinkLevel between 0 and 100 (blink), then sleeps animSpeed ms on the label's monitor.
 * paintComponent reads textOffsetX and blinkLevel on every paint. stopAnim interrupts the thread,
 * which ends the loop, and resets the offset. Marquee is on by default and blink is off.
 */
package com.selvario.gui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * 汎用ラベル。
 * アライメントの他，文字列の点滅表示，
 * マーキー表示，影付き表示などをサポートします。
 */
public class SKLabel extends SKComponent
    implements Runnable
{

    /** アライメント */
    public static final int LEFT		= 0;

    /** アライメント */
    public static final int CENTER		= 1;

    /** アライメント */
    public static final int RIGHT       = 2;

    /** 表示する文字 */
    protected String text;

    /** アライメント */
    protected int alignment;

    /** 不透明フラグ。true: 背景ペイントあり false: 背景ペイントなし */
    protected boolean opaque = false;

    /** 影のペイントカラー。影のペイント無しの場合は null */
    protected Color shadowColor = null;

    /**
     * デフォルトの影のx-offset
     */
    protected int shadowOffsetX = 3;

    /**
     * デフォルトのy-offset
     */
    protected int shadowOffsetY = 3;

    /**
     * テキストオフセットX。
     * テキストの描画位置をアライメントから x座標方向にずらす量。
     * マーキーアニメーションではこの値で描画位置をずらす。
     * @see #paintComponent(java.awt.Graphics)
     */
    protected int textOffsetX = 0;

    /**
     * アニメーション実行速度。アニメーション時の描画更新周期。
     */
    protected long animSpeed = 70;

    /** 点滅フラグ。 */
    protected boolean blink;

    /** マーキー表示フラグ。 */
    protected boolean marquee = true;

    /** アニメーションスレッド */
    protected Thread animator;

    /** マーキー時のスクロールTickカウンタ */
    protected int marqueeX;

    /** 点滅時のカラー現在値。0-100 */
    protected int blinkLevel;

    /** blink用輝度増分値。正負の値。 */
    protected int blinkDelta = 10;

    /**
     * コンストラクタ。
     */
    public SKLabel() {
        this("");
    }

    /**
     * コンストラクタ。
     * @param text 表示する文字列
     */
    public SKLabel(String text) {
        this(text, CENTER);
    }

    /**
     * コンストラクタ。
     * @param text 表示する文字列
     * @param alignment アライメント
     */
    public SKLabel(String text, int alignment) {
        // The component name is set to the initial text.
        setName(text);
        setText(text);
        setAlignment(alignment);
    }

    /**
     * 表示する文字列をセットする。
     * @param text 文字列
     */
    public void setText(String text) {
        this.text = text;
        repaint();
    }

    /**
     * 表示文字を返す。
     * @return 表示文字列
     */
    public String getText() {
        return text;
    }

    /**
     * 不透明フラグをセットする。
     * @param opaque 不透明フラグ。true の場合はパネルの塗りつぶし色で背景を塗りつぶす。
     *               false の場合は背景塗りつぶしを行わない。
     */
    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    /**
     * アライメントを設定する。
     * @param alignment アライメント
     * @throws IllegalArgumentException 値が不正の場合。
     */
    public void setAlignment(int alignment) {
        // Only 0, 1 and 2 (LEFT, CENTER, RIGHT) are accepted.
        if (alignment < LEFT || alignment > RIGHT) {
            throw new IllegalArgumentException("bad alignment: "+alignment);
        }
        this.alignment = alignment;
    }

    /**
     * 影のペイントカラーを返す。
     * @return 影のペイントカラー。null の場合は影無し。
     */
    public Color getShadowColor() {
        return shadowColor;
    }

    /**
     * 影のペイントカラーを設定する
     * @param shadowColor 影のペイントカラー。null の場合は影なし。
     */
    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * テキストオフセットを指定した値にセットし、再描画する。
     *　@param offsetX テキストオフセット
     */
    public void setTextOffsetX(int offsetX) {
        this.textOffsetX = offsetX;
        repaint();
    }

    // 描画
    protected void paintComponent(Graphics g) {
        int width = getWidth();
        int height = getHeight();

        // 背景を塗りつぶす
        if (opaque) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        // フォントを設定する
        Font font = getFont();
        FontMetrics fm = getFontMetrics(font);
        g.setFont(font);

        int tw = fm.stringWidth(text);

        // テキストを置く x 座標を計算する
        // textOffsetX の分ずらす
        int x = 0;
        switch (alignment) {
        case LEFT:
            x = 0;
            break;
        case CENTER:
            // Example: width 100 and text width 40 give x = 30. If the text is wider than the
            // label, x becomes negative and both ends are clipped.
            x = (width - tw) / 2;
            break;
        case RIGHT:
            // The text's right edge meets the component's right edge. Text wider than the label
            // starts left of 0.
            x = width - tw;
            break;
        }

        // 文字の影を描画
        if (shadowColor != null) {
            g.setColor(shadowColor);
            // The baseline formula centres the ascent-plus-descent box vertically. Example: height
            // 30, ascent 12 and descent 4 give a baseline at 19, plus the shadow offset.
            g.drawString(
                text,
                x + textOffsetX + shadowOffsetX,
                (height + fm.getAscent() - fm.getDescent()) / 2 + shadowOffsetY
            );
        }

        // 文字を描画
        Color c = getForeground();
        // Each step of 10 in blinkLevel applies one more brighter() call. Example: level 35 gives
        // four calls (i = 0, 10, 20, 30), level 100 gives ten, and level 0 leaves the foreground
        // unchanged.
        if (blink) {
            // blinkLevel に従ってベースの明るさを変更する
            for (int i = 0;  i < blinkLevel;  i+=10 ) {
                c = c.brighter();
            }
        }

        g.setColor(c);
        Graphics2D g2 = (Graphics2D) g;
        // Antialiasing is turned on only for the main text and switched off again afterwards, so
        // the shadow above is drawn without it.
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawString(
            text,
            x + textOffsetX,
            (height + fm.getAscent() - fm.getDescent()) / 2
        );
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * A size set explicitly wins. Otherwise the current size is used, unless it is smaller than
     * the text in either dimension; a label not yet laid out (0x0), for example, gets its minimum
     * size.
     */
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }

        Dimension d = getSize();
        Dimension min = getMinimumSize();

        if (d.width < min.width || d.height < min.height) {
            d = min;
        }
        return d;
    }

    /**
     * The minimum is exactly the text's width and ascent plus descent, with no padding.
     */
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }

        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(
            fm.stringWidth(text),
            fm.getAscent()+fm.getDescent()
        );
    }

    // テキストの幅を返す
    private int getTextWidth() {
        FontMetrics fm = getFontMetrics(getFont());
        return fm.stringWidth(text);
    }

    /**
     * マーキー表示フラグを返す
     */
    public boolean isMarquee() {
        return marquee;
    }

    /**
     * マーキー表示フラグをセットする
     */
    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
    }

    /**
     * 点滅フラグを返す
     */
    public boolean isBlink() {
        return blink;
    }

    /**
     * 点滅フラグをセットする
     */
    public void setBlink(boolean blink) {
        this.blink = blink;
    }

    /**
     * アニメーション更新間隔（ms）をセットする
     */
    public void setAnimSpeed(long animSpeed) {
        this.animSpeed = animSpeed;
    }

    // アニメーション実行を行う。
    // 点滅，マーキー等の処理を行う。
    public void run() {
        try {
            // The loop runs until this thread is interrupted. An interrupt that arrives during
            // wait ends the loop through the exception below.
            while (!Thread.currentThread().isInterrupted()) {

                // マーキー処理
                if (marquee) {
                    marqueeX--;
                    // The text moves one pixel left per tick. Once its whole width has passed the
                    // left side (for example, offset below -50 for 50-pixel text), it jumps back
                    // to the right edge. The offset is added to the aligned x, so with CENTER the
                    // scroll is relative to the centred position.
                    if (marqueeX < -getTextWidth()) {
                        marqueeX = getWidth();
                    }
                    setTextOffsetX(marqueeX);
                }

                // 点滅処理
                if (blink) {
                    // blinkDelta flips sign at each bound, so with the default ±10 the level
                    // climbs from 0 to 100 in 10 ticks and falls back in 10. At the default 70 ms
                    // that is about 700 ms each way.
                    blinkLevel += blinkDelta;
                    if (blinkLevel < 0) {
                        blinkLevel = 0;
                        blinkDelta = - blinkDelta;
                    }
                    if (blinkLevel > 100) {
                        blinkLevel = 100;
                        blinkDelta = - blinkDelta;
                    }

                    repaint();
                }

                // wait must hold this object's monitor. Waiting instead of sleeping gives the loop
                // a timed pause of animSpeed ms.
                synchronized (this) {
                    wait(animSpeed);
                }
            }
        }
        catch (InterruptedException ex) {
        }
    }


    /**
     * アニメーションを開始する。
     */
    public void startAnim() {
        // Any running animator is interrupted first, so the new thread does not share the fields
        // with an old one.
        stopAnim();

        validate();

        animator = new Thread(this);

        // マーキーの開始位置を決める
        marqueeX = getWidth()-40;
        if (marqueeX < 0) {
            // 幅が足りない場合は preferredSize から求める
            marqueeX = getPreferredSize().width - 40;
        }

        // それでも負になる場合はテキストが見える位置から開始する
        if (marqueeX < 0) {
            marqueeX = 10;
        }

        animator.start();
    }

    /**
     * アニメーションを停止する。
     */
    public void stopAnim() {
        if (animator != null) {
            // The interrupt makes the thread's wait throw, which ends run.
            animator.interrupt();
        }
        // The offset is reset so the text returns to its aligned position.
        setTextOffsetX(0);
    }

}
