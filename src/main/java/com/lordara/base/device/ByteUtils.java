/*
 * Byte helpers: a big-endian short encoder, and joining of byte arrays into one new array.
 */
package com.lordara.base.device;

import java.util.List;

public class ByteUtils {

    /**
     * Big-endian: (short) 0x0102 gives {1, 2}.
     */
    public static byte[] toBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] concat(byte[]... parts) {
        // The first pass sums the lengths and skips null parts, so the result is sized once. For
        // example, {1,2}, null, {3} gives length 3 and then {1,2,3}.
        int length = 0;
        for (byte[] part : parts) {
            if (part != null) {
                length += part.length;
            }
        }
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] part : parts) {
            if (part != null) {
                System.arraycopy(part, 0, result, pos, part.length);
                pos += part.length;
            }
        }
        return result;
    }

    public static byte[] concat(List<byte[]> parts) {
        return concat(parts.toArray(new byte[parts.size()][]));
    }
}
