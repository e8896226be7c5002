/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, either as whole arrays or
 * through wrapping streams. A SymmetricKey pairs the secret key with its IV and can be packed into
 * one Base64 string and parsed back. Each method initialises the single shared Cipher again before
 * use. A stream returned by encryptStream or decryptStream keeps using that same Cipher, so it
 * must be finished before any other method of the same object runs. The main method runs every
 * path once on a short text and prints the results.
 */
package com.selvario.security;

import com.selvario.util.Encoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 秘密鍵暗号方式(AES)による暗号化・復号化を提供する。
 */
public class Crypt {
  
    protected KeyGenerator gen;
    protected Cipher cipher;
    
    public Crypt() {
        try {
            gen = KeyGenerator.getInstance("AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 秘密鍵とIVを生成する。
     */
    public SymmetricKey generateKey() {
        // The IV is 16 random bytes, the AES block size, which CBC requires as the IV length.
        return new SymmetricKey(gen.generateKey(), Encoder.randomBytes(16));
    }
    
    /**
     * 出力時に暗号化するストリームを取得。
     */
    public OutputStream encryptStream(OutputStream out, SymmetricKey key) {
        try {
            // Each call initialises the Cipher again with the key's IV, so the stream starts from
            // a fresh CBC state.
            cipher.init(Cipher.ENCRYPT_MODE, key.key, new IvParameterSpec(key.iv));
            return new CipherOutputStream(out, cipher);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only after an init exception has been printed; a caller never gets a stream that
        // was not initialised.
        throw new RuntimeException("CANT HAPPEN");
    }
    
    /**
     * 読み込み時に復号化するストリームを取得。
     */
    public InputStream decryptStream(InputStream in, SymmetricKey key) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, key.key, new IvParameterSpec(key.iv));
            return new CipherInputStream(in, cipher);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("CANT HAPPEN");
    }
    
    /**
     * データを暗号化する。
     * @param in 暗号化対象のデータ。
     * @param key 暗号化に使用する鍵。
     */
    public byte[] encrypt(byte[] in, SymmetricKey key) {
        try {
            // The same key and IV are used on every call, so encrypting the same input twice gives
            // the same output.
            cipher.init(Cipher.ENCRYPT_MODE, key.key, new IvParameterSpec(key.iv));
            return cipher.doFinal(in);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("CANT HAPPEN");
    }
    
    /**
     * データを復号化する。
     * @param in 復号化対象のデータ。
     * @param key 復号化に使用する鍵。
     */
    public byte[] decrypt(byte[] in, SymmetricKey key) throws UndecryptException {
        try {
            cipher.init(Cipher.DECRYPT_MODE, key.key, new IvParameterSpec(key.iv));
            // A wrong key or damaged data usually shows up here. For example, a 12-byte input is
            // not a multiple of the 16-byte block, so IllegalBlockSizeException is thrown and
            // becomes an UndecryptException.
            return cipher.doFinal(in);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            throw new UndecryptException(e); // たいていはデータの内容がおかしい
        } catch (BadPaddingException e) {
            throw new UndecryptException(e);  // たいていはデータの内容がおかしい
        }
        throw new RuntimeException("CANT HAPPEN");
    }
    
    /**
     * 暗号化に使用する鍵とIV。
     */
    public static class SymmetricKey {
        
        public final SecretKey key;
        public final byte[] iv;
        
        public SymmetricKey(SecretKey key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }
        
        /**
         * Base64文字列で表現された鍵とIVから、SymmetricKeyクラスを生成する。
         */
        public SymmetricKey(String encoded) {
            final byte[] merged = Encoder.decodeBase64(encoded);
            // The first byte is the IV length, read unsigned as 0 to 255. For 33 decoded bytes
            // starting with 16, the IV is bytes 1 to 16 and the key is the remaining 16 bytes from
            // index 17.
            iv = new byte[merged[0] & 0xff];
            byte[] k = new byte[merged.length - iv.length - 1];
            System.arraycopy(merged, 1, iv, 0, iv.length);
            System.arraycopy(merged, 1 + iv.length, k, 0, k.length);
            key = new SecretKeySpec(k, "AES");
        }
        /**
         * IVと鍵をBase64でエンコードする。
         * @return IVと鍵をBase64形式に文字列化したもの。
         */
        public String getEncoded() {
            final byte[] k = key.getEncoded();
            final byte[] merged = new byte[k.length + iv.length + 1];
            // The layout is one length byte, then the IV, then the key bytes. An IV longer than
            // 255 bytes would not survive the cast and could not be parsed back.
            merged[0] = (byte)iv.length;
            System.arraycopy(iv, 0, merged, 1, iv.length);
            System.arraycopy(k, 0, merged, 1 + iv.length, k.length);
            return Encoder.encodeBase64(merged);
        }
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SymmetricKey)) {
                return false;
            }
            final SymmetricKey t = (SymmetricKey)o;
            // Two keys are equal when the IV bytes and the encoded key bytes both match.
            if (Arrays.equals(iv, t.iv) && Arrays.equals(key.getEncoded(), t.key.getEncoded())) {
                return true;
            }
            return false;
        }
    }
    
    public static void main(String[] args) throws Exception {
        Crypt c = new Crypt();
        SymmetricKey key = c.generateKey();
        System.out.println(":: generated key");
        dump(key.key.getEncoded());
        System.out.println(":: generated key and iv");
        System.out.println(key.getEncoded());
        key = new SymmetricKey(key.getEncoded());
        System.out.println(key.getEncoded());
        final String text = "test strings";
        byte[] encrypted = c.encrypt(text.getBytes(), key);
        System.out.println(":: encrypted dump");
        dump(encrypted);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        PrintWriter w = new PrintWriter(new OutputStreamWriter(c.encryptStream(bo, key)));
        w.print(text);
        // Closing the writer also closes the CipherOutputStream, which writes the final padded
        // block; without it the last block would be missing from bo.
        w.close();
        System.out.println(":: stream encrypted dump");
        dump(bo.toByteArray());
        byte[] clearText = c.decrypt(encrypted, key);
        System.out.println(":: decrypted text");
        System.out.println(new String(clearText));
        // The stream decryption reads the ciphertext made by encrypt(), so it checks that both
        // paths produce the same format.
        BufferedReader r = new BufferedReader(new InputStreamReader(c.decryptStream(new ByteArrayInputStream(encrypted), key)));
        System.out.println(":: stream decrypted text");
        System.out.println(r.readLine());
    }
    
    public static void dump(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            System.out.print("(byte)0x");
            // Pads values 0 to 15 to two hex digits. For 0x0A, shifting gives 0, so "0A" is
            // printed. For 0xF3, the byte is -13 and the shift gives -1, so no pad is added and
            // "F3" is printed.
            if ((bytes[i] >> 4) == 0) {
                System.out.print('0');
            }
            System.out.print(Integer.toHexString(bytes[i] & 0xff).toUpperCase());
            // Ends the line after every fourth byte.
            if (i % 4 == 3) {
                System.out.print(",\n");
            } else {
                System.out.print(", ");
            }
        }
        System.out.println();
    }
    
    public static class UndecryptException extends Exception {
        public UndecryptException(Exception e) {
            // Only the message text of the wrapped exception is kept, not the exception itself as
            // a cause.
            super(e.toString());
        }
    }
}
