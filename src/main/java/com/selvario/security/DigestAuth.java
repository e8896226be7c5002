/*
 * Runs challenge–response authentication over a shared key. The server side builds a DigestAuth,
 * which draws a random challenge, and sends it, for example through getChallangeAsBase64. The
 * client answers with createDigest(challenge, key), a SHA-1 digest over the challenge bytes
 * followed by the key bytes. auth computes the same digest and compares it with the response.
 */
package com.selvario.security;

import com.selvario.util.Encoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * ダイジェスト認証方式での認証をサポートする。
 * サーバーとクライアントで秘密鍵を共有した上で、認証を実施する。
 * 認証データが漏えいしても認証処理のみに使用され、秘密鍵が暗号データとして利用できないようにする。
 * とはいえ、対称鍵形式なので、安全性の確保は重々に検討すること。
 */
public class DigestAuth {
    
    public static final int DEFAULT_CHALLANGE_BYTES_COUNT = 8;
    
    private static final Random random = new SecureRandom();
    
    /**
     * ランダムなバイト列
     */
    private byte[] challange;
    /**
     * 認証に使用する鍵
     */
    private byte[] key;
    
    /**
     * デフォルトの長さ(8バイト)でチャレンジコードを作成する。
     */
    public DigestAuth(String key) {
        this(key, DEFAULT_CHALLANGE_BYTES_COUNT);
    }
    
    /**
     * デフォルトの長さ(8バイト)でチャレンジコードを作成する。
     */
    public DigestAuth(byte[] key) {
        this(key, DEFAULT_CHALLANGE_BYTES_COUNT);
    }
    
    /**
     * チャレンジコードの長さを指定して、認証オブジェクトを生成する。
     */
    public DigestAuth(String key, int challangeBytesCount) {
        this(key.getBytes(), challangeBytesCount);
    }
    
    /**
     * チャレンジコードの長さを指定して、認証オブジェクトを生成する。
     */
    public DigestAuth(byte[] key, int challangeBytesCount) {
        this.challange = new byte[challangeBytesCount];
        for (int i = 0; i < challangeBytesCount; i++) {
            // Casting to byte keeps the low 8 bits of each random int.
            challange[i] = (byte)random.nextInt();
        }
        this.key = key;
    }
    
    /**
     * チャレンジコードを取得する。
     */
    public byte[] getChallange() {
        // Returns the internal array itself, so changing it changes the challenge that auth uses.
        return challange;
    }
    
    /**
     * チャレンジコードをBase64形式の文字列に変換して取得する。
     */
    public String getChallangeAsBase64() {
        return Encoder.encodeBase64(challange);
    }
    
    /**
     * ダイジェスト値から、認証を行う。
     */
    public boolean auth(byte[] response) {
        byte[] digest = createDigest(challange, key);
        // A SHA-1 digest is 20 bytes, so any response of another length fails here.
        if (digest.length != response.length) {
            return false;
        }
        // isEqual compares every byte, so the time taken does not show where they differ.
        return MessageDigest.isEqual(digest, response);
    }
    
    /**
     * チャレンジコードと鍵のダイジェスト値を計算する。
     */
    public static byte[] createDigest(String challange, String key) {
        // The challenge is read as Base64, matching getChallangeAsBase64. The key is turned into
        // bytes with the same getBytes() call as the String constructor, so both sides hash the
        // same bytes.
        return createDigest(Encoder.decodeBase64(challange), key.getBytes());
    }
    
    /**
     * チャレンジコードと鍵のダイジェスト値を計算する。
     */
    public static byte[] createDigest(byte[] challange, byte[] key) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA1");
            d.update(challange);
            d.update(key);
            return d.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("CANT HAPPEN");
        }
    }
}
