/*
 * Holds three key and IV pairs, each read once from its source class, and forwards byte
 * encryption, decryption and transform calls to CipherCore. CryptoKey.forMode picks a pair by
 * mode: 1 and 3 have their own pairs, and any other mode gets the mode-0 pair.
 */
package com.lordara.base.codec;

import com.lordara.base.crypto.CipherCore;
import com.lordara.base.device.ChannelUtils;
import com.lordara.base.device.DefaultIvSource;
import com.lordara.base.device.PrimaryIvSource;
import com.lordara.base.device.PrimaryKeySource;
import com.lordara.base.device.StorageUtil;
import com.lordara.base.device.StringUtil;

public class CryptoUtil {

    /**
     * Static fields are set when the class loads, so each source getter runs once and every
     * CryptoKey shares these values.
     */
    private static final String keyMode1 = PrimaryKeySource.get();

    private static final String ivMode1 = PrimaryIvSource.get();

    private static final String keyMode0 = ChannelUtils.getCipherKey();

    private static final String ivMode0 = DefaultIvSource.get();

    private static final String keyMode3 = StringUtil.getCipherKey();

    private static final String ivMode3 = StorageUtil.getCipherIv();

    /**
     * Arguments pass straight to CipherCore with no checks here.
     */
    public static byte[] encrypt(byte[] content, String key, String iv) {
        return CipherCore.encrypt(content, key, iv);
    }

    public static byte[] decrypt(byte[] content, String key, String iv) {
        return CipherCore.decrypt(content, key, iv);
    }

    /**
     * The type value is handed to CipherCore unchanged; TextCodec uses 1 to encrypt and 2 to
     * decrypt.
     */
    public static byte[] transform(int type, byte[] originBytes) {
        return CipherCore.transform(type, originBytes);
    }

    public static class CryptoKey {

        private String key;

        private String iv;

        private CryptoKey(String key, String iv) {
            init(key, iv);
        }

        public static CryptoKey forMode(int mode) {
            CryptoKey keyInfo;
            // Any mode other than 1 or 3 falls to the default; e.g. forMode(2) and forMode(-1)
            // both return the mode-0 pair.
            switch (mode) {
                case 1:
                    keyInfo = of(keyMode1, ivMode1);
                    break;
                case 3:
                    keyInfo = of(keyMode3, ivMode3);
                    break;
                default:
                    keyInfo = of(keyMode0, ivMode0);
                    break;
            }
            return keyInfo;
        }

        /**
         * Accepts any strings, including null, with no validation.
         */
        public static CryptoKey of(String key, String iv) {
            return new CryptoKey(key, iv);
        }

        private void init(String key, String iv) {
            this.key = key;
            this.iv = iv;
        }

        public String getIv() {
            return iv;
        }

        public String getKey() {
            return key;
        }
    }
}
