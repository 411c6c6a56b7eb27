package com.zalnotix.base.reporter;

import com.lordara.base.crypto.Cipher;

import java.nio.charset.Charset;

/**
 * One value of an event body. On the wire it is a 2-byte length followed by the UTF-8 text; the
 * text is the value's string form, encrypted with the primary key when encrypt is set.
 */
class EventValue {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Object value;
    private final boolean encrypt;

    EventValue(Object value, boolean encrypt) {
        this.value = value;
        this.encrypt = encrypt;
    }

    /**
     * The value as text, before encryption.
     */
    String rawContent() {
        return String.valueOf(value);
    }

    /**
     * The text that is sent: encrypted when encrypt is set.
     */
    String content() {
        String raw = rawContent();
        return encrypt ? Cipher.process(true, raw) : raw;
    }

    /**
     * Length-prefixed (big-endian) bytes of content(). Text longer than 0xFFFF bytes is cut to that length.
     */
    byte[] getBytes() {
        byte[] data = content().getBytes(UTF_8);
        int len = Math.min(data.length, 0xFFFF);
        byte[] out = new byte[len + 2];
        // Big-endian, as network order.
        out[0] = (byte) (len >> 8);
        out[1] = (byte) len;
        System.arraycopy(data, 0, out, 2, len);
        return out;
    }

    @Override
    public String toString() {
        return rawContent();
    }
}
