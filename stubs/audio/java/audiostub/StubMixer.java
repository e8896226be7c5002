// Stand-in for an audio device (test classpath only): a mixer that hands out any number of silent
// SourceDataLines and Clips for PCM data (8 or 16 bit, mono or stereo, any rate).
package audiostub;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class StubMixer implements Mixer {

    private final Mixer.Info info = new Mixer.Info("Stub audio", "selvario tests",
            "silent stand-in for an audio device", "1.0") {};
    private final Line.Info[] sourceInfos;
    private final List<Line> lines = new ArrayList<Line>();
    private boolean open;

    StubMixer() {
        List<AudioFormat> formats = new ArrayList<AudioFormat>();
        for (AudioFormat.Encoding enc : new AudioFormat.Encoding[] {
                AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED }) {
            for (int bits = 8; bits <= 16; bits += 8) {
                for (int ch = 1; ch <= 2; ch++) {
                    for (boolean big : new boolean[] { false, true }) {
                        formats.add(new AudioFormat(enc, AudioSystem.NOT_SPECIFIED, bits, ch,
                                ch * bits / 8, AudioSystem.NOT_SPECIFIED, big));
                    }
                }
            }
        }
        AudioFormat[] fs = formats.toArray(new AudioFormat[0]);
        sourceInfos = new Line.Info[] {
            new DataLine.Info(SourceDataLine.class, fs, 32, AudioSystem.NOT_SPECIFIED),
            new DataLine.Info(Clip.class, fs, 32, AudioSystem.NOT_SPECIFIED) };
    }

    public Mixer.Info getMixerInfo() { return info; }
    public Line.Info[] getSourceLineInfo() { return sourceInfos.clone(); }
    public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }

    public Line.Info[] getSourceLineInfo(Line.Info wanted) {
        List<Line.Info> found = new ArrayList<Line.Info>();
        for (Line.Info i : sourceInfos) {
            if (wanted.matches(i)) {
                found.add(i);
            }
        }
        return found.toArray(new Line.Info[0]);
    }

    public Line.Info[] getTargetLineInfo(Line.Info wanted) { return new Line.Info[0]; }

    public boolean isLineSupported(Line.Info wanted) {
        return getSourceLineInfo(wanted).length > 0;
    }

    public synchronized Line getLine(Line.Info wanted) throws LineUnavailableException {
        Line.Info[] found = getSourceLineInfo(wanted);
        if (found.length == 0) {
            throw new IllegalArgumentException("not supported: " + wanted);
        }
        // A request for a bare DataLine gets a SourceDataLine, the first entry.
        AudioFormat format = null;
        if (wanted instanceof DataLine.Info && ((DataLine.Info)wanted).getFormats().length > 0) {
            format = ((DataLine.Info)wanted).getFormats()[0];
        }
        return found[0].getLineClass() == Clip.class
                ? new StubClip(this, (DataLine.Info)found[0])
                : new StubSourceDataLine(this, (DataLine.Info)found[0], format);
    }

    synchronized void opened(Line line) { lines.add(line); }
    synchronized void closed(Line line) { lines.remove(line); }

    public int getMaxLines(Line.Info wanted) {
        return isLineSupported(wanted) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    public synchronized Line[] getSourceLines() { return lines.toArray(new Line[0]); }

    public Line[] getTargetLines() { return new Line[0]; }

    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("synchronization not supported");
    }
    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("synchronization not supported");
    }
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
    public void open() { open = true; }
    /**
     * Only clears the flag; lines handed out by getLine stay open and listed, whereas the JDK's
     * own mixers close all their lines when they are closed.
     */
    public void close() { open = false; }
    public boolean isOpen() { return open; }
    public Control[] getControls() { return new Control[0]; }
    public boolean isControlSupported(Control.Type type) { return false; }
    public Control getControl(Control.Type type) {
        throw new IllegalArgumentException("unsupported control type: " + type);
    }
    /**
     * Listeners are dropped, so opening or closing reports no LineEvent, unlike a real Line, which
     * notifies its listeners whenever its status changes.
     */
    public void addLineListener(LineListener listener) {}
    public void removeLineListener(LineListener listener) {}
}
