/*
 * A multi-line text view in which some lines can be clickable links. setText splits the trimmed
 * text on '\n' into the texts array. A line starting with "[att]url=" is not shown; its URL is
 * stored in the parallel urls array at the index of the next shown line. Any other "[att]" line is
 * dropped. Lines are drawn from marginTop at a fixed row height of max ascent plus max descent.
 * The hovered link is drawn in hoverColor, other links in linkColor, and links are underlined.
 * rowAtPoint reverses that geometry for the mouse handlers, which track the hovered link, swap the
 * cursor and hand clicks to the Handler or the browser.
 */
package com.selvario.gui.component;

import com.selvario.gui.Browser;
import com.selvario.image.UtilDraw;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 複数行表示用ビュワーコンポーネント。
 * 改行コード（¥n）が含まれていればそこで改行される。
 * 先頭行カウンタなど無く，コンポーネントのサイズは自動的に指定したテキストが
 * 表示される最大サイズとなる。
 * "[att]url=" で始まる行は表示されず，次の行へのリンク指定となる。
 */
public class SKMultiLabel extends SKComponent {

    /** テキストの各行 */
    protected String texts[];

    /** 各行へのリンク */
    protected String[] urls;

    /** 不透明フラグ。true: 背景ペイントあり false: 背景ペイントなし */
    protected boolean opaque = false;

    /** マウスポインタが指す行Index,０はじまり */
    protected int pointedRow;

    /** 左側マージン */
    protected int marginLeft = 0;

    /** 上側マージン */
    protected int marginTop = 0;

    /** リンクの色 */
    protected Color linkColor = Color.BLUE;

    /** ポインタ指定色 */
    protected Color hoverColor = Color.RED;

    /** リンククリック時のハンドラ */
    protected Handler handler;

    /** アンチエイリアス */
    protected boolean antiAlias = true;

    /**
     * コンストラクタ。
     */
    public SKMultiLabel() {
        this("");
    }

    /**
     * コンストラクタ。
     * @param text 表示する文字列
     */
    public SKMultiLabel(String text) {
        setText(text);
    }

    /**
     * Click時のHandlerを設定する。
     * @param handler ハンドラ
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 左マージンを返す。
     * @return マージン
     */
    public int getMarginLeft() {
        return marginLeft;
    }

    /**
     * 左マージンを設定する。
     * @param marginLeft マージン
     */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * 上マージンを返す。
     * @return マージン
     */
    public int getMarginTop() {
        return marginTop;
    }

    /**
     * 上マージンを設定する。
     * @param marginTop マージン
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * 表示する文字列をセットする。
     * @param text 文字列。改行コード（¥n）が含まれていればそこで改行される。
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }

        // Trimming removes leading and trailing newlines, so they do not create empty first or
        // last rows.
        text = text.trim();

        int prev = 0; // 前の行の開始文字位置
        int idx;      // 現在処理している文字位置のインデックス

        List list = new ArrayList(5);        // 行を入れる
        Map urlMap = new HashMap();

        // 改行文字で分割
        while ((idx = text.indexOf('\n', prev)) != -1) {
            String line = text.substring(prev, idx);

            if (line.startsWith("[att]")) {
                if (line.startsWith("[att]url=")) {
                    // list.size() is the index the next kept line will get. Example: a "[att]url="
                    // line followed by "Home" links row 0, "Home". A second url line before the
                    // same row replaces the first.
                    urlMap.put(new Integer(list.size()), line.substring("[att]url=".length()).trim());
                }

                // att は除去
            }
            else {
                list.add(line);
            }

            prev = idx+1;
        }

        // 残り
        list.add(text.substring(prev));

        texts = new String[list.size()];
        list.toArray(texts);

        // Rows without a link keep null here, and painting and hit testing check for that null.
        urls = new String[texts.length];

        enableEvents(0);

        Iterator i = urlMap.keySet().iterator();
        while (i.hasNext()) {
            Integer key = (Integer) i.next();
            urls[key.intValue()] = (String) urlMap.get(key);

            // Enabling these masks makes processMouseEvent and processMouseMotionEvent receive
            // events even when no listeners are registered. That is needed only when at least one
            // link exists.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        // Row indexes may have changed, so the hover marker is cleared.
        pointedRow = -1;
        // The minimum and preferred sizes depend on the lines, so layout is redone and the
        // component repainted.
        invalidate();
        validate();
        repaint();
    }

    /**
     * 行数をカウントする。
     * @return 行数
     */
    public int countLines() {
        return texts.length;
    }

