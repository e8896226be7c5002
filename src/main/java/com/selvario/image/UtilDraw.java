package com.selvario.image;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * 文字列や画像の描画ユーティリティ.
 */
public class UtilDraw {

    /**
     * 文字列の上端を yTop に合わせて描画する(ベースラインは yTop + ascent).
     */
    public static void drawString(Graphics g, String s, int x, int yTop) {
        g.drawString(s, x, yTop + g.getFontMetrics().getAscent());
    }

    /**
     * 画像の中心を (cx, cy) に合わせて描画する.hReverse で左右,vReverse で上下を反転する.
     */
    public static void drawImageCenter(Graphics2D g, Image image, int cx, int cy, boolean hReverse, boolean vReverse) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        int x = cx - w / 2, y = cy - h / 2;
        // A negative width or height in the destination mirrors the image.
        int dx1 = hReverse ? x + w : x, dx2 = hReverse ? x : x + w;
        int dy1 = vReverse ? y + h : y, dy2 = vReverse ? y : y + h;
        g.drawImage(image, dx1, dy1, dx2, dy2, 0, 0, w, h, null);
    }
}
