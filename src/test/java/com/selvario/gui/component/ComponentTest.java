/*
 * Exercises the custom Swing components and text documents without showing them. Components are
 * painted into white images whose pixels are counted or sampled, and mouse events are handed
 * straight to their listeners. solid, paint, count and mouse build these images and events. Each
 * test then checks sizes, painted colours, fired listeners, child bounds or document text against
 * values derived from its inputs. The hover-scroll tests and the repeat button rely on real timers
 * and sleep to let them run.
 */
package com.selvario.gui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/** Components and documents. */
class ComponentTest {

  static BufferedImage solid(int w, int h, Color c) {
    BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics g = i.getGraphics();
    g.setColor(c);
    g.fillRect(0, 0, w, h);
    g.dispose();
    return i;
  }

  static BufferedImage paint(Component c) {
    // The image starts white, so any pixel the component leaves unpainted reads as white in later
    // checks.
    BufferedImage i = solid(c.getWidth(), c.getHeight(), Color.WHITE);
    Graphics g = i.getGraphics();
    c.paint(g);
    g.dispose();
    return i;
  }

  static int count(BufferedImage i, Color c) {
    int n = 0;
    for (int x = 0; x < i.getWidth(); x++)
      for (int y = 0; y < i.getHeight(); y++)
        if (i.getRGB(x, y) == c.getRGB()) n++;
    return n;
  }

  static void mouse(Component c, int id) {
    // The event is placed at (5, 5) with a click count of 1, and the listeners are called directly
    // rather than through the event queue.
    MouseEvent ev = new MouseEvent(c, id, 0, 0, 5, 5, 1, false);
    for (MouseListener l : c.getMouseListeners()) {
      switch (id) {
      case MouseEvent.MOUSE_PRESSED: l.mousePressed(ev); break;
      case MouseEvent.MOUSE_RELEASED: l.mouseReleased(ev); break;
      case MouseEvent.MOUSE_ENTERED: l.mouseEntered(ev); break;
      // MOUSE_EXITED, and any other id, ends up in this branch.
      default: l.mouseExited(ev);
      }
    }
  }

