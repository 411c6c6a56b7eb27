/*
 * Ends one viewing session and reports it. It first posts ClearPlayTimeEvent so PlayTimeService
 * stops its repeating check. It then reads the session values that PlayTimeService and other code
 * stored through SpHelper, and works out the seconds watched. If that figure is plausible, it
 * passes it to DplusReportHelper, and it deletes the stored session keys in either case. A stored
 * video id of 0 means there is no session, and then only the event is posted.
 */
package com.lordara.video.search.service.playtime;

import android.os.SystemClock;

import com.lordara.video.search.data.event.ClearPlayTimeEvent;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.reporting.DplusReportHelper;

import de.greenrobot.event.EventBus;

public class PlayTimeReporter {

    public static void report(String from) {
        // PlayTimeService handles this event on the posting thread, so its pending check is
        // removed before this method reads the stored values.
        EventBus.getDefault().post(new ClearPlayTimeEvent());
        int videoId = SpHelper.getInstance().getInt("videoId");
        String videoName = SpHelper.getInstance().getString("videoName");
        if (videoId != 0) {
            LogUtils.log("Ox03", "report:" + from);
            int appId = SpHelper.getInstance().getInt("appId");
            String source = SpHelper.getInstance().getString("source");
            String oneType = SpHelper.getInstance().getString("oneType");
            String srcDetail = SpHelper.getInstance().getString("srcDetail");
            long startTime = SpHelper.getInstance().getLong("startTime");
            // The stored start is an uptime in milliseconds, so the difference is converted to
            // whole seconds. Example: a start of 10000 ms and a current uptime of 95000 ms give
            // 85.
            int duration = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            // A value outside 1 to 100000 seconds, such as a negative one when the stored start is
            // later than now, is replaced by the last PlayDuration that PlayTimeService saved
            // every three seconds.
            if (duration < 1 || duration > 100000) {
                duration = SpHelper.getInstance().getInt("PlayDuration");
            }
            // The fallback may also be out of range. Then nothing is reported, but the session
            // keys are still removed, so a bad session cannot be reported later.
            if (duration >= 1 && duration <= 100000) {
                LogUtils.log("Ox03", videoName + ", 播放时长：" + duration);
                DplusReportHelper.reportPlayDuration(videoId, videoName, appId, duration, source, oneType, srcDetail);
                clearPlayData();
            } else {
                clearPlayData();
            }
        }
    }

    private static void clearPlayData() {
        SpHelper.getInstance().remove("pkgName");
        SpHelper.getInstance().remove("appId");
        SpHelper.getInstance().remove("videoId");
        SpHelper.getInstance().remove("startTime");
        SpHelper.getInstance().remove("source");
        SpHelper.getInstance().remove("PlayDuration");
        SpHelper.getInstance().remove("oneType");
        SpHelper.getInstance().remove("srcDetail");
    }
}
