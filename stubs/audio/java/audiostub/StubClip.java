// Stand-in for an audio device (test classpath only): a Clip that holds the PCM data loaded and
// plays it silently in real time: from the frame position set, once or between its loop points
// the number of times asked, stopping by itself at the end of the data.
package audiostub;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;

class StubClip extends StubDataLine implements Clip {

    private byte[] data;
    private int length, loopStart, loopEnd = -1, loops;

    StubClip(StubMixer mixer, DataLine.Info info) {
        super(mixer, info);
    }

    /**
     * Playing here only moves the frame position in real time; unlike a real Clip, no sound
     * reaches any device.
     */
    void advance(double frames) {
        while (running) {
            int last = loopEnd < 0 ? length - 1 : loopEnd;
            // like the JDK's own clip, a loop started past the loop end jumps back at once
            boolean looping = loops != 0 && length > 0;
            double end = looping ? last + 1 : length;
            if (position + frames < end) {
                position += frames;
                return;
            }
            frames -= Math.max(0, end - position);
            if (looping) {
                position = loopStart;
                if (loops > 0) {
                    loops--;
                } else {
                    frames %= end - loopStart;
                }
            } else {
                position = length;
                running = false;
                notifyAll();
                fire(LineEvent.Type.STOP);
            }
        }
    }

    public synchronized void open(AudioFormat format, byte[] data, int offset, int bufferSize)
            throws LineUnavailableException {
        if (open) {
            throw new IllegalStateException("clip already open");
        }
        if (!info.isFormatSupported(format) || format.getFrameRate() <= 0) {
            throw new IllegalArgumentException("unsupported format: " + format);
        }
        int frame = format.getFrameSize();
        this.data = new byte[bufferSize / frame * frame];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
        length = this.data.length / frame;
        loopStart = 0;
        loopEnd = -1;
        loops = 0;
        opened(format, this.data.length);
    }

    public void open() {
        throw new IllegalArgumentException("a clip opens with its data");
    }

    public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
        byte[] bytes = stream.readAllBytes();
        open(stream.getFormat(), bytes, 0, bytes.length);
    }

    public synchronized void close() {
        super.close();
        data = null;
    }

    public synchronized void loop(int count) {
        update();
        loops = count;
        start();
    }

    public synchronized void setLoopPoints(int start, int end) {
        if (start < 0 || start >= length || end >= length || (end >= 0 && end < start)) {
            throw new IllegalArgumentException("loop points " + start + ", " + end);
        }
        update();
        loopStart = start;
        loopEnd = end;
    }

    public synchronized void setFramePosition(int frames) {
        update();
        position = Math.max(0, Math.min(frames, length));
    }

    public void setMicrosecondPosition(long microseconds) {
        setFramePosition((int)(microseconds * format.getFrameRate() / 1e6));
    }

    public synchronized void drain() {
        while (isRunning()) {
            pause();
        }
    }

    public void flush() {}
    public int available() { return 0; }
    public int getFrameLength() { return open ? length : AudioSystem.NOT_SPECIFIED; }
    public long getMicrosecondLength() {
        return open ? (long)(length * 1e6 / format.getFrameRate()) : AudioSystem.NOT_SPECIFIED;
    }
}
