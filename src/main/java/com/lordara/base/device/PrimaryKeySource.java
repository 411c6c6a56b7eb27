package com.lordara.base.device;

/**
 * Key of cipher mode 1 (CryptoUtil.CryptoKey.forMode(1)), 16 bytes for AES-128.
 */
public class PrimaryKeySource {

    private static final String KEY = "Lq7Vd2Rk9Tz4Wm1X";

    public static String get() {
        return KEY;
    }
}
