/*
 * A border drawn from up to eight images. The four corners are drawn at their natural size. The
 * top and bottom images are stretched across the span between the corner widths. The left and
 * right images are stretched down the span between the top and bottom thicknesses. Any image set
 * to null is skipped. paintBorder takes each edge thickness as the largest size among the images
 * on that edge. getBorderInsets reports the same maxima, so the component's content is laid out
 * inside the drawn frame.
 */
package com.selvario.gui.component;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * 9分割指定可能なビットマップを使ったボーダー。
 * 伸縮可能な背景画像を使ったコンポーネントを実現するときに使う。
 */
public class StretchableImageBorder
    extends AbstractBorder
{

    /** 左上イメージ */
    Image nw;

    /** 上イメージ */
    Image nc;

    /** 右上イメージ */
    Image ne;

    /** 左イメージ */
    Image cw;

    /** 右イメージ */
    Image ce;

    /** 左下イメージ */
    Image sw;

    /** 下イメージ */
    Image sc;

    /** 右下イメージ */
    Image se;

    /**
     * コンストラクタ。
     * ヌルが渡されたイメージは未定義（描画されない）になる。
     */
    public StretchableImageBorder(
        Image nw, Image nc, Image ne, Image cw,
        Image ce, Image sw, Image sc, Image se
    ) {
        this.nw = nw;
        this.nc = nc;
        this.ne = ne;
        this.cw = cw;
        this.ce = ce;
        this.sw = sw;
        this.sc = sc;
        this.se = se;
    }


    /**
     * 指定のコンポーネントに対して border をペイントする。
     */
    public void paintBorder(
        Component component, Graphics g, int x, int y, int width, int height
    ) {
        // それぞれゼロで初期化。イメージが無い部分はこれを使う。
        // コンポーネントの長さに合わせて nc,sc,cw,ce は変形させるが
        // nw,ne,sw,se は本来の幅・高さの値を使うため，それを保持する。
        int top = 0;
        int bottom = 0;
        int right = 0;
        int left = 0;

        // 左上,右上イメージの幅と高さ
        if (nw != null) {
            // The left thickness is the widest of the west-side images and the top thickness the
            // tallest of the north-side images. These running maxima position the corners and
            // stretched edges drawn after.
            left = Math.max(left, nw.getWidth(null));
            top = Math.max(top, nw.getHeight(null));
            g.drawImage(nw, x, y, null);
        }
        if (ne != null) {
            right = Math.max(right, ne.getWidth(null));
            top = Math.max(top, ne.getHeight(null));
            // Placed so its right edge meets the border's right edge. Example: width 200 and a
            // 12-pixel-wide image give x + 188.
            g.drawImage(ne, x + width - right, y, null);
        }

        // 左下、右下イメージの幅と高さ
        if (sw != null) {
            left = Math.max(left, sw.getWidth(null));
            bottom = Math.max(bottom, sw.getHeight(null));
            g.drawImage(sw, x, y + height - bottom, null);
        }
        if (se != null) {
            right = Math.max(right, se.getWidth(null));
            bottom = Math.max(bottom, se.getHeight(null));
            g.drawImage(se, x + width - right, y + height - bottom, null);
        }

        // 上イメージ
        int w = width - left - right;
        if (nc != null && w > 0) {
            top = Math.max(top, nc.getHeight(null));
            // Stretched to the span width and to the top thickness, which can be taller than the
            // image itself.
            g.drawImage(nc, x + left, y, w, top, null);
        }

        // 下イメージ
        if (sc != null && w > 0) {
            bottom = Math.max(bottom, sc.getHeight(null));
            g.drawImage(sc, x + left, y + height - bottom, w, bottom, null);
        }

        // 左イメージ
        int h = height - top - bottom;
        if (cw != null && h > 0) {
            left = Math.max(left, cw.getWidth(null));
            // Stretched to the full left thickness and to the height between the top and bottom
            // bands.
            g.drawImage(cw, x, y + top, left, h, null);
        }

        // 右イメージ
        if (ce != null && h > 0) {
            right = Math.max(right, ce.getWidth(null));
            g.drawImage(ce, x + width - right, y +top, right, h, null);
        }
    }

    public Image getImageNW() {
        return nw;
    }

    public void setImageNW(Image nw) {
        this.nw = nw;
    }

    public Image getImageNC() {
        return nc;
    }

    public void setImageNC(Image nc) {
        this.nc = nc;
    }

    public Image getImageNE() {
        return ne;
    }

    public void setImageNE(Image ne) {
        this.ne = ne;
    }

    public Image getImageCW() {
        return cw;
    }

    public void setImageCW(Image cw) {
        this.cw = cw;
    }

    public Image getImageCE() {
        return ce;
    }

    public void setImageCE(Image ce) {
        this.ce = ce;
    }

    public Image getImageSW() {
        return sw;
    }

    public void setImageSW(Image sw) {
        this.sw = sw;
    }

    public Image getImageSC() {
        return sc;
    }

    public void setImageSC(Image sc) {
        this.sc = sc;
    }

    public Image getImageSE() {
        return se;
    }

    public void setImageSE(Image se) {
        this.se = se;
    }

    /**
     * マージンを返す
     */
    public Insets getBorderInsets(Component component) {
        // A fresh zero Insets, so the result comes only from the images.
        return getBorderInsets(component, new Insets(0, 0, 0, 0));
    }

    /**
     * マージンを返す
     */
    public Insets getBorderInsets(Component component, Insets insets) {
        // Each value is the larger of the existing field and the image size, so nonzero values
        // already in the passed Insets are kept when they are larger.
        if (nw != null) {
            insets.left = Math.max(insets.left, nw.getWidth(null));
            insets.top = Math.max(insets.top, nw.getHeight(null));
        }
        if (ne != null) {
            insets.right = Math.max(insets.right, ne.getWidth(null));
            insets.top = Math.max(insets.top, ne.getHeight(null));
        }
        if (sw != null) {
            insets.left = Math.max(insets.left, sw.getWidth(null));
            insets.bottom = Math.max(insets.bottom, sw.getHeight(null));
        }
        if (se != null) {
            insets.right = Math.max(insets.right, se.getWidth(null));
            insets.bottom = Math.max(insets.bottom, se.getHeight(null));
        }

        if (nc != null) {
            insets.top = Math.max(insets.top, nc.getHeight(null));
        }
        if (sc != null) {
            insets.bottom = Math.max(insets.bottom, sc.getHeight(null));
        }
        if (cw != null) {
            insets.left = Math.max(insets.left, cw.getWidth(null));
        }
        if (ce != null) {
            insets.right = Math.max(insets.right, ce.getWidth(null));
        }

        return insets;
    }

}
