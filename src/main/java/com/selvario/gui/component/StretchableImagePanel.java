/*
 * A panel from ImagePanel that draws a StretchableImagePainter over the superclass painting. The
 * per-position image getters and setters forward to that painter. Every constructor creates a
 * painter, so one is present unless setPainter replaces it.
 */
package com.selvario.gui.component;

import java.awt.Graphics;
import java.awt.Image;

public class StretchableImagePanel extends ImagePanel
{
  StretchableImagePainter painter;
  
  /**
   * Starts with an empty painter that draws nothing until images are set.
   */
  public StretchableImagePanel() {
    this.painter = new StretchableImagePainter();
  }
  public StretchableImagePanel(Image c) {
    this(null, null, null, null, c, null, null, null, null);
  }
  public StretchableImagePanel(Image cw, Image cc, Image ce) {
    this(null, null, null, cw, cc, ce, null, null, null);
  }
  public StretchableImagePanel(Image nw, Image nc, Image ne,
      Image cw, Image cc, Image ce,
      Image sw, Image sc, Image se)
  {
    this.painter = new StretchableImagePainter(nw, nc, ne, cw, cc, ce, sw, sc, se);
  }
  
  public StretchableImagePainter getPainter() {
    return painter;
  }
  /**
   * paintComponent calls the painter without a null check, so this must not be given null.
   */
  public void setPainter(StretchableImagePainter painter) {
    this.painter = painter;
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    // The superclass goes first, as its opaque background fill would cover the images.
    super.paintComponent(g);
    painter.paint(this, g);
    // The inherited paintBackground runs after the images, so whatever it draws lands on top of
    // them.
    paintBackground(g);
  }
  
  /**
   * These forward to whichever painter is current, so after setPainter they read and write the new
   * one.
   */
  public Image getImageNW() {
    return painter.getImageNW();
  }
  public void setImageNW(Image nw) {
    painter.setImageNW(nw);
  }
  public Image getImageNC() {
    return painter.getImageNC();
  }
  public void setImageNC(Image nc) {
    painter.setImageNC(nc);
  }
  public Image getImageNE() {
    return painter.getImageNE();
  }
  public void setImageNE(Image ne) {
    painter.setImageNE(ne);
  }

  public Image getImageCW() {
    return painter.getImageCW();
  }
  public void setImageCW(Image cw) {
    painter.setImageCW(cw);
  }
  public Image getImageCC() {
    return painter.getImageCC();
  }
  public void setImageCC(Image cc) {
    painter.setImageCC(cc);
  }
  public Image getImageCE() {
    return painter.getImageCE();
  }
  public void setImageCE(Image ce) {
    painter.setImageCE(ce);
  }

  public Image getImageSW() {
    return painter.getImageSW();
  }
  public void setImageSW(Image sw) {
    painter.setImageSW(sw);
  }
  public Image getImageSC() {
    return painter.getImageSC();
  }
  public void setImageSC(Image sc) {
    painter.setImageSC(sc);
  }
  public Image getImageSE() {
    return painter.getImageSE();
  }
  public void setImageSE(Image se) {
    painter.setImageSE(se);
  }
}
