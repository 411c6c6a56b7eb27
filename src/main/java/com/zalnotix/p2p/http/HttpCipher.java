/*
 * Turns request objects into encrypted strings or bytes, and turns encrypted response text back
 * into model objects. There are four variants: plain JSON, and versions 1 to 3, where each version
 * picks its key with CryptoUtil.CryptoKey.forMode and the matching number. The public methods are
 * thin wrappers that do the work in the private encryptParam, encryptContent and decryptResponse
 * helpers, which serialize with the shared GSON instance and hand the text to Cipher. Version 3
 * parameters, and version 2 ones unless told otherwise, get a random prefix in front of the
 * plaintext, while every content variant uses an empty prefix. JSON parse failures are caught and
 * give null, except that a String target gets the raw decrypted text.
 */
package com.zalnotix.p2p.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lordara.base.codec.CryptoUtil;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

/**
 * HTTP编解码的加密方式工具类
 */
public class HttpCipher {
    /**
     * Shared by every method. disableHtmlEscaping keeps characters such as <, > and & literal
     * instead of escaping them, and serializeNulls writes null fields as explicit nulls, so the
     * plaintext carries every field.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /*----------------------------------------------- 明文传输 -------------------------------------------------*/
    public static String encryptParamPlain(Object param) {
        return GSON.toJson(param);
    }

    /*----------------------------------------------- v1 -------------------------------------------------*/

    public static String encryptParamV1(Object param) {
        return encryptParam(param, CryptoUtil.CryptoKey.forMode(1));
    }

    /*----------------------------------------------- v2 -------------------------------------------------*/

    public static String encryptParamV2(Object param, boolean isGenRandomParam) {
        // With isGenRandomParam false the prefix is the empty string, so the plaintext is just the
        // serialized param; the one-argument overload below passes true.
        return isGenRandomParam
                ? encryptParam(param, CryptoUtil.CryptoKey.forMode(2), getRandomString())
                : encryptParam(param, CryptoUtil.CryptoKey.forMode(2),"");
    }
    private static String getRandomString(){
        // Supplies the prefix for version 2 and 3 parameter encryption, taken from
        // StringUtil.randomString with length argument 4.
        return StringUtil.randomString(4);
    }

    /*----------------------------------------------- v3 -------------------------------------------------*/

    public static String encryptParamV3(Object param) {
        return encryptParam(param, CryptoUtil.CryptoKey.forMode(3), getRandomString());
    }

    public static String encryptParamV2(Object param) {
        return encryptParamV2(param, true);
    }

    public static byte[] encryptContentPlain(Object param) {
        return GSON.toJson(param).getBytes();
    }

    public static byte[] encryptContentV1(Object param) {
        return encryptContent(param, CryptoUtil.CryptoKey.forMode(1));
    }

    public static byte[] encryptContentV2(Object param) {
        // The content variants for versions 2 and 3 pass an empty prefix, so unlike encryptParamV3
        // they encrypt the bare serialized payload.
        return encryptContent(param, CryptoUtil.CryptoKey.forMode(2),"");
    }

    public static byte[] encryptContentV3(Object param) {
        return encryptContent(param, CryptoUtil.CryptoKey.forMode(3),"");
    }

    /*------------------------------------------------ 解密响应流（解密数据+转Model） ----------------------------------------------*/
    public static Object decryptResponsePlain(String param, Class<?> cls) {
        Object result = null;
        try {
            // Malformed input is caught and null returned, so a caller can't tell bad JSON from a
            // JSON null.
            result = GSON.fromJson(param, cls);
        } catch (JsonSyntaxException exception) {
        }
        return result;
    }

    public static String decryptResponseByCusAes(String response) {
        return Cipher.process(false, response);
    }


    public static Object decryptResponse(String param, CryptoUtil.CryptoKey key) {
        // Only decrypts: the returned Object is the decrypted String itself, with no JSON mapping.
        return decryptResponseString(param, key);
    }

    public static Object decryptResponseV1(String param, Class<?> cls) {
        return decryptResponse(param, cls, CryptoUtil.CryptoKey.forMode(1));
    }

    public static Object decryptResponseV2(String param, Class<?> cls) {
        return decryptResponse(param, cls, CryptoUtil.CryptoKey.forMode(2));
    }

    /**
     * Unlike decryptResponseV3KEY, the caller supplies the key instead of the mode 3 key.
     */
    public static Object decryptResponseV3(String param, Class<?> cls, CryptoUtil.CryptoKey key) {
        return decryptResponse(param, cls, key);
    }
    public static Object decryptResponseV3KEY(String param, Class<?> cls) {
        return decryptResponse(param, cls, CryptoUtil.CryptoKey.forMode(3));
    }


    /*----------------------------------------------- 公共独立能力 -------------------------------------------------*/

    private static String encryptParam(Object param, CryptoUtil.CryptoKey cryptoKey) {
        // This overload serializes even String params with Gson, so a String arrives JSON-quoted
        // (abc becomes "abc"), while the prefixed overload below appends Strings raw.
        return Cipher.cryptEncoded(true, GSON.toJson(param), cryptoKey);
    }

    /**
     * Builds the plaintext as prefix plus payload: a String param is appended as is, anything else
     * as JSON. With prefix x1Yz and param {"a":1}, the cipher input is x1Yz{"a":1}. A null param
     * leaves only the prefix.
     */
    private static String encryptParam(Object param, CryptoUtil.CryptoKey cryptoKey, String randomPrefix) {
        if (null != param) {
            if (param instanceof String) {
                randomPrefix += param.toString();
            } else {
                randomPrefix += GSON.toJson(param);
            }
        }
        return Cipher.cryptEncoded(true, randomPrefix, cryptoKey);
    }

    private static byte[] encryptContent(Object param, CryptoUtil.CryptoKey cryptoKey) {
        return encryptContent(param, cryptoKey, "");
    }

    /**
     * Uses the same plaintext rule as the prefixed encryptParam, but calls Cipher.process rather
     * than cryptEncoded and returns the result's bytes in the platform default charset.
     */
    private static byte[] encryptContent(Object param, CryptoUtil.CryptoKey cryptoKey, String randomPrefix) {
        if (null != param) {
            if (param instanceof String) {
                randomPrefix += param.toString();
            } else {
                randomPrefix += GSON.toJson(param);
            }
        }
        DebugLogger.log("HttpCipher", "加密前：" + randomPrefix);
        return Cipher.process(true, randomPrefix, cryptoKey).getBytes();
    }

    private static String decryptResponseString(String result,  CryptoUtil.CryptoKey key) {
        return Cipher.process(false, result,  key);
    }

    private static Object decryptResponse(String param,  Class<?> cls,  CryptoUtil.CryptoKey key) {
        // 进行解密
        byte[] response = Cipher.process(false, param, key).getBytes();
        DebugLogger.logBytes("HttpCipher", "解密后：", response);

        // getBytes above and this reader both use the platform default charset.
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(response));

        // 转换为Model，失败且目标为String时返回原文
        Object result = null;
        try {
            result = GSON.fromJson(reader, cls);
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
            // Only a String target falls back to the raw decrypted text; any other class gets null
            // on malformed JSON. Exceptions other than JsonSyntaxException propagate to the
            // caller.
            if (String.class.equals(cls)) {
                result = new String(response);
            }
        }

        return result;
    }
}
