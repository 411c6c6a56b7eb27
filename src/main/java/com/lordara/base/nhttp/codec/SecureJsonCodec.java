/*
 * Turns objects into encrypted text or bytes, and turns responses back into objects, using one
 * shared Gson instance and Cipher with a CryptoKey of mode 2 or 3. Encoding serializes non-String
 * payloads to JSON, passes Strings through unchanged, and may put a four-character random prefix
 * in front before encrypting. Decoding first strips an optional "***api" suffix and uses the api
 * part only in log lines. It then decrypts and parses the rest, except the two-argument decode,
 * which parses without decrypting. Parse failures are printed and yield null.
 */
package com.lordara.base.nhttp.codec;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.StringUtil;
import com.lordara.base.nhttp.DataEngine2;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * Encrypting Json codec
 *
 */
public class SecureJsonCodec {

    /**
     * Every encode and decode path shares this instance. serializeNulls writes null fields as
     * explicit nulls, and disableHtmlEscaping leaves characters such as < and & unescaped.
     */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static String encode(Object payload, boolean addRandomKey) {
        // The mode-2 key is used either way; only the prefix differs, either a random
        // four-character string or empty.
        return addRandomKey ? encryptPayload(payload, CryptoKey.forMode(2), randomKey()) : encryptPayload(payload, CryptoKey.forMode(2), "");
    }
    private static String randomKey(){
        return StringUtil.randomString(4);
    }

    public static String encode(Object payload) {
        // Unlike the two-argument overload, this one always adds the random prefix and uses the
        // mode-3 key.
        return encryptPayload(payload, CryptoKey.forMode(3), randomKey());
    }

    public static String encodeRandom(Object payload) {
        return SecureJsonCodec.encode(payload, true);
    }

    public static byte[] toJsonBytes(Object payload){
        // Nothing is encrypted here, and getBytes() uses the platform default charset.
        return gson.toJson(payload).getBytes();
    }

    public static byte[] encodeBytes(Object payload) {
        // The byte variants never add a random prefix and go through Cipher.crypt rather than
        // cryptEncoded.
        return encryptBytes(payload, CryptoKey.forMode(2), "");
    }
    public static byte[] encodeBytesSecure(Object payload) {
        return encryptBytes(payload, CryptoKey.forMode(3), "");
    }

    public static Object decode(String response, Class<?> responseClass) {
        String[] segments = splitSegments(response);
        String content = response;
        String api = "";
        // A response like "{...}***login" splits into content "{...}" and api "login", and any
        // further segments are ignored. Without a separator the whole response is parsed.
        if (segments != null && segments.length > 1) {
            content = segments[0];
            api = segments[1];
        }
        Object object = null;
        try {
            // No decryption happens here, so the content must already be plain JSON.
            object = gson.fromJson(content, responseClass);
            logDecrypted(object, api);
            return object;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }

    static void logDecrypted(Object o, String api) {
        if (DebugLogger.isEnabled()) {
            if (TextUtils.isEmpty(api)) {
                DebugLogger.log("HttpCer", "decrypt response ：" + o);
            } else {
                DebugLogger.log("HttpCer", "The api is " + api + " , decrypt response ：" + o);
            }
        }
    }

    /**
     * Decrypts with key mode 2.
     */
    public static Object decode2(String response, Class<?> responseClass) {
        return decodeInternal(response, responseClass, CryptoKey.forMode(2));
    }


    public static Object decode(String response, Class<?> responseClass, CryptoKey cryptoKey) {
        return decodeInternal(response, responseClass, cryptoKey);
    }

    /**
     * Decrypts with key mode 3.
     */
    public static Object decode3(String response, Class<?> responseClass) {
        return decodeInternal(response, responseClass, CryptoKey.forMode(3));
    }


    private static String encryptPayload(Object payload, CryptoKey cryptoKey, String random) {
        // The prefix comes first, so a String payload "abc" with prefix "x1y2" becomes "x1y2abc".
        // A null payload encrypts the prefix alone.
        String orignPayload = random;
        if (payload != null) {
            if (payload instanceof String) {
                orignPayload += payload.toString();
            } else {
                orignPayload += gson.toJson(payload);
            }
        }
        String result = Cipher.cryptEncoded(true, orignPayload, cryptoKey);
        return result;
    }

    private static byte[] encryptBytes(Object payload, CryptoKey cryptoKey, String random) {
        String orignPayload = random;
        if (payload != null) {
            if (payload instanceof String) {
                orignPayload += payload.toString();
            } else {
                orignPayload += gson.toJson(payload);
            }
        }
        DebugLogger.log("HttpCer", "Before En ：" + orignPayload);
        String result = Cipher.crypt(true, orignPayload, cryptoKey);
        return result.getBytes();
    }


    private static Object decodeInternal(String response, Class<?> responseClass, CryptoKey cryptoKey) {
        String[] segments = splitSegments(response);
        String content = response;
        String api = "";
        if (segments != null && segments.length > 1) {
            content = segments[0];
            api = segments[1];
        }
        Object object;
        // For String targets the decrypted text itself is the result, and no JSON parsing happens.
        if (String.class.equals(responseClass)) {
            String decrypt = Cipher.crypt(false, content, cryptoKey);
            logDecrypted(decrypt, api);
            object = decrypt;
        } else {
            byte[] decryptBytes = Cipher.crypt(false, content, cryptoKey).getBytes();
            // Response types for which DataEngine2.isXKLRsp returns true are kept out of the byte
            // log.
            if (!DataEngine2.isXKLRsp(responseClass) && DebugLogger.isEnabled()) {
                if (TextUtils.isEmpty(api)) {
                    DebugLogger.logBytes("HttpCer", "decrypt response ：", decryptBytes);
                } else {
                    DebugLogger.logBytes("HttpCer", "The api is " + api + " , decrypt response ：", decryptBytes);
                }
            }
            // Reading the bytes with the default charset mirrors the getBytes() call above, so
            // text round-trips as long as both use the same charset.
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(decryptBytes));
            try {
                object = gson.fromJson(reader, responseClass);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                DebugLogger.error("HttpCer", "The api is " + api + " , DecryptResponse is fail, caused by gson!");
                // Callers must expect null when the decrypted text is not valid JSON for
                // responseClass.
                object = null;
            }
        }
        return object;
    }

    /**
     * Splits "content***api" into its segments; null when there is no separator.
     */
    synchronized static String[] splitSegments(String response) {
        String substr = "***";
        String[] strings = null;
        // The contains check skips the split for responses without a separator. split takes a
        // regex, so each asterisk is escaped. A null response throws NullPointerException here,
        // and so in every decode path.
        if (response.contains(substr)) {
            strings = response.split("\\*\\*\\*");
        }
        return strings;
    }


}