  @Test
  void labelsSizeAndPaint() throws Exception {
    SKLabel l = new SKLabel("Hello", SKLabel.LEFT);
    FontMetrics fm = l.getFontMetrics(l.getFont());
    // The preferred size is exactly the text's width and the font's ascent plus descent, with no
    // padding.
    Dimension min = new Dimension(fm.stringWidth("Hello"), fm.getAscent() + fm.getDescent());
    assertEquals(min, l.getPreferredSize());
    l.setSize(120, 40);
    l.setForeground(Color.BLACK);
    l.setShadowColor(Color.RED);
    assertTrue(count(paint(l), Color.RED) > 0);
    l.setMarquee(true);
    l.startAnim();
    Thread.sleep(300);
    // Within 300 ms the marquee timer has shifted the offset; stopping the animation resets it to
    // 0.
    assertTrue(l.textOffsetX < 80);
    l.stopAnim();
    assertEquals(0, l.textOffsetX);
    l.setMarquee(false);
    l.setBlink(true);
    l.startAnim();
    Thread.sleep(300);
    l.stopAnim();
    assertTrue(l.blinkLevel > 0);
    // While the blink level is above 0, no pixel is painted in the black foreground.
    assertEquals(0, count(paint(l), Color.BLACK));
    l.blinkLevel = 100;
    l.startAnim();
    Thread.sleep(300);
    l.stopAnim();
    // Starting from the full level of 100, the blink animation counts back down.
    assertTrue(l.blinkLevel < 100);

    SKMultiLabel m = new SKMultiLabel("one\n[att]url=http://127.0.0.1/x\nlonger link\nthree\n");
    // The attribute line and the trailing newline add no lines, which leaves one, longer link and
    // three.
    assertEquals(3, m.countLines());
    FontMetrics mf = m.getFontMetrics(m.getFont());
    int lineH = mf.getMaxAscent() + mf.getMaxDescent();
    m.setMarginTop(2);
    // The width is that of the widest line. The height is three lines plus 4, since the top margin
    // of 2 adds 4.
    assertEquals(new Dimension(mf.stringWidth("longer link"), lineH * 3 + 4), m.getPreferredSize());
    m.setSize(m.getPreferredSize());
    m.setForeground(Color.BLACK);
    // The link line is painted in blue.
    assertTrue(count(paint(m), Color.BLUE) > 0);
    List<String> clicked = new ArrayList<>();
    m.setHandler(url -> clicked.add(url));
    // y = 2 + lineH + 2 falls in the second line, which is the link, so it reaches the handler. y
    // = 4 lies in the first, plain line and adds nothing.
    m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 2 + lineH + 2, 1, false));
    m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 2 + 2, 1, false));
    assertEquals(List.of("http://127.0.0.1/x"), clicked);
  }

  /** A link clicked with no handler set opens in the browser (stubs/bin/netscape logs it). */
  @Test
  void multiLabelLinkWithoutHandlerOpensBrowser() throws Exception {
    // The log path comes from the environment, and deleting the file first means any file found
    // afterwards was written by this click.
    Path log = Path.of(System.getenv("NETSCAPE_LOG"));
    Files.deleteIfExists(log);
    SKMultiLabel m = new SKMultiLabel("[att]url=http://127.0.0.1/nohandler\nlink");
    m.setSize(m.getPreferredSize());
    // The point (2, 2) hits the only text line, which the attribute makes a link.
    m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
    // Polls for up to 5 s until the file appears, then waits 100 ms more so its contents are
    // complete.
    long end = System.currentTimeMillis() + 5000;
    while (!Files.exists(log) && System.currentTimeMillis() < end) Thread.sleep(50);
    Thread.sleep(100);
    assertEquals(List.of("http://127.0.0.1/nohandler"), Files.exists(log) ? Files.readAllLines(log) : List.of());
  }

  @Test
  void buttonsFireAndPaint() {
    SKButton b = new SKButton(false);
    int[] n = {0};
    b.addActionListener(e -> n[0]++);
    b.setSize(40, 20);
    b.setBackground(Color.WHITE);
    mouse(b, MouseEvent.MOUSE_ENTERED);
    mouse(b, MouseEvent.MOUSE_PRESSED);
    // While hovered and pressed, the middle pixel shows the pressed colour, a darkened grey,
    // instead of the white background.
    assertEquals(new Color(120, 120, 120).darker().getRGB(), paint(b).getRGB(20, 10));
    mouse(b, MouseEvent.MOUSE_RELEASED);
    assertEquals(1, n[0]);
    assertEquals(Color.WHITE.getRGB(), paint(b).getRGB(20, 10));
    // Leaving before the release cancels the click, and a disabled button ignores all three
    // events, so the count stays at 1.
    mouse(b, MouseEvent.MOUSE_PRESSED);
    mouse(b, MouseEvent.MOUSE_EXITED);
    mouse(b, MouseEvent.MOUSE_RELEASED);
    b.setEnabled(false);
    mouse(b, MouseEvent.MOUSE_ENTERED);
    mouse(b, MouseEvent.MOUSE_PRESSED);
    mouse(b, MouseEvent.MOUSE_RELEASED);
    assertEquals(1, n[0]);

    ArrowButton a = new ArrowButton(ArrowButton.DOWN);
    a.setBounds(0, 0, 20, 20);
    a.setForeground(Color.BLACK);
    a.setBackground(Color.WHITE);
    // The down arrow paints more than ten pixels in the foreground colour.
    assertTrue(count(paint(a), Color.BLACK) > 10);

    StretchableImagePainter p = new StretchableImagePainter(solid(4, 3, Color.RED), null, null, null, null, null, null, null, solid(6, 5, Color.RED));
    StretchableImageButton sb = new StretchableImageButton("x", p);
    // The insets come from the corner images: top 3 and left 4 from the first image (4 x 3),
    // bottom 5 and right 6 from the last (6 x 5).
    assertEquals(new Insets(3, 4, 5, 6), sb.getInsets());
    sb.setSize(sb.getPreferredSize());
    BufferedImage si = paint(sb);
    // The corner images reach both far corners of the painted button.
    assertEquals(Color.RED.getRGB(), si.getRGB(0, 0));
    assertEquals(Color.RED.getRGB(), si.getRGB(sb.getWidth() - 1, sb.getHeight() - 1));

    // without a painter: only the label, sized and painted as a plain button, focused and default
    StretchableImageButton plain = new StretchableImageButton("x") {
      // Focus and the default state are forced on so that painting goes through those cases.
      public boolean hasFocus() { return true; }
      public boolean isDefaultButton() { return true; }
    };
    plain.setForeground(Color.BLACK);
    // With no painter, the size is what the button UI reports on its own.
    assertEquals(plain.getUI().getPreferredSize(plain), plain.getPreferredSize());
    plain.setSize(plain.getPreferredSize());
    assertTrue(count(paint(plain), Color.BLACK) > 0);
    StretchableImageButton icon = new StretchableImageButton("y", new javax.swing.ImageIcon(solid(4, 4, Color.RED)));
    icon.setSize(icon.getPreferredSize());
    // All 16 pixels of the 4 x 4 icon appear in the painting.
    assertTrue(count(paint(icon), Color.RED) >= 16);
  }

  /** Held past 400 ms a repeat button fires again, on the event thread. */
  @Test
  void repeatButtonFiresOnEventThread() throws Exception {
    SKButton b = new SKButton(true);
    List<Boolean> onEdt = new ArrayList<>();
    b.addActionListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
    // Press and release are sent from the event thread, as a window would send them.
    SwingUtilities.invokeAndWait(() -> mouse(b, MouseEvent.MOUSE_PRESSED));
    // 600 ms is past the 400 ms delay, which leaves time for repeats.
    Thread.sleep(600);
    SwingUtilities.invokeAndWait(() -> mouse(b, MouseEvent.MOUSE_RELEASED));
    // Flushes any repeat event queued before the release, so the list is complete before it is
    // read.
    SwingUtilities.invokeAndWait(() -> { });
    assertTrue(onEdt.size() > 2);
    // A set keeps one entry per distinct answer, so this passes only if every firing ran on the
    // event thread.
    assertEquals(List.of(true), List.copyOf(new java.util.HashSet<>(onEdt)));
  }

  @Test
  void panelsPaintAndPlace() {
    Color r = Color.RED, g = Color.GREEN, b = Color.BLUE;
    // The corners are 4 x 4 red, the edges green strips and the centre one blue pixel. The edges
    // and centre stretch to fill the 50 x 30 panel.
    StretchableImagePanel p = new StretchableImagePanel(solid(4, 4, r), solid(1, 4, g), solid(4, 4, r),
        solid(4, 1, g), solid(1, 1, b), solid(4, 1, g), solid(4, 4, r), solid(1, 4, g), solid(4, 4, r));
    p.setSize(50, 30);
    BufferedImage i = paint(p);
    assertEquals(r.getRGB(), i.getRGB(49, 29));
    assertEquals(g.getRGB(), i.getRGB(25, 1));
    assertEquals(g.getRGB(), i.getRGB(1, 15));
    assertEquals(b.getRGB(), i.getRGB(25, 15));
    // Only the four 4 x 4 corners are red, 16 pixels each, so the corners keep their size.
    assertEquals(16 * 4, count(i, r));
    p.setOpaque(true);
    p.setBackground(Color.YELLOW);
    i = paint(p);
    // When the panel is opaque with a yellow background, the images still cover the corners and
    // the centre.
    assertEquals(r.getRGB(), i.getRGB(49, 29));
    assertEquals(b.getRGB(), i.getRGB(25, 15));

    // Eight images and no centre image, so the middle is left as it was.
    StretchableImageBorder border = new StretchableImageBorder(solid(4, 4, r), solid(1, 2, g), solid(4, 4, r),
        solid(3, 1, g), solid(3, 1, g), solid(4, 4, r), solid(1, 2, g), solid(4, 4, r));
    // Each inset is the 4-pixel corner size.
    assertEquals(new Insets(4, 4, 4, 4), border.getBorderInsets(new JLabel()));
    BufferedImage bi = solid(50, 30, Color.WHITE);
    border.paintBorder(new JLabel(), bi.getGraphics(), 0, 0, 50, 30);
    assertEquals(Color.WHITE.getRGB(), bi.getRGB(25, 15));
    assertEquals(r.getRGB(), bi.getRGB(48, 28));

    ImagePanel ip = new ImagePanel();
    ip.setSize(20, 20);
    ip.addBackImage(new ImagePanel.BackImage(solid(5, 5, b), 10, 10));
    // The back image is drawn at (10, 10) and covers 10 to 14, whether the panel is opaque or not.
    assertEquals(b.getRGB(), paint(ip).getRGB(12, 12));
    ip.setOpaque(true);
    assertEquals(b.getRGB(), paint(ip).getRGB(12, 12));

    XYPanel xy = new XYPanel();
    xy.setSize(200, 100);
    JLabel a = new JLabel(), c = new JLabel();
    xy.add(new XYPanel.P[] {new XYPanel.P(a, 10, 20, 30, 40), new XYPanel.P(c, 5, 6, 7, 8, true)});
    xy.doLayout();
    assertEquals(new Rectangle(10, 20, 30, 40), a.getBounds());
    // With the flag set, the last two numbers are the right and bottom margins: 200 - 5 - 7 = 188
    // and 100 - 6 - 8 = 86.
    assertEquals(new Rectangle(5, 6, 188, 86), c.getBounds());

    SKContainer sc = new SKContainer();
    sc.add(a);
    a.setBounds(1, 2, 3, 4);
    sc.setSize(50, 50);
    sc.doLayout();
    // The container keeps bounds set by hand and reports its own size as its preferred size.
    assertEquals(new Rectangle(1, 2, 3, 4), a.getBounds());
    assertEquals(new Dimension(50, 50), sc.getPreferredSize());
  }

  @Test
  void popupPanelCentresAndCallsBack() {
    PopupPanel pp = new PopupPanel(solid(2, 2, Color.GRAY));
    JButton ok = new JButton("ok"), cancel = new JButton("cancel");
    pp.setOkButton(ok);
    pp.setCancelButton(cancel);
    pp.setPreferredSize(new Dimension(60, 40));
    PopupPanel.setDefaultInstance(pp);
    JPanel screen = new JPanel(null);
    screen.setSize(200, 100);
    List<String> calls = new ArrayList<>();
    PopupPanel.confirm(screen, "sure?", new PopupPanel.Listener() {
      public void doOk() { calls.add("ok"); }
      public void doCancel() { calls.add("cancel"); }
    });
    // confirm places the default instance at its preferred size, centred: (200 - 60) / 2 = 70 and
    // (100 - 40) / 2 = 30.
    assertEquals(new Rectangle(70, 30, 60, 40), pp.getBounds());
    assertEquals(pp, screen.getComponent(0));
    assertEquals("sure?", pp.getText());
    cancel.doClick();
    PopupPanel.alert(screen, "note", new PopupPanel.AListener() {
      public void doOk() { calls.add("alert ok"); }
    });
    ok.doClick();
    // alert reuses the same panel and ok button. The confirm listener's doOk never ran, so the
    // alert's listener replaced it.
    assertEquals(List.of("cancel", "alert ok"), calls);
  }

  /** A 100x100 pane over content of the given size. */
  static HoverScrollPane hoverPane(JLabel content, int w, int h) {
    content.setPreferredSize(new Dimension(w, h));
    HoverScrollPane hp = new HoverScrollPane(content);
    hp.setSize(100, 100);
    hp.doLayout();
    return hp;
  }

  /** The pane's timer has stopped: no tick puts the content back. */
  static void assertStopped(JLabel content) throws Exception {
    content.setLocation(7, 7);
    Thread.sleep(300);
    assertEquals(new Point(7, 7), content.getLocation());
  }

  @Test
  void hoverScrollPaneScrollsOnePage() throws Exception {
    JLabel content = new JLabel();
    HoverScrollPane hp = hoverPane(content, 300, 300);
    // At the start there is one child plus two arrows. The checks below show top and left are
    // added once the content has moved.
    assertEquals(2, hp.getComponentCount() - 1);
    mouse(hp.bottom, MouseEvent.MOUSE_ENTERED);
    mouse(hp.bottom, MouseEvent.MOUSE_EXITED);
    // A brief hover has scrolled one page, the pane height of 100, by the time 1800 ms have
    // passed, and x stays where it was.
    Thread.sleep(1800);
    assertEquals(-100, content.getY());
    assertEquals(0, content.getX());
    // off an end: the arrows of both sides show
    assertSame(hp, hp.top.getParent());
    assertSame(hp, hp.bottom.getParent());
    mouse(hp.right, MouseEvent.MOUSE_ENTERED);
    mouse(hp.right, MouseEvent.MOUSE_EXITED);
    Thread.sleep(1800);
    assertEquals(-100, content.getX());
    assertSame(hp, hp.left.getParent());
    assertSame(hp, hp.right.getParent());
    mouse(hp.bottom, MouseEvent.MOUSE_ENTERED);
    // Holding the arrow for 3 s stops at the end, 300 - 100 = 200, and goes no further.
    Thread.sleep(3000);
    mouse(hp.bottom, MouseEvent.MOUSE_EXITED);
    Thread.sleep(200);
    assertEquals(-200, content.getY());
    mouse(hp.top, MouseEvent.MOUSE_ENTERED);
    mouse(hp.top, MouseEvent.MOUSE_EXITED);
    Thread.sleep(1800);
    assertEquals(-100, content.getY());
  }

  /**
   * Content narrower than the pane scrolls down and stays at x 0; the timer then stops, also when
   * the mouse rests on the top arrow until the top, where that arrow goes.
   */
  @Test
  void hoverScrollPaneNarrowContentKeepsXAndStops() throws Exception {
    JLabel content = new JLabel();
    HoverScrollPane hp = hoverPane(content, 50, 300);
    mouse(hp.bottom, MouseEvent.MOUSE_ENTERED);
    mouse(hp.bottom, MouseEvent.MOUSE_EXITED);
    Thread.sleep(1800);
    // Content 50 wide fits across the pane, so x stays at 0 while y scrolls one page.
    assertEquals(new Point(0, -100), content.getLocation());
    assertStopped(content);
    mouse(hp.top, MouseEvent.MOUSE_ENTERED);
    Thread.sleep(1800);
    // Held on the top arrow, scrolling stops at 0.
    assertEquals(new Point(0, 0), content.getLocation());
    assertStopped(content);
  }

  @Test
  void documentsFilterAndLimitEdits() throws Exception {
    JTextField f = new JTextField(new FilteredDocument("[^0-9]+", ""), "", 10);
    f.setText("a1b");
    // The first run of non-digits in inserted text is dropped. a1b keeps its b and gives 1b, and
    // x2 inserted at 1 becomes 2.
    assertEquals("1b", f.getText());
    f.setCaretPosition(1);
    f.replaceSelection("x2");
    assertEquals("12b", f.getText());

    Document lp = new LimittedPatternDocument("[0-9]{0,3}");
    lp.insertString(0, "12", null);
    lp.insertString(2, "34", null);
    lp.insertString(0, "a", null);
    lp.insertString(1, "5", null);
    // Each edit is kept only if the whole text still matches. 1234 has four digits and a12
    // contains a letter, so both are refused, while 152 passes.
    assertEquals("152", lp.getText(0, lp.getLength()));
    JTextField t = new JTextField(lp, null, 5);
    t.select(0, 1);
    t.replaceSelection("x");
    t.select(0, 1);
    t.replaceSelection("9");
    // A refused replacement also keeps the selected 1. Had the 1 been removed, the second select
    // would take the 5 and give 92.
    assertEquals("952", t.getText());

    Document ml = new MaxLengthDocument(5);
    ml.insertString(0, "abc", null);
    ml.insertString(3, "def", null);
    ml.insertString(1, "de", null);
    // An insert that would pass 5 characters is refused whole rather than cut. abcdef is refused,
    // and de inserted at 1 gives adebc.
    assertEquals("adebc", ml.getText(0, ml.getLength()));
  }
}
