/*
 * Decodes a sound into raw sample bytes held in memory and plays it by writing those bytes to a
 * SourceDataLine. The line is opened and started during construction. Each play flushes pending
 * data and writes again, which cuts off a sound still playing. loop hands the writing to a
 * background thread, and stop, dispose or a new loop end it through the loopThread field. Pan and
 * sample-rate controls are optional and may stay null. Mute and gain controls must exist.
 */
package com.selvario.sound;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * 音声データをオンメモリに構築し、SourceDataLine を介して
 * 音を鳴らすクラス。
 * 小さなサイズの効果音を想定。
 */
public class SKSourceSoundClip implements SKClip {
    
    private String name;
    private byte[] bytes;
    private AudioFormat format;
    private SourceDataLine line;
    private BooleanControl muteControl;
    private FloatControl panControl;
    private FloatControl sampleRateControl;
    private FloatControl volumeControl;
    
    /**
     * volatile makes stop() and dispose() setting this to null, and a new loop() replacing it,
     * visible to the loop thread.
     */
    volatile Thread loopThread;
    
    public SKSourceSoundClip(URL url) throws IOException {
        // AudioSystem.getAudioInputStream needs a stream that supports mark and reset, which the
        // BufferedInputStream provides.
        this(new BufferedInputStream(url.openStream()), url.toString());
    }
    
    public SKSourceSoundClip(InputStream nativeIn, String name) throws IOException {
        this.name = name;
        init(nativeIn);
    }
    
    public SKSourceSoundClip(byte[] nativeData, String name) {
        this.name = name;
        try {
            init(new ByteArrayInputStream(nativeData));
        } catch (IOException e) {
            // Any IOException from init surfaces here as RuntimeException, including decoding
            // failures that init wrapped.
            throw new RuntimeException("CANT HAPPEN");
        }
    }
    
    private void init(InputStream nativeIn) throws IOException {
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(nativeIn);
            ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
            byte[] buf = new byte[2048];
            int len;
            // The bytes read here are already the decoded sample data in the stream's format.
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            bytes = out.toByteArray();
            // Must run after bytes is filled, because the line's buffer size is taken from
            // bytes.length.
            init(in.getFormat());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }
    
    public SKSourceSoundClip(SKClip orig) {
        this.name = orig.getName();
        // The cast requires an SKSourceSoundClip. The data and format of the original are reused,
        // and a new line of its own is opened.
        bytes = ((SKSourceSoundClip)orig).bytes;
        try {
            init(((SKSourceSoundClip)orig).format);
        } catch (LineUnavailableException e) {
            throw new RuntimeException(e.toString());
        }
    }
    
    public byte[] getData() { return bytes; }
    public AudioFormat getFormat() { return format; }
    
    private void init(AudioFormat format) throws LineUnavailableException {
        this.format = format;
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
        line = (SourceDataLine)AudioSystem.getLine(info);
        // Requests a buffer one byte larger than the whole sound. Starting the line right away
        // means written data sounds at once.
        line.open(format, bytes.length + 1);
        line.start();
        muteControl = (BooleanControl)line.getControl(BooleanControl.Type.MUTE);
        try {
            // getControl throws IllegalArgumentException when the line has no such control. The
            // field then stays null, and the setter checks for that.
            panControl = (FloatControl)line.getControl(FloatControl.Type.PAN);
        } catch (IllegalArgumentException e) {
            // ignore
        }
        try {
            sampleRateControl = (FloatControl)line.getControl(FloatControl.Type.SAMPLE_RATE);
        } catch (IllegalArgumentException e) {
            // ignore
        }
        volumeControl = (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
    }
    
    /**
     * データを取得した時のURLを文字列化したものを返却する。
     */
    public String getName() { return name; }
    
    /**
     * バッファをクローズする。これ以降、再生の呼び出しをした後に例外が発生する可能性。
     */
    public void dispose() {
        // Clearing loopThread first makes any loop thread stop after its current write, before the
        // line is closed.
        loopThread = null;
        line.stop();
        line.close();
    }
    
    /**
     * ミュートの設定を行う。
     */
    public void setMute(boolean mute) {
        muteControl.setValue(mute);
    }
    
    /**
     * 左右ボリュームを設定する。
     * 負の値で左側にふる。
     * 正の値で右側にふる。
     * @param pan 値域は-1.0〜1.0
     */
    public void setPan(float pan) {
        if (panControl != null) {
            panControl.setValue(pan);
        }
    }
    public void setSampleRate(float sampleRate) {
        if (sampleRateControl != null) {
            sampleRateControl.setValue(sampleRate);
        }
    }
    public void setVolume(float volume) {
        volumeControl.setValue(volume);
    }
    public void play(int pos) {
        // sound.mute が true のときは鳴らさない
        try {
            if (Boolean.getBoolean("sound.mute")) {
                return;
            }
        } catch (SecurityException e) {
        }
        line.flush();
        // pos is a byte offset and must fall on a frame boundary, because write rejects a length
        // that is not a whole number of frames. For 16-bit stereo, a frame is 4 bytes, so pos 6 on
        // 4000 bytes asks to write 3994 bytes and fails.
        line.write(bytes, pos, bytes.length - pos);
    }
    public void play() {
        // sound.mute が true のときは鳴らさない
        try {
            if (Boolean.getBoolean("sound.mute")) {
                return;
            }
        } catch (SecurityException e) {
        }
        line.flush();
        line.write(bytes, 0, bytes.length);
    }
    public void loop() {
        // sound.mute が true のときは鳴らさない
        try {
            if (Boolean.getBoolean("sound.mute")) {
                return;
            }
        } catch (SecurityException e) {
        }
        // The thread writes the whole sound again and again while loopThread is this thread, so
        // stop(), dispose() or a new loop() ends it. Each write blocks while the buffer is full,
        // which paces the loop.
        loopThread = new Thread() {
            @Override
            public void run() {
                // Checked only between writes, so a stop takes effect once the current write
                // returns. The flushes in stop() release a blocked write.
                while (loopThread == this) {
                    line.write(bytes, 0, bytes.length);
                }
            }
        };
        loopThread.start();
    }
    public void stop() {
        // write ループを抜けるようにする
        loopThread = null;
        // write 待ちになっているかもしれないので、ブロックを開放するようにする
        line.flush();
        // 少し待って、もう一度 flush を呼ぶ（write でブロックされているかも）
        Thread.yield();
        line.flush();
    }
    
    @Override
    protected void finalize() {
        dispose();
    }
}
