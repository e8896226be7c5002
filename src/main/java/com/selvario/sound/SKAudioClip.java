/*
 * Plays sound from a URL through the applet AudioClip. Only play, loop and stop have an effect.
 * play(int) ignores its position and starts from the beginning. Playing and looping are skipped
 * when the system property sound.mute is "true".
 */
package com.selvario.sound;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

public class SKAudioClip implements SKClip {
    
    private URL url;
    private AudioClip clip;
    
    public SKAudioClip(URL url) {
        this.url = url;
        clip = Applet.newAudioClip(url);
    }
    
    public SKAudioClip(SKClip orig) {
        // The cast requires orig to be an SKAudioClip; a new AudioClip is created from the same
        // URL.
        this.url = ((SKAudioClip)orig).url;
        clip = Applet.newAudioClip(url);
    }
    
    /**
     * @return 音源の名前（実体はURL）
     */
    public String getName() { return url.toString(); }
    /**
     * 何もしない。
     */
    public void dispose() {}
    /**
     * 何もしない。
     */
    public void setMute(boolean mute) {}
    /**
     * 何もしない。
     */
    public void setPan(float pan) {}
    /**
     * 何もしない。
     */
    public void setSampleRate(float sampleRate) {}
    /**
     * 何もしない。
     */
    public void setVolume(float volume) {}
    /**
     * 位置指定には対応していないので、先頭から音を鳴らす。
     */
    public void play(int pos) {
        // sound.mute が true のときは鳴らさない
        try {
            if (Boolean.getBoolean("sound.mute")) {
                return;
            }
        } catch (SecurityException e) {
        }
        // Also reached when a SecurityException blocks reading the property, so the sound then
        // plays.
        clip.play();
    }
    /**
     * 音を鳴らす。
     */
    public void play() {
        // sound.mute が true のときは鳴らさない
        try {
            if (Boolean.getBoolean("sound.mute")) {
                return;
            }
        } catch (SecurityException e) {
        }
        clip.play();
    }
    /**
     * ループ再生する。
     */
    public void loop() {
        // sound.mute が true のときは鳴らさない
        try {
            if (Boolean.getBoolean("sound.mute")) {
                return;
            }
        } catch (SecurityException e) {
        }
        clip.loop();
    }
    /**
     * 鳴っている音を停止する。
     */
    public void stop() {
        clip.stop();
    }
}
