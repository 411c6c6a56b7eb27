/*
 * Time checks for the activity, based on the Session's activity info.
 */
package com.lordara.video.search.business.att;

import android.text.format.DateUtils;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.utils.ServerTime;

public class AttUtil {

    public static boolean isAttPeriod() {
        ActivityResp resp = Session.getActivityInfo();
        boolean attPeriod = false;
        if (resp != null) {
            // Server time is cast to int and compared strictly, so beginTime and endTime
            // themselves count as outside the period. Missing activity info yields false.
            int serverTime = (int) ServerTime.getServerTime();
            attPeriod = serverTime > resp.beginTime && serverTime < resp.endTime;
        }
        return attPeriod;
    }

    public static boolean isToday(long time) {
        // Expects milliseconds and compares them with the device's current day.
        return DateUtils.isToday(time);
    }
}
