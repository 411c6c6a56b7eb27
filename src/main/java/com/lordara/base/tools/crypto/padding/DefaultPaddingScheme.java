package com.lordara.base.tools.crypto.padding;

import java.util.Arrays;

/**
 * PKCS#7 padding: n bytes of value n, a whole block when the data already fills its last block.
 */
public class DefaultPaddingScheme implements PaddingScheme {

    private int blockSize = 16;

    @Override
    public void init(int blockSize) {
        this.blockSize = blockSize;
    }

    @Override
    public byte[] pad(byte[] data, int offset, int length) {
        int n = blockSize - (length % blockSize);
        byte[] padding = new byte[n];
        Arrays.fill(padding, (byte) n);
        return padding;
    }
}
