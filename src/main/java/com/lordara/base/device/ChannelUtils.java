package com.lordara.base.device;

/**
 * Channel of this build, as ApplicationHelper.getChannelId() gives it, and the key of the default
 * cipher mode (modes 0 and 2).
 */
public class ChannelUtils {

    /**
     * Channel id of the Huawei store build, whose requests go to its own host.
     */
    public static final int CHANNEL_HW = 1;

    private static final String CIPHER_KEY = "Xe5Rb8Nc1Vh6Tj0P";

    private static volatile int channelId = -1;

    public static void setChannel(int id) {
        channelId = id;
    }

    public static int getChannel() {
        return channelId;
    }

    public static boolean isHwChannel() {
        return channelId == CHANNEL_HW;
    }

    public static String getCipherKey() {
        return CIPHER_KEY;
    }
}
