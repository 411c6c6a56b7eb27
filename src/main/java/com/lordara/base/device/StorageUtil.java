package com.lordara.base.device;

import android.os.Environment;
import android.os.StatFs;

import com.lordara.base.tools.crypto.keys.CipherKey;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StorageUtil {

    /**
     * Iv of cipher mode 3, paired with StringUtil.getCipherKey().
     */
    private static final String CIPHER_IV = "r2Yp7Uf4Sb9Ia1On";

    public static String getCipherIv() {
        return CIPHER_IV;
    }

    /**
     * Runs block-aligned data through the block cipher the key names: mode 1 encrypts, mode 2
     * decrypts. Throws when the data or key don't fit the cipher.
     */
    public static byte[] transform(byte[] keyBytes, byte[] ivBytes, int blockSize, int mode, byte[] data,
                                   CipherKey key) throws Exception {
        if (data.length % blockSize != 0) {
            throw new IllegalArgumentException("data is not a multiple of " + blockSize + " bytes");
        }
        Cipher cipher = Cipher.getInstance(key.getTransformation());
        cipher.init(mode == 2 ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
                new SecretKeySpec(keyBytes, key.getAlgorithm()), new IvParameterSpec(ivBytes));
        return cipher.doFinal(data);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the file system holding path; 0 when it can't be read.
     */
    public static long getAvailableBytes(String path) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean hasEnoughSpace(String path, long needBytes) {
        return getAvailableBytes(path) >= needBytes;
    }

    /**
     * Bytes of a file, or of every file under a directory.
     */
    public static long getSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
