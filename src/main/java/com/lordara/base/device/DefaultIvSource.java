package com.lordara.base.device;

/**
 * Iv of the default cipher mode (modes 0 and 2), paired with ChannelUtils.getCipherKey().
 */
public class DefaultIvSource {

    private static final String IV = "Qa4Fw9Ez2Kt7Ly3M";

    public static String get() {
        return IV;
    }
}
