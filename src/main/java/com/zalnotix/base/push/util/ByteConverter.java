/*
 * Reads a big-endian unsigned value from the first one, two or four bytes of an array.
 */
package com.zalnotix.base.push.util;

public class ByteConverter {

    /**
     * byte转成int
     */
    public static int toInt(byte[] bytes) {
        int r;
        if (1 == bytes.length) {
            r = bytes[0] & 0xff;
        } else if (2 == bytes.length) {
            r = (bytes[0] & 0xff) << 8 |
                    (bytes[1] & 0xff);
        } else {
            // Any length other than 1 or 2 takes exactly four bytes, e.g. {0,0,1,2} gives 0x0102 =
            // 258.
            r = (bytes[0] & 0xff) << 8 |
                    (bytes[1] & 0xff);
            r = ((r << 8) |
                    (bytes[2] & 0xff));
            r = ((r << 8) |
                    (bytes[3] & 0xff));
        }
        return r;
    }
}
