package com.lordara.base.tools.crypto.keys;

/**
 * Names the block cipher a payload runs through: key algorithm, transformation and block size.
 */
public class CipherKey {

    private final String algorithm;
    private final String transformation;
    private final int blockSize;

    CipherKey(String algorithm, String transformation, int blockSize) {
        this.algorithm = algorithm;
        this.transformation = transformation;
        this.blockSize = blockSize;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getTransformation() {
        return transformation;
    }

    public int getBlockSize() {
        return blockSize;
    }
}
