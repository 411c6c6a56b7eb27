package com.lordara.base.device;

import java.security.SecureRandom;

public class StringUtil {

    private static final int[] keys = new int[16];

    /**
     * Key of cipher mode 3, paired with StorageUtil.getCipherIv().
     */
    private static final String CIPHER_KEY = "Mz6Hq1Wt8Dk3Gs5C";

    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom random = new SecureRandom();

    public static int[] getKeys() {
        return keys;
    }

    public static String getCipherKey() {
        return CIPHER_KEY;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Trimmed text, "" for null and for the literal "null" or "unknown" a missing property gives.
     */
    public static String normalize(String str) {
        if (str == null) {
            return "";
        }
        String s = str.trim();
        if ("null".equalsIgnoreCase(s) || "unknown".equalsIgnoreCase(s)) {
            return "";
        }
        return s;
    }

    /**
     * Letters and digits, length characters long.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}
