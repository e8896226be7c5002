// Stand-in for an audio device (test classpath only): what the stub's SourceDataLine and Clip
// share. The line plays nothing aloud, but keeps a clock: while it runs, its frame position
// advances in real time at the rate of its SAMPLE_RATE control. It offers the MUTE, MASTER_GAIN,
// PAN and SAMPLE_RATE controls with the ranges of a real line.
package audiostub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

abstract class StubDataLine implements DataLine {

    final StubMixer mixer;
    final DataLine.Info info;
    AudioFormat format;
    int bufferSize;
    boolean open, running;
    /** frames played, with the fraction of a frame */
    double position;
    private long last;
    private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();

    private final BooleanControl mute = new BooleanControl(BooleanControl.Type.MUTE, false) {};
    private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN,
            -80f, 6.0206f, 0.625f, -1, 0f, "dB", "Minimum", "", "Maximum") {};
    private final FloatControl pan = new FloatControl(FloatControl.Type.PAN,
            -1f, 1f, 1f / 64, -1, 0f, "", "Left", "Center", "Right") {};
    private final FloatControl rate = new FloatControl(FloatControl.Type.SAMPLE_RATE,
            0f, 192000f, 1f, -1, 44100f, "FPS") {
        public void setValue(float value) {
            // frames played at the old rate are counted first
            update();
            super.setValue(value);
        }
    };

    StubDataLine(StubMixer mixer, DataLine.Info info) {
        this.mixer = mixer;
        this.info = info;
    }

    /** Lets frames of playing time pass. */
    abstract void advance(double frames);

    /** Brings the clock up to now; every query and every change of state calls it first. */
    final synchronized void update() {
        long now = System.nanoTime();
        if (running && open) {
            advance((now - last) / 1e9 * rate.getValue());
        }
        last = now;
    }

    synchronized void opened(AudioFormat format, int bufferSize) {
        this.format = format;
        this.bufferSize = bufferSize;
        rate.setValue(format.getSampleRate());
        position = 0;
        open = true;
        mixer.opened(this);
        fire(LineEvent.Type.OPEN);
    }

    /** Waits a little for the clock to move on; the caller holds the lock. */
    void pause() {
        try {
            wait(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        update();
    }

    void fire(LineEvent.Type type) {
        LineEvent ev = new LineEvent(this, type, getLongFramePosition());
        for (LineListener l : listeners) {
            l.update(ev);
        }
    }

    public synchronized void start() {
        if (open && !running) {
            update();
            running = true;
            fire(LineEvent.Type.START);
        }
    }

    public synchronized void stop() {
        if (running) {
            update();
            running = false;
            notifyAll();
            fire(LineEvent.Type.STOP);
        }
    }

    public synchronized void close() {
        if (open) {
            stop();
            open = false;
            notifyAll();
            mixer.closed(this);
            fire(LineEvent.Type.CLOSE);
        }
    }

    public synchronized boolean isRunning() { update(); return running; }
    public boolean isActive() { return isRunning(); }
    public boolean isOpen() { return open; }
    public Line.Info getLineInfo() { return info; }
    public AudioFormat getFormat() { return format; }
    public int getBufferSize() { return bufferSize; }
    public synchronized long getLongFramePosition() { update(); return (long)(position + 1e-6); }
    public int getFramePosition() { return (int)getLongFramePosition(); }
    public long getMicrosecondPosition() {
        return (long)(getLongFramePosition() * 1e6 / format.getFrameRate());
    }
    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    public Control[] getControls() { return new Control[] { mute, gain, pan, rate }; }
    public boolean isControlSupported(Control.Type type) {
        for (Control c : getControls()) {
            if (c.getType() == type) {
                return true;
            }
        }
        return false;
    }
    public Control getControl(Control.Type type) {
        for (Control c : getControls()) {
            if (c.getType() == type) {
                return c;
            }
        }
        throw new IllegalArgumentException("unsupported control type: " + type);
    }
    public void addLineListener(LineListener l) { listeners.add(l); }
    public void removeLineListener(LineListener l) { listeners.remove(l); }
}