    /**
     * 不透明フラグをセットする。
     * @param opaque 不透明フラグ。true の場合はパネルの塗りつぶし色で背景を塗りつぶす。
     *               false の場合は背景塗りつぶしを行わない。
     */
    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    protected void paintComponent(Graphics g) {

        // 背景を塗りつぶす
        if (opaque) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        if (antiAlias) {
            // antialias を利かせる
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        }

        g.setFont(getFont());
        FontMetrics fm = getFontMetrics(getFont());

        int y = marginTop;

        // The colour is chosen in this order: the hovered row first, then link rows, then the
        // foreground for plain rows.
        for (int i = 0; i < texts.length; i++) {
            if (i == pointedRow) {
                g.setColor(hoverColor);
            }
            else if (urls[i] != null) {
                g.setColor(linkColor);
            }
            else {
                g.setColor(getForeground());
            }
            UtilDraw.drawString(g, texts[i], marginLeft, y);

            // Every row advances by the same height, max ascent plus max descent, and rowAtPoint
            // relies on this.
            y += fm.getMaxAscent();
            y += fm.getMaxDescent();

            if(urls[i] != null){
                // The underline sits on the last pixel row of the line's band and is as wide as
                // the line's text.
                g.drawLine(marginLeft, y-1, marginLeft+fm.stringWidth(texts[i]), y-1);
            }
        }

    }

    /**
     * This uses the current size unless it is smaller than the text in either dimension, in which
     * case the minimum size is used.
     */
    public Dimension getPreferredSize() {
        Dimension d = getSize();
        Dimension min = getMinimumSize();

        if (d.width < min.width || d.height < min.height) {
            d = min;
        }
        return d;
    }

    public Dimension getMinimumSize() {
        int width = 0;
        FontMetrics fm = getFontMetrics(getFont());

        for (String text: texts) {
            width = Math.max(width, fm.stringWidth(text));
        }

        // Margins are counted on both sides. Example: 3 lines, a row height of 16 and marginTop 4
        // give a height of 3*16 + 8 = 56.
        return new Dimension(
            width + marginLeft*2,
            ((fm.getMaxAscent()+fm.getMaxDescent()) * texts.length) + marginTop*2
        );
    }

    // ここでの MaximumSize とはすべての行が表示できる大きさを意味する。
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * 指定した座標のテキスト行を返す。
     * その行にテキストが存在しない場合は -1 を返す。
     */
    private int rowAtPoint(int x, int y) {
        // 左マージン未満なら -1
        if (x < marginLeft) {
            return -1;
        }
        x -= marginLeft;

        // 上マージン未満なら -1
        if (y < marginTop) {
            return -1;
        }
        y -= marginTop;

        FontMetrics fm = getFontMetrics(getFont());
        // Integer division maps y to a row. Example: marginTop 4, row height 16 and y = 40 give
        // (40-4)/16 = row 2.
        y = y / (fm.getMaxAscent() + fm.getMaxDescent());
        if (y >= texts.length) {
            return -1;
        }

        // テキストが表示されている範囲より右なら -1
        if (x > fm.stringWidth(texts[y])) {
            return -1;
        }

        return y;
    }

    // ポインタの動きにあわせて色を変化させる
    protected void processMouseEvent(MouseEvent ev) {
        // The hover row is updated before the click check, so the click acts on the row under the
        // pointer at that moment.
        checkPointed(ev.getX(), ev.getY());

        // Clicks count only while the pointer is over a link row, since checkPointed leaves
        // pointedRow at -1 for plain rows.
        if(pointedRow != -1 && ev.getID() == MouseEvent.MOUSE_CLICKED) {
            // With no handler, or a handler returning false, the link opens in a browser. Holding
            // Shift targets a new window.
            if(handler == null || !handler.handleLinkClicked(urls[pointedRow])) {
                Browser.showDocument(urls[pointedRow], ev.isShiftDown() ? "_blank" : "_self");
            }
        }

        // Registered mouse listeners still get the event after link handling.
        super.processMouseEvent(ev);
    }

    protected void processMouseMotionEvent(MouseEvent ev) {
        // Only plain moves update the hover state; drags are passed on unchanged.
        if (ev.getID() == MouseEvent.MOUSE_MOVED) {
            checkPointed(ev.getX(), ev.getY());
        }

        super.processMouseMotionEvent(ev);
    }

    private void checkPointed(int x, int y) {
        int row = rowAtPoint(x, y);
        // Rows without a URL are treated the same as empty space.
        if (row != -1 && urls[row] == null) {
            row = -1;
        }

        // The cursor is changed and the label repainted only when the hovered link row changes, or
        // hovering ends.
        if (row != -1 && pointedRow != row) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            repaint();
        }
        else if (row == -1 && pointedRow != -1) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            repaint();
        }

        pointedRow = row;
    }

    /**
     * リンクのクリック処理ハンドラ
     */
    public interface Handler {

        /**
         * ユーザによるリンククリックがあった際に呼び出される。URLとともに呼び出される。
         * @param url リンクURL
         * @return true ブラウザを呼ばない，false ブラウザを呼ぶ。
         */
        public boolean handleLinkClicked(String url);
    }
}
