package com.lordara.base.tools.crypto.padding;

public interface PaddingScheme {

    void init(int blockSize);

    /**
     * Returns the bytes to append to data[offset, offset + length) to fill its last block.
     */
    byte[] pad(byte[] data, int offset, int length);
}
