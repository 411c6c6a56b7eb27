package com.lordara.video.search.business.att;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.utils.ServerTime;
import com.lordara.video.search.utils.SpHelper;

/**
 * State of the lottery activity, read from the activity info in the session and the server time
 * (in seconds, as ActivityResp's beginTime and endTime).
 */
public class AttHelper {
    private static final int DAY_SECONDS = 24 * 60 * 60;

    /**
     * True without activity info, or once the server time has reached endTime.
     */
    public static boolean isActivityEnded() {
        ActivityResp resp = Session.getActivityInfo();
        return resp == null || (int) ServerTime.getServerTime() >= resp.endTime;
    }

    /**
     * Draws are possible only inside the activity period.
     */
    public static boolean hasChance() {
        return AttUtil.isAttPeriod();
    }

    /**
     * Whole days, rounded up, until the draws begin; 0 once they have begun or without info.
     */
    public static int getRemainingDays() {
        ActivityResp resp = Session.getActivityInfo();
        if (resp == null) {
            return 0;
        }
        int seconds = resp.beginTime - (int) ServerTime.getServerTime();
        return seconds <= 0 ? 0 : (seconds + DAY_SECONDS - 1) / DAY_SECONDS;
    }

    /**
     * The popup opens by itself at most once a day (AttDialog and AttActivity record the time it
     * was shown under "AttPopTime") and only while the activity has not ended.
     */
    public static boolean shouldShowAttDialog() {
        return !isActivityEnded() && !AttUtil.isToday(SpHelper.getInstance().getLong("AttPopTime"));
    }

    /**
     * True when no draw day is left after today: the activity ends within the next day.
     */
    public static boolean isTodayExhausted() {
        ActivityResp resp = Session.getActivityInfo();
        return resp == null || resp.endTime - (int) ServerTime.getServerTime() <= DAY_SECONDS;
    }
}
