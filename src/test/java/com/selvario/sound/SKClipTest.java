/*
 * Checks that RES.getSound picks a clip class by file type and by the kind it is asked for, and
 * that each class plays, stops and loops with the timing its data implies. The wav, midi and put
 * helpers build short sounds in memory and write them where RES looks, so no sound files need to
 * ship with the tests. Field reads private lines and sequencers by reflection so tests can watch
 * their state, and level reads the open lines of the default mixer. Timings rest on sleeps a
 * little longer than the sound.
 */
package com.selvario.sound;

import static org.junit.jupiter.api.Assertions.*;

import com.selvario.res.RES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs on the stand-in audio device of stubs/audio. */
public class SKClipTest {

    /** A tone of 16-bit mono PCM, as a WAV file. */
    public static byte[] wav(float rate, int frames) throws Exception {
        // Two bytes per frame, because each sample is 16-bit and there is one channel.
        ByteBuffer b = ByteBuffer.allocate(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // An amplitude of 8000 stays well inside the short range, so no sample wraps around.
            b.putShort((short)(8000 * Math.sin(i * 0.3)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream length is given in frames, so the file holds exactly frames samples; at a
        // rate of 8000, 4000 frames last half a second.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b.array()),
                new AudioFormat(rate, 16, 1, true, false), frames), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** One note of a standard MIDI file; 24 ticks are half a second. */
    static byte[] midi(int ticks) throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 24);
        Track track = seq.createTrack();
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), 0));
        // The NOTE_OFF tick sets the track's length, so midi(12) gives a quarter second of sound.
        track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), ticks));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MidiSystem.write(seq, 0, out);
        return out.toByteArray();
    }

    /** Puts data where RES.getSound looks: /res/sounds/ on the test classpath. */
    public static void put(String name, byte[] data) throws Exception {
        // Going through a URI requires the test classes to sit in a directory on disk; a classpath
        // root inside a jar cannot be turned into a Path this way.
        Path dir = Paths.get(SKClipTest.class.getResource("/").toURI()).resolve("res/sounds");
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), data);
    }

    /**
     * getDeclaredField searches only the runtime class itself, so the field must be declared there
     * and not inherited.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The loudest level among the open lines, and whether one of them has the given rate. */
    static float level(float rate) {
        float max = 0;
        for (Line l : AudioSystem.getMixer(null).getSourceLines()) {
            DataLine d = (DataLine)l;
            // getLevel gives at most 1 or a negative value when unknown, so a line at the given
            // rate counts as 2 and stands above any real level; level(0) matches no rate and
            // returns just the loudest level.
            max = Math.max(max, d.getFormat().getSampleRate() == rate ? 2 : d.getLevel());
        }
        return max;
    }

    @AfterEach
    void unmute() {
        // The mute property is global to the JVM, so it is cleared after each test so one test's
        // setting cannot silence the next.
        System.clearProperty("sound.mute");
    }

    @Test
    void resHandsOutClipsThatLoadAndPlay() throws Exception {
        put("s1.wav", wav(8000, 4000));
        put("s2.wav", wav(8000, 4000));
        // 5512 frames at 11025 Hz are also about half a second.
        put("s3.wav", wav(11025, 5512));
        put("s1.mid", midi(12));

        SKSourceSoundClip src = (SKSourceSoundClip)RES.getSound("s1.wav");
        // 4000 frames of two bytes make 8000, so the data holds the samples without the WAV
        // header.
        assertEquals(8000, src.getData().length);
        SourceDataLine line = (SourceDataLine)field(src, "line");
        src.play();
        assertTrue(line.isActive());
        // 700 ms is longer than the 500 ms of data, so the line has drained and stopped.
        Thread.sleep(700);
        assertFalse(line.isActive(), "half a second of data has played");
        src.loop();
        Thread.sleep(700);
        assertTrue(line.isActive());
        src.stop();
        // A short pause lets the line settle after stop before its state is read.
        Thread.sleep(50);
        assertFalse(line.isActive());
        src.dispose();

        SKSoundClip sc = (SKSoundClip)RES.getSound("s2.wav", SKClip.SOUND_CLIP);
        Clip clip = sc.getClip();
        assertEquals(4000, clip.getFrameLength());
        // Starting at frame 2000 leaves 2000 frames, a quarter second at 8000 Hz; after 100 ms
        // about 800 frames have played, so the position is past 2000.
        sc.play(2000);
        Thread.sleep(100);
        assertTrue(clip.isRunning());
        assertTrue(clip.getFramePosition() > 2000);
        Thread.sleep(400);
        assertFalse(clip.isRunning(), "the quarter second from frame 2000 has played");
        sc.loop();
        Thread.sleep(700);
        assertTrue(clip.isRunning());
        // The gain, pan and mute set through the wrapper are read back from the Clip's own
        // controls, so each setter must reach the matching control.
        sc.setVolume(-6);
        sc.setPan(-1);
        sc.setMute(true);
        assertEquals(-6f, ((FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN)).getValue());
        assertEquals(-1f, ((FloatControl)clip.getControl(FloatControl.Type.PAN)).getValue());
        assertTrue(((BooleanControl)clip.getControl(BooleanControl.Type.MUTE)).getValue());
        sc.stop();
        assertFalse(clip.isRunning());
        sc.dispose();
        // dispose must close the underlying Clip and not only stop it.
        assertFalse(clip.isOpen());

        SKMidiClip mid = (SKMidiClip)RES.getSound("s1.mid");
        Sequencer seq = (Sequencer)field(mid, "sequencer");
        mid.play();
        assertTrue(seq.isRunning());
        Thread.sleep(200);
        assertTrue(level(0) > 0.05, "the JDK's synthesizer sounds on the stand-in line");
        Thread.sleep(400);
        // 600 ms in all is past the quarter second of the 12-tick sequence.
        assertFalse(seq.isRunning(), "a quarter second of MIDI has played");
        mid.play();
        assertTrue(seq.isRunning(), "a played MIDI clip plays again");
        mid.loop();
        Thread.sleep(600);
        assertTrue(seq.isRunning());
        mid.stop();
        assertFalse(seq.isRunning());

        // JDK 17's AudioClip pushes sampled data only to its own Clip class (elsewhere its
        // DataPusher fails to start a thread): on the stand-in it opens its line and stays silent.
        SKClip ac = RES.getSound("s3.wav", SKClip.AUDIO_CLIP);
        assertTrue(ac instanceof SKAudioClip);
        // No line at 11025 Hz is open before play, so level stays below 2; the check after stop
        // shows it was this clip that opened one.
        assertTrue(level(11025) < 2);
        ac.play();
        ac.loop();
        ac.stop();
        assertEquals(2, level(11025), "the clip's line was opened");

        // A name with no file behind it gives the shared NullClip instance and not null.
        assertSame(NullClip.INSTANCE, RES.getSound("none.wav"));
    }

    @Test
    void cachedCopiesAndMute() throws Exception {
        put("c.wav", wav(8000, 4000));
        put("c.mid", midi(12));
        SKSoundClip first = (SKSoundClip)RES.getSound("c.wav", SKClip.SOUND_CLIP);
        // A second request for a cached sound gets its own Clip, so both can sound at once.
        SKSoundClip copy = (SKSoundClip)RES.getSound("c.wav", SKClip.SOUND_CLIP);
        assertNotSame(first.getClip(), copy.getClip());
        first.play();
        // The copy starts at frame 1000, so it plays separately from the first.
        copy.play(1000);
        assertTrue(first.getClip().isRunning() && copy.getClip().isRunning(), "both sound at once");
        first.dispose();
        copy.dispose();

        // The first call loads and caches the MIDI file, so the second is served as a copy of the
        // cached clip.
        RES.getSound("c.mid");
        SKClip again = RES.getSound("c.mid");
        assertTrue(again instanceof SKMidiClip, "a cached MIDI clip is copied as MIDI");
        again.play();
        assertTrue(((Sequencer)field(again, "sequencer")).isRunning());
        again.stop();

        // With sound.mute set, play and loop leave the clip stopped.
        System.setProperty("sound.mute", "true");
        SKSoundClip muted = (SKSoundClip)RES.getSound("c.wav", SKClip.SOUND_CLIP);
        muted.play();
        muted.loop();
        assertFalse(muted.getClip().isRunning());
        muted.dispose();
    }

    @Test
    void loopThreadsEndAndDisposeReleases() throws Exception {
        // Built straight from WAV bytes and a name, skipping RES and its cache.
        SKSourceSoundClip src = new SKSourceSoundClip(wav(8000, 4000), "l.wav");
        src.loop();
        // loopThread is read directly, so the test must stay in the same package as the clip
        // class.
        Thread first = src.loopThread;
        src.loop();
        // The 2-second join limit turns a writer thread that never ends into a failed assertion
        // instead of a hung test.
        first.join(2000);
        assertFalse(first.isAlive(), "a second loop() ends the first loop's writer");
        Thread second = src.loopThread;
        src.dispose();
        second.join(2000);
        assertFalse(second.isAlive(), "dispose ends the loop's writer");

        SKMidiClip mid = new SKMidiClip(new ByteArrayInputStream(midi(12)), "l.mid");
        // The copy constructor must give the copy a sequencer of its own, since both are checked
        // closed after their own dispose.
        SKMidiClip copy = new SKMidiClip(mid);
        mid.dispose();
        copy.dispose();
        assertFalse(((Sequencer)field(mid, "sequencer")).isOpen());
        assertFalse(((Sequencer)field(copy, "sequencer")).isOpen(), "a copy's own sequencer is closed too");
    }
}
