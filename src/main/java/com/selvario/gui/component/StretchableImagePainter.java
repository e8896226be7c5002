/*
 * Paints up to nine images as a stretchable frame: the images are placed at the corners at natural
 * size, along the top and bottom edges stretched across, along the sides stretched down, and in
 * the middle stretched both ways. Any null image is skipped. Each edge's thickness is the largest
 * size among the images that touch it. getInsets applies the same rule without drawing, which
 * StretchableImageButton uses to place its text.
 */
package com.selvario.gui.component;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class StretchableImagePainter
{
  /**
   * By where paint draws them: nw, ne, sw and se are the corners, nc and sc the top and bottom
   * strips, cw and ce the side strips, and cc the middle.
   */
  Image nw;
  Image nc;
  Image ne;
  Image cw;
  Image cc;
  Image ce;
  Image sw;
  Image sc;
  Image se;

  /**
   * With all images null, paint draws nothing and getInsets is zero on every side.
   */
  public StretchableImagePainter() {
  }
  /**
   * Only the middle image is set, so it stretches over the whole area.
   */
  public StretchableImagePainter(Image c) {
    this(null, null, null, null, c, null, null, null, null);
  }
  /**
   * A horizontal strip: the two sides stretch vertically and the middle fills the space between
   * them.
   */
  public StretchableImagePainter(Image cw, Image cc, Image ce) {
    this(null, null, null, cw, cc, ce, null, null, null);
  }
  public StretchableImagePainter(Image nw, Image nc, Image ne,
      Image cw, Image cc, Image ce,
      Image sw, Image sc, Image se)
  {
    this.nw = nw;
    this.nc = nc;
    this.ne = ne;
    this.cw = cw;
    this.cc = cc;
    this.ce = ce;
    this.sw = sw;
    this.sc = sc;
    this.se = se;
  }
  
  public void paint(Component c, Graphics g) {
    paint(g, 0, 0, c.getWidth(), c.getHeight());
  }
  public void paint(Graphics g, int x, int y, int w, int h) {
    // Each accumulator starts at 0; the max also drops an unloaded image's -1 size.
    int nHeight = 0, sHeight = 0, eWidth = 0, wWidth = 0;
    
    if (nw != null) {
      wWidth = Math.max(wWidth, nw.getWidth(null));
      nHeight = Math.max(nHeight, nw.getHeight(null));
      g.drawImage(nw, x, y, null);
    }
    if (ne != null) {
      eWidth = Math.max(eWidth, ne.getWidth(null));
      nHeight = Math.max(nHeight, ne.getHeight(null));
      // At this point eWidth holds only ne's width. Example: with ne 6 pixels wide and se 10
      // pixels wide, ne is drawn at x+w-6, se at x+w-10, and the east column becomes 10.
      g.drawImage(ne, x + w - eWidth, y, null);
    }
    
    if (sw != null) {
      wWidth = Math.max(wWidth, sw.getWidth(null));
      sHeight = Math.max(sHeight, sw.getHeight(null));
      g.drawImage(sw, x, y + h - sHeight, null);
    }
    if (se != null) {
      eWidth = Math.max(eWidth, se.getWidth(null));
      sHeight = Math.max(sHeight, se.getHeight(null));
      g.drawImage(se, x + w - eWidth, y + h - sHeight, null);
    }
    
    // Width between the corner columns, for example 100-8-10 = 82; the top and bottom strips are
    // skipped when it is 0 or less.
    int cWidth = w - wWidth - eWidth;
    if (nc != null && cWidth > 0) {
      // nc and sc can raise nHeight and sHeight after the corners are drawn, so the middle rows
      // start below the tallest top piece.
      nHeight = Math.max(nHeight, nc.getHeight(null));
      g.drawImage(nc, x + wWidth, y, cWidth, nHeight, null);
    }
    if (sc != null && cWidth > 0) {
      sHeight = Math.max(sHeight, sc.getHeight(null));
      g.drawImage(sc, x + wWidth, y + h - sHeight, cWidth, sHeight, null);
    }
    
    int cHeight = h - nHeight - sHeight;
    if (cw != null && cHeight > 0) {
      wWidth = Math.max(wWidth, cw.getWidth(null));
      // The side strip stretches to the column width, which may be wider than cw itself when a
      // corner is wider.
      g.drawImage(cw, x, y + nHeight, wWidth, cHeight, null);
    }
    if (ce != null && cHeight > 0) {
      eWidth = Math.max(eWidth, ce.getWidth(null));
      g.drawImage(ce, x + w - eWidth, y + nHeight, eWidth, cHeight, null);
    }
    // Recomputed because cw and ce can widen the side columns, so the middle starts right of the
    // wider column.
    cWidth = w - wWidth - eWidth;
    if (cc != null && cWidth > 0 && cHeight > 0) {
      g.drawImage(cc, x + wWidth, y + nHeight, cWidth, cHeight, null);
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

  public Image getImageCC() {
    return cc;
  }
  public void setImageCC(Image cc) {
    this.cc = cc;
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
  
  public Insets getInsets() {
    // Unlike paint, this checks nc, sc, cw and ce regardless of the space available, so the insets
    // depend only on the images.
    Insets i = new Insets(0, 0, 0, 0);

    if (nw != null) {
      i.left = Math.max(i.left, nw.getWidth(null));
      i.top = Math.max(i.top, nw.getHeight(null));
    }
    if (ne != null) {
      i.right = Math.max(i.right, ne.getWidth(null));
      i.top = Math.max(i.top, ne.getHeight(null));
    }
    if (sw != null) {
      i.left = Math.max(i.left, sw.getWidth(null));
      i.bottom = Math.max(i.bottom, sw.getHeight(null));
    }
    if (se != null) {
      i.right = Math.max(i.right, se.getWidth(null));
      i.bottom = Math.max(i.bottom, se.getHeight(null));
    }

    if (nc != null) {
      i.top = Math.max(i.top, nc.getHeight(null));
    }
    if (sc != null) {
      i.bottom = Math.max(i.bottom, sc.getHeight(null));
    }
    if (cw != null) {
      i.left = Math.max(i.left, cw.getWidth(null));
    }
    if (ce != null) {
      i.right = Math.max(i.right, ce.getWidth(null));
    }
    
    return i;
  }
}
