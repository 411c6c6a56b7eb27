/*
 * Computes lowercase hex MD5 digests of strings, byte arrays and files, and pads a payload before
 * passing it to StorageUtil.transform. The digest methods share createMd5Digest and toHex. They
 * return an empty string when no MD5 digest is available or a file read fails, so verifyMd5
 * compares against that result. processPayload reads its parameters from Cipher and reuses one
 * padding scheme, built lazily, across calls. The method is synchronized, so that shared scheme is
 * created only once.
 */
package com.lordara.base.device;

import com.lordara.base.crypto.Cipher;
import com.lordara.base.tools.crypto.keys.CipherKey;
import com.lordara.base.tools.crypto.keys.CipherKeyFactory;
import com.lordara.base.tools.crypto.padding.DefaultPaddingScheme;
import com.lordara.base.tools.crypto.padding.PaddingScheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final int[] keys = new int[16];

    /**
     * Maps a nibble value from 0 to 15 to its lowercase hex digit.
     */
    protected static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static int[] getKeys() {
        return keys;
    }

    private static MessageDigest createMd5Digest() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static boolean verifyMd5(String filePath, String md5) {
        String currentMd5 = md5OfPath(filePath);
        // The comparison ignores case, so an expected digest written in uppercase still matches
        // the lowercase hex output.
        return currentMd5.equalsIgnoreCase(md5);
    }

    public static String md5String(final String str) {
        // getBytes uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        return md5Bytes(str.getBytes());
    }

    public static String md5Bytes(final byte[] data) {
        MessageDigest digest = createMd5Digest();
        if (digest != null) {
            digest.update(data);
            return toHex(digest.digest());
        }
        return "";
    }

    public static String md5File(final File file) {
        MessageDigest digest = createMd5Digest();
        if (digest != null) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                byte[] buf = new byte[1024];
                int read;
                // Reads 1 KB chunks until the end of the stream and feeds the digest only the
                // bytes actually read in each chunk.
                while ((read = is.read(buf)) > 0) {
                    digest.update(buf, 0, read);
                }
                return toHex(digest.digest());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    public static String md5OfPath(String filePath) {
        File file = new File(filePath);
        return md5File(file);
    }

    private static String toHex(byte[] data) {
        return toHex(data, 0, data.length);
    }


    private static String toHex(byte[] arr, int start, int len) {
        // Each byte becomes two characters, so a 16-byte MD5 digest gives 32 hex characters.
        StringBuffer buf = new StringBuffer(len * 2);
        int end = start + len;
        for (int i = start; i < end; i++) {
            appendHexByte(arr[i], buf);
        }
        return buf.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking before the shift keeps negative bytes in range. For b = -1, (b & 0xf0) >> 4 is
        // 15 and b & 0x0f is 15, which gives "ff".
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0x0f];
        buf.append(c0);
        buf.append(c1);
    }

    /**
     * Created on the first processPayload call and initialised with that call's block size. Later
     * calls reuse it without initialising it again, even if the block size has changed.
     */
    private static volatile PaddingScheme cipher;

    public static synchronized byte[] processPayload(byte[] data, byte[] keyBytes, byte[] ivBytes, int mode)
    {
        try
        {

            String[] params = Cipher.getCipherParams();

            // params[0] and params[1] go to the key factory and params[2] is parsed as the block
            // size. A non-numeric block size throws, so the method returns null.
            int blockSize = Integer.parseInt(params[2]);

            if (cipher == null) {
                cipher = new DefaultPaddingScheme();
                cipher.init(blockSize);
            }
            CipherKey key = null;
            try {
                key = CipherKeyFactory.create(params[0], params[1], blockSize);
            } catch (Exception keyException) {
                keyException.printStackTrace();
                return null;
            }
            // The returned bytes are only the padding, and the branch below appends them after
            // data.
            byte[] padding = cipher.pad(data, 0, data.length);

            byte[] padded;
            // In mode 2 a padding of exactly one block is not appended
            if ((padding.length != blockSize) || (mode != 2))
            {
                // With a block size of 16 and a 16-byte pad, mode 2 takes the else branch. In
                // every other case, data and then padding are copied; for example, 10 data bytes
                // and a 6-byte pad give 16 bytes.
                padded = new byte[padding.length + data.length];
                System.arraycopy(data, 0, padded, 0, data.length);
                System.arraycopy(padding, 0, padded, data.length, padding.length);
            }
            else
            {
                padded = new byte[data.length];
                System.arraycopy(data, 0, padded, 0, data.length);
            }
            // A key creation failure returns null, and any other exception, including one thrown
            // by transform, is printed and also gives null.
            byte[] result = StorageUtil.transform(keyBytes, ivBytes, blockSize, mode, padded, key);
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
