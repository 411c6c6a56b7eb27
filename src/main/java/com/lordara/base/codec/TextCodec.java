/*
 * Chains byte transformations over one text buffer: Base64, cipher with a CryptoKey, CipherCore
 * transform and URL coding, applied in the order the Builder methods are called. Each step
 * replaces the buffer with its output; e.g. new
 * Builder(s).cipher(true).base64(true).build().asString() encrypts, then Base64-encodes. When the
 * buffer is null every step is skipped and asString returns an empty string.
 */
package com.lordara.base.codec;

import android.util.Base64;
import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 文本编码。
 */
public class TextCodec {

    private byte[] data;

    /**
     * Default key pair is mode 3; only the constructors taking a CryptoKey replace it.
     */
    private CryptoUtil.CryptoKey keyInfo = CryptoUtil.CryptoKey.forMode(3);

    private TextCodec(byte[] data) {
        this.data = data;
    }

    private TextCodec(String data, CryptoUtil.CryptoKey keyInfo) {
        // getBytes uses the platform default charset.
        this(data.getBytes(), keyInfo);
    }

    private TextCodec(byte[] data, CryptoUtil.CryptoKey keyInfo) {
        this.data = data;
        this.keyInfo = keyInfo;
    }

    private TextCodec(String data) {
        this(data.getBytes());
    }

    private void base64(boolean encode) {
        if (data != null) {
            // NO_WRAP keeps encoded output on one line; Base64.decode throws
            // IllegalArgumentException on malformed input.
            data = encode ? Base64.encode(data, Base64.NO_WRAP) : Base64.decode(data, Base64.NO_WRAP);
        }
    }

    private void cipher(boolean encrypt) {
        if (data != null) {
            data = encrypt ? CryptoUtil.encrypt(data, keyInfo.getKey(),
                    keyInfo.getIv()) : CryptoUtil.decrypt(data, keyInfo.getKey(),
                    keyInfo.getIv());
        }
    }

    public void cryptoMode(boolean encrypt) {
        if (data != null) {
            // Transform type 1 when encrypting, 2 otherwise.
            data = CryptoUtil.transform(encrypt ? 1 : 2, data);
        }
    }

    private void urlCodec(boolean encode) {
        if (data != null) {
            try {
                // Bytes become a string in the default charset before UTF-8 URL coding; on
                // UnsupportedEncodingException the buffer stays unchanged.
                data = encode ? URLEncoder.encode(new String(data), Xml.Encoding.UTF_8.toString())
                        .getBytes() : URLDecoder.decode(new String(data), Xml.Encoding.UTF_8.toString()).getBytes();
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported.
            }
        }
    }

    public String asString() {
        // trim drops leading and trailing characters up to U+0020 from the result.
        return data != null ? new String(data).trim() : "";
    }

    public byte[] asBytes() {
        // Goes through asString, so the bytes are trimmed and re-encoded in the default charset
        // rather than the raw buffer.
        return asString().getBytes();
    }

    public static class Builder {

        private TextCodec codec;

        /**
         * Each Builder wraps one codec, and build returns that same instance, so Builder calls
         * after build still change it.
         */
        public Builder(String data, CryptoUtil.CryptoKey keyInfo) {
            codec = new TextCodec(data, keyInfo);
        }

        public Builder(String data) {
            codec = new TextCodec(data);
        }

        public Builder base64(boolean encode) {
            codec.base64(encode);
            return this;
        }

        public Builder cipher(boolean encrypt) {
            codec.cipher(encrypt);
            return this;
        }

        public Builder cryptoMode(boolean encrypt) {
            codec.cryptoMode(encrypt);
            return this;
        }

        public Builder urlCodec(boolean encode) {
            codec.urlCodec(encode);
            return this;
        }

        public TextCodec build() {
            return codec;
        }
    }
}
