package com.lordara.base.device;

/**
 * Iv of cipher mode 1, 16 bytes (one AES block).
 */
public class PrimaryIvSource {

    private static final String IV = "h3Ne8Jc5Ps0Gy6Bu";

    public static String get() {
        return IV;
    }
}
