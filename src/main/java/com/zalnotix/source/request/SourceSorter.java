/*
 * Reorders video sources in two passes. First it keeps only videos whose id appears in the stored
 * app list, in that list's order. Then, if policies are stored, it sorts them by a score built
 * from the policy keys in order. The static appList, reloaded on each sortVideos call, is also
 * what getPkgName searches. The running and installed checks therefore rely on sortVideos having
 * loaded it first.
 */
package com.zalnotix.source.request;

import android.app.ActivityManager;
import android.content.Context;
import android.util.SparseIntArray;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.source.db.PolicyTable;
import com.zalnotix.source.db.SourceAppTable;
import com.zalnotix.videobase.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排序工具类
 */
public class SourceSorter {

    private static List<AppBean> appList;

    public static List<VideoInfo> sortVideos(List<VideoInfo> videoInfoList) {

        if (videoInfoList == null || videoInfoList.isEmpty()) {
            // Null or empty input is returned as is, not copied.
            return videoInfoList;
        }

        // Working on a copy leaves the caller's list unchanged.
        List<VideoInfo> resultList = new ArrayList<>();
        resultList.addAll(videoInfoList);

        appList = new SourceAppTable().loadApps();
        DebugLogger.log("SourceSortUtil", "appBeanList = " + appList);
        if (appList == null || appList.isEmpty()) {
            // With no stored apps the copy comes back in its original order, with nothing filtered
            // out.
            return resultList;
        }

        DebugLogger.log("SourceSortUtil", "original apps = " + resultList);
        //先根据权重排序
        List<VideoInfo> tempList = new ArrayList<>();

        // For each app in stored order, the first video with the same id moves from the copy to
        // tempList, and videos with no matching app are dropped. Example: apps [6, 21, 3] and
        // videos [21, 5, 6] give [6, 21]; 5 is left out.
        for (AppBean appBean : appList) {
            int index = -1;
            int size = resultList.size();
            for (int i = 0; i < size; i++) {
                VideoInfo videoInfo = resultList.get(i);
                if (videoInfo.id == (appBean.id)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                tempList.add(resultList.get(index));
                // Removing the match means a later app with the same id can only pick up a further
                // video with that id.
                resultList.remove(index);
            }

        }

        resultList = tempList;
        DebugLogger.log("SourceSortUtil", "weight sort apps = " + resultList);

        List<String> policys = new PolicyTable().loadPolicies();
        DebugLogger.log("SourceSortUtil", "policys = " + policys);

        if (policys == null || policys.isEmpty()) {
            // With no policies the app-list order is final.
            return resultList;
        }

        resultList = sortByPolicy(resultList, policys);

        DebugLogger.log("SourceSortUtil", "final resultList = " + resultList);
        return resultList;
    }

    /**
     * Collections.sort is stable, so videos with equal scores keep their app-list order. The
     * running-process list is read once before sorting, so every comparison sees the same
     * snapshot.
     */
    private static List<VideoInfo> sortByPolicy(List<VideoInfo> videos, final List<String> policys) {
        final SparseIntArray levels = new SparseIntArray();
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runList = am.getRunningAppProcesses();

        Collections.sort(videos, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareLevels((VideoInfo) first, (VideoInfo) second);
            }

            // Each policy key shifts both scores left by one bit and sets the low bit when the
            // video meets that key, so earlier keys weigh more. Example with policies ["vip",
            // "installed"]: a VIP video that is not installed scores 0b10 = 2, and a non-VIP
            // installed one scores 0b01 = 1, so the VIP video sorts first. Unknown keys leave both
            // scores unchanged.
            public int compareLevels(VideoInfo o1, VideoInfo o2) {
                int level1 = getSortLevel(levels, o1);
                int level2 = getSortLevel(levels, o2);
                for (String sortKey : policys) {
                    switch (sortKey) {
                        case "vip":
                            level1 = shiftLevel(VipHelper.isVipSource(o1.id), level1);
                            level2 = shiftLevel(VipHelper.isVipSource(o2.id), level2);
                            break;
                        case "free":
                            level1 = shiftLevel(!o1.pay, level1);
                            level2 = shiftLevel(!o2.pay, level2);
                            break;
                        case "running":
                            level1 = shiftLevel(isAppRunning(runList, o1.id), level1);
                            level2 = shiftLevel(isAppRunning(runList, o2.id), level2);
                            break;
                        case "installed":
                            level1 = shiftLevel(isInstalled(o1.id), level1);
                            level2 = shiftLevel(isInstalled(o2.id), level2);
                            break;
                    }

                    DebugLogger.log("SourceSortUtil", "sortKey: " + sortKey + " o1.name: " + o1.name + ",  level1 = " + level1);
                    DebugLogger.log("SourceSortUtil", "sortKey: " + sortKey + " o2.name: " + o2.name + ",  level2 = " + level2);
                }
                // Subtracting level1 from level2 puts higher scores first.
                return level2 - level1;
            }
        });

        return videos;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, and levels is new for each sortByPolicy
     * call, so every score starts at 0.
     */
    private static int getSortLevel(SparseIntArray levels, VideoInfo videoInfo) {
        int level = levels.get(videoInfo.id);
        if (level == 0) {
            levels.put(videoInfo.id, level);
        }
        return level;
    }

    /**
     * Appends one bit: a level of 3 becomes 7 when add is true and 6 when it is false.
     */
    private static int shiftLevel(boolean add, int level) {
        if (add) {
            return (level << 1 | 1);
        } else {
            return level << 1;
        }
    }


    /**
     * The app's package name must equal a running process name exactly.
     */
    private static boolean isAppRunning(List<ActivityManager.RunningAppProcessInfo> runList, int appId) {
        String pkgName = getPkgName(appId);
        for (ActivityManager.RunningAppProcessInfo runningInfo : runList) {
            if (runningInfo.processName.equals(pkgName)) {
                DebugLogger.log("SourceSortUtil", "isAppRunning = " + pkgName);
                return true;
            }
        }
        return false;
    }

    private static boolean isInstalled(int appId) {
        String pkgName = getPkgName(appId);
        return PackageUtils.isPackageInstalled(BaseApplication.getContext(), pkgName);
    }

    /**
     * Returns an empty string when appList is null or has no entry with this id.
     */
    private static String getPkgName(int appId) {

        if (appList != null) {
            for (AppBean appBean : appList) {
                if (appBean.id == appId) {
                    return appBean.pkgName;
                }
            }
        }

        return "";
    }
}
