package com.lordara.base.crypto;

import android.util.Base64;

import com.lordara.base.codec.CryptoUtil.CryptoKey;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Text cipher of the requests, replies, push frames and the http cache. The first argument tells
 * the direction: true encrypts, false decrypts. Ciphertext is AES/CBC/PKCS5 (see CipherCore) in
 * Base64; the encoded forms (cryptEncoded, decode, decrypt) are also URL-encoded, as a query
 * needs. Text that can't be decrypted gives "".
 */
public class Cipher {

    private static final String UTF_8 = "UTF-8";

    /**
     * Plain Base64 form.
     */
    public static String crypt(boolean encrypt, String text, CryptoKey key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            if (encrypt) {
                byte[] out = CipherCore.encrypt(text.getBytes(UTF_8), key.getKey(), key.getIv());
                return out == null ? "" : Base64.encodeToString(out, Base64.NO_WRAP);
            }
            byte[] out = CipherCore.decrypt(Base64.decode(text.trim(), Base64.DEFAULT), key.getKey(), key.getIv());
            return out == null ? "" : new String(out, UTF_8);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String process(boolean encrypt, String text, CryptoKey key) {
        return crypt(encrypt, text, key);
    }

    /**
     * With the primary (mode 1) key.
     */
    public static String process(boolean encrypt, String text) {
        return crypt(encrypt, text, CryptoKey.forMode(1));
    }

    /**
     * URL-encoded Base64 form, as a query parameter carries it.
     */
    public static String cryptEncoded(boolean encrypt, String text, CryptoKey key) {
        if (text == null) {
            return "";
        }
        try {
            if (encrypt) {
                String out = crypt(true, text, key);
                return out.isEmpty() ? "" : URLEncoder.encode(out, UTF_8);
            }
            return crypt(false, URLDecoder.decode(text, UTF_8), key);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return "";
        }
    }

    public static String decode(boolean encrypt, String text, CryptoKey key) {
        return cryptEncoded(encrypt, text, key);
    }

    public static String decrypt(boolean encrypt, String text, CryptoKey key) {
        return cryptEncoded(encrypt, text, key);
    }

    /**
     * The block cipher used on raw payloads: {key algorithm, transformation, block size}.
     */
    public static String[] getCipherParams() {
        return new String[]{"AES", "AES/CBC/NoPadding", "16"};
    }
}
