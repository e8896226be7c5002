package com.selvario.sound;

import java.applet.AudioClip;

/**
 * 音声インターフェース。音声の停止・ループ再生等の制御を行う。
 * サポートする音声形式は、
 * <ul>
 * <li>SOURCE_SOUND_CLIP：リアルタイムで入力するクリップ。遅延はとても小さい</li>
 * <li>SOUND_CLIP：事前に初期化するクリップ。音声が鳴るまで、少し時間がかかる</li>
 * <li>AUDIO_CLIP：音声が鳴る時間は明確ではない</li>
 * <li>MIDI音声</li>
 * </ul>
 */
public interface SKClip extends AudioClip {
    /**
     * 入力データを直接与えるタイプの音声。
     * 音声が鳴るまでの遅延が無い。
     * ただし、同時再生は非対応。
     */
    public static final int SOURCE_SOUND_CLIP = 1;
    /**
     * 小さなサイズの効果音（wav や aiff など）を想定して、
     * 読みこんだデータをデフォルトの AudioSystem で鳴らすことを想定。
     * 音声が鳴るまでの遅延があるので、リアルタイムに鳴らすことはできない。
     */
    public static final int SOUND_CLIP = 2;
    /**
     * AudioClipを利用した音声出力。
     */
    public static final int AUDIO_CLIP = 3;
    
    /**
     * 音源の識別名を取得する。
     */
    String getName();
    
    /**
     * リソース解放する。
     */
    void dispose();
    
    /**
     * Implementations may ignore these. NullClip and SKAudioClip do nothing, while SKSoundClip
     * passes the values to its line controls.
     */
    void setMute(boolean mute);
    void setPan(float pan);
    void setSampleRate(float sampleRate);
    void setVolume(float volume);
    
    /**
     * 音声を鳴らす。但し、同時再生をサポートしない。
     * すでに音が出ている場合は、途中で切れる。
     * @param pos 再生開始位置。
     */
    void play(int pos);
}
