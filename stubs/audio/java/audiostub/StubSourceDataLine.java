// Stand-in for an audio device (test classpath only): a SourceDataLine that takes the bytes
// written into a buffer of the size opened and lets them drain at the line's frame rate, so write
// blocks while the buffer is full and drain waits until it is empty, as on a real line. Its level
// is the peak of the data last written, while data is queued.
package audiostub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

class StubSourceDataLine extends StubDataLine implements SourceDataLine {

    private final AudioFormat defaultFormat;
    /** frames written and not yet played */
    private double queued;
    /** counts flush, stop, drain and close, which end a blocked write */
    private int interruptions;
    private float level;

    StubSourceDataLine(StubMixer mixer, DataLine.Info info, AudioFormat format) {
        super(mixer, info);
        defaultFormat = format != null && format.getSampleRate() > 0 ? format
                : new AudioFormat(44100f, 16, 2, true, false);
    }

    void advance(double frames) {
        double played = Math.min(frames, queued);
        queued -= played;
        position += played;
        if (queued == 0) {
            notifyAll();
        }
    }

    public void open() throws LineUnavailableException {
        open(defaultFormat);
    }

    public void open(AudioFormat format) throws LineUnavailableException {
        // half a second, like a real line's default
        open(format, (int)format.getFrameRate() / 2 * format.getFrameSize());
    }

    public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        if (open) {
            return;
        }
        if (!info.isFormatSupported(format) || format.getFrameRate() <= 0) {
            throw new IllegalArgumentException("unsupported format: " + format);
        }
        int frame = format.getFrameSize();
        opened(format, Math.max(frame, bufferSize / frame * frame));
        queued = 0;
    }

    public synchronized int write(byte[] b, int off, int len) {
        if (len % format.getFrameSize() != 0 || len < 0) {
            throw new IllegalArgumentException("not a whole number of frames: " + len);
        }
        if (off < 0 || off + len > b.length) {
            throw new ArrayIndexOutOfBoundsException(off + len);
        }
        int frame = format.getFrameSize();
        int written = 0;
        int mark = interruptions;
        update();
        while (open && mark == interruptions) {
            int room = (bufferSize - (int)Math.ceil(queued) * frame) / frame * frame;
            int n = Math.min(room, len - written);
            queued += n / frame;
            level = n > 0 ? peak(b, off + written, n) : level;
            written += n;
            if (written == len) {
                break;
            }
            pause();
        }
        return written;
    }

    public synchronized void drain() {
        update();
        int mark = ++interruptions;
        notifyAll();
        while (open && running && queued > 0 && mark == interruptions) {
            pause();
        }
    }

    public synchronized void flush() {
        update();
        queued = 0;
        interruptions++;
        notifyAll();
    }

    public synchronized void stop() {
        interruptions++;
        super.stop();
    }

    public synchronized void close() {
        interruptions++;
        super.close();
    }

    private float peak(byte[] b, int off, int len) {
        int bytes = format.getSampleSizeInBits() / 8, max = 0;
        boolean big = format.isBigEndian() || bytes == 1;
        for (int i = off; i + bytes <= off + len; i += bytes) {
            int s = bytes == 1 ? b[i] : b[i + (big ? 0 : 1)] << 8 | b[i + (big ? 1 : 0)] & 0xff;
            if (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED) {
                s = (s & (bytes == 1 ? 0xff : 0xffff)) - (bytes == 1 ? 0x80 : 0x8000);
            }
            max = Math.max(max, Math.abs(s));
        }
        return max / (float)(1 << (8 * bytes - 1));
    }

    public float getLevel() {
        return isActive() ? level : 0;
    }

    public synchronized boolean isActive() {
        update();
        return running && queued > 0;
    }

    public synchronized int available() {
        update();
        return open ? bufferSize - (int)Math.ceil(queued) * format.getFrameSize() : 0;
    }
}
