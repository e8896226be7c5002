/*
 * Builds a small game on the framework. Box and Tag performers are cast by a Stage scene into a
 * PerformerManager, and the scene counts its frames. Real screen pixels and manager state are then
 * read to check drawing order, removal, hit tests and sound. Further tests cover FullScreenApp and
 * AnimateApplet start-up and suspension, and the SoundManager's per-frame effects and BGM fades.
 * The key handler, frame timer and point maths are also tested directly.
 */
package com.selvario.gui.framework;

import static org.junit.jupiter.api.Assertions.*;

import com.selvario.gui.framework.performer.ImagePerformer;
import com.selvario.gui.framework.performer.Part;
import com.selvario.gui.framework.performer.SimpleAnimationPerformer;
import com.selvario.res.RES;
import com.selvario.res.SKProperties;
import com.selvario.sound.SKClip;
import com.selvario.sound.SKClipTest;
import com.selvario.sound.SKSoundClip;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import javax.sound.sampled.FloatControl;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Subclasses the framework as a game would; runs under Xvfb, with the stand-in audio device. */
public class FrameworkTest {

    static Image img(Color c) {
        BufferedImage i = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = i.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 20, 20);
        return i;
    }

    static ImagePerformer.Option square(Color c) {
        return new ImagePerformer.Option(new Image[] { img(c) }, 0);
    }

    /** A square that moves by its direction; option2 is its z. */
    static class Box extends SimpleAnimationPerformer {
        int z;
        protected void initImpl(Object option, Object z) {
            super.initImpl(option, z);
            // The last argument given to add arrives here and becomes the z returned by getZ.
            this.z = (Integer)z;
            // Marks the box so that hit can find it.
            attribute = ATTR_HITTABLE;
        }
        public int getZ() { return z; }
    }

    /** A yellow tag that follows its parent. */
    static class Tag extends Part {
        protected void initImpl(Object parent, Object o) {
            // Receives the parent performer that add passes as its option argument.
            super.initImpl(parent, o);
            setImage(img(Color.YELLOW));
        }
    }

    /** A scene of performers that the test casts. */
    static class Stage extends Scene {
        final PerformerManager manager;
        final Consumer<PerformerManager> cast;
        /**
         * volatile because makeNextFrame writes it while the test thread polls it.
         */
        volatile int frames;
        Stage(Screen screen, SoundManager sm, Consumer<PerformerManager> cast) {
            super(screen);
            manager = new PerformerManager(screen, 64, sm, new KeyHandler());
            this.cast = cast;
        }
        protected void init() { cast.accept(manager); }
        protected void makeNextFrame() { manager.nextMotion(); frames++; }
        protected void draw(Graphics2D g) { manager.draw(g); }
    }

    /** Waits up to 3 s for the screen to show the colour at (x, y) of c. */
    static void assertColor(Color expected, Component c, int x, int y) throws Exception {
        Robot robot = new Robot();
        Color seen = null;
        // Up to 60 tries, 50 ms apart. The screen position is read again each time, so a moved
        // window is followed.
        for (int i = 0; i < 60 && !expected.equals(seen); i++) {
            Thread.sleep(50);
            seen = robot.getPixelColor(c.getLocationOnScreen().x + x, c.getLocationOnScreen().y + y);
        }
        assertEquals(expected, seen, "pixel " + x + "," + y);
    }

    static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    @Test
    void dubbleBufferedScreenRunsSceneOfPerformers() throws Exception {
        // The clip is registered under fw.wav before RES looks it up.
        SKClipTest.put("fw.wav", SKClipTest.wav(8000, 4000));
        JFrame f = new JFrame();
        Canvas field = new Canvas();
        field.setBackground(Color.WHITE);
        field.setPreferredSize(new Dimension(200, 150));
        // System paint requests are ignored, so only the screen draws the canvas.
        field.setIgnoreRepaint(true);
        SoundManager sm = new SoundManager();
        DubbleBufferedScreen screen = new DubbleBufferedScreen(field, sm);
        SKSoundClip se = (SKSoundClip)RES.getSound("fw.wav", SKClip.SOUND_CLIP);
        Box red = new Box(), blue = new Box(), green = new Box(), beat = new Box();
        Tag tag = new Tag();
        Stage stage = new Stage(screen, sm, m -> {
            // Positions are centres: red spans 40 to 60 and blue 45 to 65. Blue, with z 0, ends up
            // over red, with z 1, both on screen at (56, 56) and in the hit test below.
            m.add(red, 50, 50, 0, 0, square(Color.RED), 1);
            m.add(blue, 55, 55, 0, 0, square(Color.BLUE), 0);
            // Green moves 30 to the right each frame from 150 and leaves the 200-wide field; its
            // tag sits 25 above it.
            m.add(green, 150, 100, 30, 0, square(Color.GREEN), 2);
            m.add(tag, 0, -25, 0, 0, green, null);
            // two frames, the second with a sound effect
            m.add(beat, 150, 20, 0, 0, new ImagePerformer.Option(
                    new Image[] { img(Color.BLACK), img(Color.BLACK) }, 2, null, Map.of(1, se)), 3);
        });
        edt(() -> { f.add(field); f.pack(); f.setVisible(true); });
        screen.start(stage);
        assertColor(Color.BLUE, field, 56, 56);
        assertColor(Color.RED, field, 42, 42);
        assertColor(Color.BLACK, field, 150, 20);
        // Green and its tag, at (150, 100) and (150, 75), are gone, so those pixels show the white
        // background.
        assertColor(Color.WHITE, field, 150, 100);
        assertColor(Color.WHITE, field, 150, 75);
        assertFalse(stage.manager.has(green) || green.isActive(), "left the field and removed");
        assertFalse(stage.manager.has(tag), "a part goes with its parent");
        assertTrue(stage.manager.has(red));
        assertSame(blue, stage.manager.hit(new Rectangle(52, 52, 2, 2), Performer.ATTR_HITTABLE));
        // (41, 41) lies inside red only, and (100, 130) lies inside no box.
        assertSame(red, stage.manager.hit(new Rectangle(41, 41, 2, 2), Performer.ATTR_HITTABLE));
        assertNull(stage.manager.hit(new Rectangle(100, 130, 2, 2), Performer.ATTR_HITTABLE));
        // Frame index 1 of the two-image animation plays se.
        assertTrue(se.getClip().isRunning(), "the animation's second frame plays its sound");
        // The screen is stopped before the frame is disposed.
        screen.stop();
        edt(f::dispose);
    }

    /** A game as a FullScreenApp; its terminate() throws to keep exit() from ending the test VM. */
    static class Game extends FullScreenApp {
        Stage stage;
        JPanel field = new JPanel();
        boolean fullScreen, terminated;
        protected void init(SKProperties p, boolean fullScreen) {
            this.fullScreen = fullScreen;
            field.setBackground(Color.WHITE);
            // The width and height come from the config, or 0 when missing.
            field.setPreferredSize(new Dimension(p.getInt("width", 0), p.getInt("height", 0)));
            getContentPane().add(field);
            setScreenComponent(field);
            stage = new Stage(getScreen(), soundManager, m -> m.add(new Box(), 30, 30, 0, 0, square(Color.RED), 0));
        }
        protected void start() { getScreen().start(stage); }
        protected void terminate() { terminated = true; throw new IllegalStateException("no System.exit"); }
    }

    @Test
    void fullScreenAppRunsWindowedAndRestoresTheDisplayOnEscapeAndClose(@TempDir Path dir) throws Exception {
        Path conf = dir.resolve("game.conf");
        // fullscreen=false starts the game windowed, so init receives false.
        Files.writeString(conf, "fullscreen=false\nwidth=160\nheight=120\n");
        Game game = new Game();
        edt(() -> game.startApplication(conf.toString()));
        assertFalse(game.fullScreen);
        assertEquals(new Dimension(160, 120), game.field.getSize());
        assertColor(Color.RED, game.field, 30, 30);
        assertColor(Color.WHITE, game.field, 60, 60);

        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        DisplayMode mode = gd.getDisplayMode();
        // The requested mode is the current one, so the mode after leaving full screen can be
        // compared with the mode before.
        FullScreenApp.WIDTH = mode.getWidth();
        FullScreenApp.HEIGHT = mode.getHeight();
        FullScreenApp.DEPTH = mode.getBitDepth();
        edt(game::toFullScreen);
        assertSame(game, gd.getFullScreenWindow());
        // Handed to processEvent directly, as the window would receive it.
        game.processEvent(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        assertNull(gd.getFullScreenWindow(), "Escape leaves full screen");
        assertEquals(mode, gd.getDisplayMode());
        // Escape still reaches the shared key handler.
        assertTrue(FullScreenApp.keyHandler.isTyped(KeyEvent.VK_ESCAPE));
        int frames = game.stage.frames;
        Thread.sleep(200);
        assertEquals(frames, game.stage.frames, "the screen is suspended");

        edt(game::toFullScreen);
        // The display has left full screen by the time terminate's exception arrives.
        assertThrows(IllegalStateException.class, () -> game.processEvent(new WindowEvent(game, WindowEvent.WINDOW_CLOSING)));
        assertNull(gd.getFullScreenWindow(), "closing leaves full screen");
        assertTrue(game.terminated);
        edt(game::dispose);
    }

    static class Applet extends AnimateApplet {
        Stage stage;
        public void init() {
            // A background that fills the applet grey over its width and height.
            getScreen().setBackground(new ImageBackground(this) {
                protected void repaintOffScreen(Graphics2D g) {
                    g.setColor(Color.GRAY);
                    g.fillRect(0, 0, width, height);
                }
            });
            stage = new Stage(getScreen(), soundManager,
                    m -> m.add(new Box(), getParameterInt("x", 0), 30, 0, 0, square(Color.RED), 0));
            getScreen().start(stage);
        }
    }

    @Test
    void animateAppletRunsInAFrame() throws Exception {
        Applet applet = new Applet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return null; }
            public URL getCodeBase() { return null; }
            // Only x has a value; every other parameter is null.
            public String getParameter(String name) { return "x".equals(name) ? "40" : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) {}
        });
        applet.setPreferredSize(new Dimension(120, 80));
        JFrame f = new JFrame();
        edt(() -> { f.add(applet); f.pack(); f.setVisible(true); applet.init(); applet.start(); });
        assertColor(Color.RED, applet, 40, 30);
        assertColor(Color.GRAY, applet, 80, 60);
        // A null parameter falls back to the given default.
        assertEquals(7, applet.getParameterInt("y", 7));

        applet.pause();
        assertTrue(applet.getScreen().isPaused());
        int frames = applet.stage.frames;
        Thread.sleep(200);
        assertEquals(frames, applet.stage.frames, "a paused scene makes no frames");
        // pause is called again before stop; once start runs, the frame count grows again.
        applet.pause();
        applet.stop();
        frames = applet.stage.frames;
        Thread.sleep(200);
        assertEquals(frames, applet.stage.frames, "a stopped applet's screen is suspended");
        applet.start();
        Thread.sleep(200);
        assertTrue(applet.stage.frames > frames);
        applet.destroy();
        edt(f::dispose);
    }

    @Test
    void soundManagerPlaysEffectsOnceAFrameAndFadesTheBgm() throws Exception {
        SKClipTest.put("se.wav", SKClipTest.wav(8000, 4000));
        SKClipTest.put("bgm1.wav", SKClipTest.wav(8000, 2000));
        SKClipTest.put("bgm2.wav", SKClipTest.wav(8000, 2000));
        SoundManager sm = new SoundManager();
        SKSoundClip se = (SKSoundClip)RES.getSound("se.wav", SKClip.SOUND_CLIP);
        sm.play(se);
        Thread.sleep(200);
        sm.play(se);
        // The clip has played for about 200 ms. Had the second play in the same frame restarted
        // it, the position would be near 0.
        assertTrue(se.getClip().getFramePosition() > 1000, "a second play in one frame is dropped");
        sm.reset();
        // reset begins a new frame, so this play starts the clip again.
        sm.play(se);
        assertTrue(se.getClip().getFramePosition() < 1000, "the next frame plays it again");

        SKSoundClip bgm1 = (SKSoundClip)RES.getSound("bgm1.wav", SKClip.SOUND_CLIP);
        SKSoundClip bgm2 = (SKSoundClip)RES.getSound("bgm2.wav", SKClip.SOUND_CLIP);
        sm.setBGM(bgm1);
        Thread.sleep(400);
        assertTrue(bgm1.getClip().isRunning(), "the BGM loops");
        sm.setBGM(bgm2);
        Thread.sleep(300);
        FloatControl gain = (FloatControl)bgm1.getClip().getControl(FloatControl.Type.MASTER_GAIN);
        // Switching the BGM fades the old one down while it keeps playing, and the new one starts
        // at once.
        assertTrue(gain.getValue() < -1 && bgm1.getClip().isRunning(), "the old BGM fades");
        assertTrue(bgm2.getClip().isRunning());
        // Waits up to 15 s, 150 tries of 100 ms, for the fade to finish.
        for (int i = 0; i < 150 && bgm1.getClip().isRunning(); i++) {
            Thread.sleep(100);
        }
        assertFalse(bgm1.getClip().isRunning(), "and stops once faded out");
        sm.stopBGM();
        assertFalse(bgm2.getClip().isRunning());
        // playBGM resumes the current BGM, bgm2.
        sm.playBGM();
        assertTrue(bgm2.getClip().isRunning());
        bgm2.dispose();
    }

    @Test
    void performerManagerSortsAnyZsAndReportsTheMouse() {
        PerformerManager m = new PerformerManager(new DubbleBufferedScreen(new Canvas(), new SoundManager()),
                64, new SoundManager(), new KeyHandler());
        // Seeded, so every run gets the same z values.
        Random r = new Random(1);
        for (int i = 0; i < 40; i++) {
            m.add(new Box(), 100, 100, 0, 0, square(Color.RED), r.nextInt(4));
        }
        m.nextMotion();
        m.draw(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
        Performer[] ps = m.getPerformers();
        // After one frame and one draw, the array is in ascending z order, and slot 40, just past
        // the last box, is empty.
        for (int i = 1; i < 40; i++) {
            assertTrue(ps[i - 1].getZ() <= ps[i].getZ());
        }
        assertNull(ps[40]);
        Canvas c = new Canvas();
        // Every box spans 90 to 110 on each axis, so (95, 95) lies over all of them, and the first
        // in order reports the button.
        m.keyHandler.handle(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 95, 95, 0, false));
        m.keyHandler.handle(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 95, 95, 1, false, MouseEvent.BUTTON1));
        assertTrue(ps[0].isButton1Pressed());
        m.consumeButton1Clicked();
        // Consuming the click clears the pressed state.
        assertFalse(ps[0].isButton1Pressed());
    }

    @Test
    void keyHandlerTakesEveryKeyCode() {
        KeyHandler k = new KeyHandler();
        Canvas c = new Canvas();
        // The codes range from the arrow keys up to VK_ALT_GRAPH (0xFF7E) and VK_F24, all of which
        // the state array must be able to index.
        for (int code : new int[] { KeyEvent.VK_LEFT, KeyEvent.VK_ALT_GRAPH, KeyEvent.VK_F24 }) {
            k.handle(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
            assertTrue(k.state[code] && k.isTyped(code));
            assertFalse(k.isTyped(code), "a press is read once");
            k.handle(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
            assertFalse(k.state[code]);
        }
        k.handle(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
        // A focus loss arrives through the same handle method as key events.
        k.handle(new FocusEvent(c, FocusEvent.FOCUS_LOST));
        assertFalse(k.state[KeyEvent.VK_UP], "losing focus releases held keys");
    }

    @Test
    void timeKeeperPacesFramesWhateverTheWork() throws Exception {
        TimeKeeper tk = new TimeKeeper();
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            // After 10 ms of work, sleep(50) still returns 50, because it sleeps only for what is
            // left of the frame.
            assertEquals(50, tk.sleep(50));
        }
        long took = System.currentTimeMillis() - t0;
        // Five frames take about 5 x 50 = 250 ms, not 5 x 60.
        assertTrue(took >= 250 && took < 320, took + " ms");
        Thread.sleep(80);
        // 80 ms of work overruns the 50 ms frame.
        assertTrue(tk.sleep(50) >= 80, "a late frame reports the time it took");
    }

    @Test
    void pointsTurnAndMeasureDirections() {
        Point256 p = new Point256();
        p.setReal(Math.PI / 2, 256);
        // 256 real units make 1 in y().
        assertEquals(1, p.y());
        assertEquals(Math.PI / 2, p.radian(), 1e-9);
        p.turn(Math.PI / 2);
        assertEquals(Math.PI, p.radian(), 1e-9);
        p.setRealDistance(512);
        // Pointing at π with a distance of 512, twice 256, gives x = -2.
        assertEquals(-2, p.x());
        Point2 q = new Point2(3, 4);
        // (3, 4) has length 5, so a distance of 10 doubles it to (6, 8).
        q.setDistance(10);
        q.turn(Math.PI / 2);
        assertEquals(-8, q.x, 1e-9);
        // A quarter turn maps (6, 8) to (-8, 6).
        assertEquals(6, q.y, 1e-9);
        // The angle of (-8, 6) is π - atan(6 / 8).
        assertEquals(Math.PI - Math.atan(0.75), q.radian(), 1e-9);
        // Angles come out between 0 and 2π, so (0, -2) gives 3π/2 rather than -π/2.
        assertEquals(Math.PI * 3 / 2, new Point2(0, -2).radian(), 1e-9);
    }
}
