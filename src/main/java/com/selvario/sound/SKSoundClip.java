/*
 * Loads the whole sound data into memory and opens a javax.sound Clip on it. The clip's mute, pan,
 * sample-rate and gain controls are exposed through the setters. Keeping the raw bytes lets the
 * copy constructor open a second, independent Clip on the same data, so copies can sound at once.
 * Every constructor ends in init, which decodes the bytes, opens the line and looks up the four
 * controls. dispose stops and closes the clip, and finalize calls it.
 */
package com.selvario.sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;

public class SKSoundClip implements SKClip {
    
    private String name;
    private byte[] bytes;
    private Clip clip;
    private BooleanControl muteControl;
    private FloatControl panControl;
    private FloatControl sampleRateControl;
    private FloatControl volumeControl;
    
    public SKSoundClip(URL url) throws IOException {
        this(url.openStream(), url.toString());
    }
    
    public SKSoundClip(InputStream nativeIn, String name) throws IOException {
        this.name = name;
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        byte[] buf = new byte[2048];
        int len;
        // Reads the stream to its end, 2048 bytes at a time, before init decodes it.
        while ((len = nativeIn.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
        }
        bytes = out.toByteArray();
        try {
            init();
        } catch (LineUnavailableException e) {
            // The stream constructors report an unavailable line as IOException. The other
            // constructors report it as RuntimeException.
            throw new IOException(e.toString());
        }
    }
    
    public SKSoundClip(byte[] nativeData, String name) {
        bytes = nativeData;
        this.name = name;
        try {
            init();
        } catch (LineUnavailableException e) {
            throw new RuntimeException(e.toString());
        }
    }
    
    public SKSoundClip(SKClip orig) {
        this.name = orig.getName();
        // The cast requires an SKSoundClip. The byte array is shared with the original and is not
        // copied.
        bytes = ((SKSoundClip)orig).bytes;
        try {
            init();
        } catch (LineUnavailableException e) {
            throw new RuntimeException(e.toString());
        }
    }
    
    private void init() throws LineUnavailableException {
        try {
            // A new ByteArrayInputStream is used on each init, so every copy decodes from the
            // start of the data.
            AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes));
            clip = (Clip)AudioSystem.getLine(new Line.Info(Clip.class));
            clip.open(in);
            // getControl throws IllegalArgumentException for a control the line lacks. The catch
            // below turns that into a RuntimeException, so construction fails unless all four
            // controls exist.
            muteControl = (BooleanControl)clip.getControl(BooleanControl.Type.MUTE);
            panControl = (FloatControl)clip.getControl(FloatControl.Type.PAN);
            sampleRateControl = (FloatControl)clip.getControl(FloatControl.Type.SAMPLE_RATE);
            volumeControl = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
        } catch (LineUnavailableException e) {
            // Rethrown as is so that each constructor can convert it in its own way.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
    
    /**
     * データを取得した時のURLを文字列化したものを返却する。
     */
    public String getName() { return name; }
    
    /**
     * バッファをクローズする。これ以降、再生の呼び出しをした後に例外が発生する可能性。
     */
    public void dispose() {
        clip.stop();
        clip.close();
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
        panControl.setValue(pan);
    }
    public void setSampleRate(float sampleRate) {
        sampleRateControl.setValue(sampleRate);
    }
    public void setVolume(float volume) {
        // The value is master gain in decibels. FloatControl rejects values outside its minimum
        // and maximum with IllegalArgumentException.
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
        // clip が無ければ何もしない
        if (clip == null) {
            return;
        }
        // pos is a frame index. Setting it before start makes play() begin at frame 0.
        clip.setFramePosition(pos);
        clip.start();
    }
    // AudioClip の動作にあわせてみる
    public void play() {
        play(0);
    }
    // AudioClip の動作にあわせてみる
    public void loop() {
        // sound.mute が true のときは鳴らさない
        try {
            if (Boolean.getBoolean("sound.mute")) {
                return;
            }
        } catch (SecurityException e) {
        }
        // clip が無ければ何もしない
        if (clip == null) {
            return;
        }
        // Clip.loop starts from the current frame position, so after stop() the loop resumes where
        // the clip stopped.
        clip.loop(Clip.LOOP_CONTINUOUSLY);
    }
    public void stop() {
        // clip が無ければ何もしない
        if (clip == null) {
            return;
        }
        clip.stop();
    }
    
    public Clip getClip() { return clip; }
    
    @Override
    protected void finalize() {
        // Closes the line when the object is collected, if dispose was not called first.
        dispose();
    }
}
