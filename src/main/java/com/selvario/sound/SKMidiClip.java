/*
 * Plays a MIDI sequence through the default sequencer. The constructors parse the data into a
 * Sequence, and init opens a sequencer and loads that Sequence into it. play, loop and stop then
 * drive that sequencer. The copy constructor shares the parsed Sequence but opens its own
 * sequencer.
 */
package com.selvario.sound;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.SysexMessage;

public class SKMidiClip implements SKClip {
    
    private String name;
    private Sequence seq;
    private Sequencer sequencer;
    
    public SKMidiClip(URL url) throws IOException {
        this(url.openStream(), url.toString());
    }
    
    public SKMidiClip(InputStream nativeIn, String name) throws IOException {
        this.name = name;
        try {
            seq = MidiSystem.getSequence(nativeIn);
            init();
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
            // Invalid MIDI data is reported as IOException that carries only the message text.
            throw new IOException(e.toString());
        }
    }
    
    public SKMidiClip(SKClip orig) {
        this.name = orig.getName();
        // The cast requires orig to be an SKMidiClip.
        seq = ((SKMidiClip)orig).getSequence();
        init();
    }
    
    Sequence getSequence() { return seq; }
    
    private void init() {
        try {
            sequencer = MidiSystem.getSequencer();
            sequencer.open();
            sequencer.setSequence(seq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * データを取得した時のURLを文字列化したものを返却する。
     */
    public String getName() { return name; }
    public void dispose() {
        // Needed because init leaves sequencer null when MidiSystem.getSequencer throws.
        if (sequencer != null) {
            sequencer.close();
        }
    }
    public void setMute(boolean mute) {}
    public void setPan(float pan) {}
    public void setSampleRate(float sampleRate) {}
    public void setVolume(float v) {
        try {
            SysexMessage m = new SysexMessage();
            byte[] bs = new byte[8];
            bs[0] = (byte)0xf0;
            bs[1] = (byte)0x7f;
            bs[2] = (byte)0x7f;
            bs[3] = (byte)0x04;            // Device Control
            bs[4] = (byte)0x01;
            bs[6] = (byte)(v % 256);
            bs[7] = (byte)0xf7;
            m.setMessage(bs, 8);
        } catch (InvalidMidiDataException e) {
            e.printStackTrace();
        }
    }
    public void play(int pos) {
        // pos is a tick position; the sequence plays once from there.
        sequencer.setLoopCount(0);
        sequencer.setTickPosition(pos);
        sequencer.start();
    }
    public void play() {
        play(0);
    }
    public void loop() {
        // play(0) first sets the loop count to 0 and starts from tick 0. Continuous looping is
        // then switched on while the sequence is already running.
        play(0);
        sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
    }
    public void stop() {
        // The tick position is left where playback stopped; the next play sets it again.
        sequencer.stop();
    }
}
