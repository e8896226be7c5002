/*
 * Does nothing on every call and reports an empty name, so the single shared INSTANCE can stand
 * wherever a clip object is required but nothing should sound.
 */
package com.selvario.sound;

public class NullClip implements SKClip {
    
    public static final NullClip INSTANCE = new NullClip();
    
    public String getName() { return ""; }
    public void dispose() {}
    public void setMute(boolean mute) {}
    public void setPan(float pan) {}
    public void setSampleRate(float sampleRate) {}
    public void setVolume(float volume) {}
    public void play(int pos) {}
    public void play() {}
    public void loop() {}
    public void stop() {}
}
