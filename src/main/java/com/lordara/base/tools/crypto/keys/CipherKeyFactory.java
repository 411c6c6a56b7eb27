/*
 * Checks that the platform supports a transformation with the expected block size before wrapping
 * the three values in a CipherKey.
 */
package com.lordara.base.tools.crypto.keys;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class CipherKeyFactory {

    /**
     * Throws when the platform lacks the transformation or its block size differs.
     */
    public static CipherKey create(String algorithm, String transformation, int blockSize)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        // For "AES/CBC/PKCS5Padding" the block size is 16, so asking for 8 throws. The algorithm
        // name is stored as given.
        if (cipher.getBlockSize() != blockSize) {
            throw new NoSuchAlgorithmException(transformation + " has block size " + cipher.getBlockSize());
        }
        return new CipherKey(algorithm, transformation, blockSize);
    }
}
