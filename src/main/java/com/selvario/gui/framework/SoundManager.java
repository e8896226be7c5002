package com.selvario.gui.framework;

import com.selvario.sound.NullClip;
import com.selvario.sound.SKAudioClip;
import com.selvario.sound.SKClip;

import java.util.HashSet;
import java.util.Set;

public class SoundManager {

	public static final SKClip NULL_CLIP = new NullClip();

	private SKClip     bgm= SoundManager.NULL_CLIP;
	private Set reserved = new HashSet();

	public void reset() {
		this.reserved.clear();
	}
	public void play(SKClip clip) {
		// A clip name already played since the last reset() is ignored. Screen resets this after
		// each drawn frame.
		if (reserved.contains(clip.getName())) return;
		reserved.add(clip.getName());
		clip.play();
	}
	/**
	 * The old BGM fades while the new one starts at once.
	 */
	public void setBGM(SKClip bgm) {
		fadeoutBGM();
		this.bgm = bgm;
		playBGM();
	}
	public void playBGM() {
		bgm.loop();
	}
	public void stopBGM() {
		bgm.stop();
	}
	public void fadeoutBGM() {
		// SKAudioClip is stopped immediately, without fading.
		if (bgm instanceof SKAudioClip) {
			bgm.stop();
			return;
		}
		//fade out on a separate thread
		final SKClip clip = bgm;
		new Thread() {
			public void run() {
				// The volume steps down by 0.1 every 10 ms from 0 to -80 (the lowest gain a line
				// takes), about 800 steps or roughly 8 s.
				float vol = 0;
				while (vol > -80) {
					clip.setVolume(vol);
					vol -= 0.1;
					try { Thread.sleep(10); } catch (Exception e) {}
				}
				clip.stop();
			}
		}.start();
	}
}
