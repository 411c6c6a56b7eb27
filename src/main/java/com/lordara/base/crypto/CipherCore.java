package com.lordara.base.crypto;

import com.lordara.base.codec.CryptoUtil;
import com.lordara.base.device.Md5Utils;

import java.nio.charset.Charset;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric cipher under every text cipher of the app: AES/CBC/PKCS5Padding over raw bytes,
 * with the key and iv given as text (16, 24 or 32 bytes in UTF-8). Any failure (wrong key size,
 * bad padding, wrong key) returns null.
 */
public class CipherCore {

    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] encrypt(byte[] content, String key, String iv) {
        return run(javax.crypto.Cipher.ENCRYPT_MODE, content, key, iv);
    }

    public static byte[] decrypt(byte[] content, String key, String iv) {
        return run(javax.crypto.Cipher.DECRYPT_MODE, content, key, iv);
    }

    /**
     * Type 1 encrypts, type 2 decrypts, in the block mode of Cipher.getCipherParams() with the
     * primary (mode 1) key.
     */
    public static byte[] transform(int type, byte[] originBytes) {
        CryptoUtil.CryptoKey key = CryptoUtil.CryptoKey.forMode(1);
        return Md5Utils.processPayload(originBytes, key.getKey().getBytes(UTF_8), key.getIv().getBytes(UTF_8), type);
    }

    private static byte[] run(int mode, byte[] content, String key, String iv) {
        if (content == null || key == null || iv == null) {
            return null;
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF_8)));
            return cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }
    }
}
