package com.lordara.video.search.account;

import com.lordara.base.device.MetaDataUtils;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.utils.SpHelper;

public class ChannelUtils {
    public static String getChannel() {
        return MetaDataUtils.getMetaString(MainApplication.getContext(), "LINKIN_CHANNEL", "");
    }

    /**
     * A stored preference wins. Otherwise fast mode is on when the total memory in MB is 1 to
     * 511.
     */
    public static boolean isFastMode() {
        int totalMemoryMb = Session.getTotalMemoryMb();
        boolean fastMode = totalMemoryMb > 0 && totalMemoryMb < 512;

        return SpHelper.getInstance().getBoolean(Constants.fastModeKey, fastMode);
    }
}
