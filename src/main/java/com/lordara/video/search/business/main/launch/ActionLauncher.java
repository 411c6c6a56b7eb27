/*
 * Static entry points that turn click actions into navigation. Depending on the method, they start
 * the detail, history, subject or install screens, hand videos to VideoPlayer, or post a
 * PlayVideoEvent on the default EventBus. launchCommon is the general path: it builds an Intent
 * from the action's data and sends the user to an install screen first when the default app needs
 * an update. Most methods do nothing when their action data is null, and playMultiSrc shows a
 * toast instead. Two methods use a do/while(false) block so that break jumps to a single exit.
 */
package com.lordara.video.search.business.main.launch;

import android.content.Context;
import android.content.Intent;

import com.lordara.video.search.account.AppConfig;
import com.lordara.video.search.business.detail.DetailActivity;
import com.lordara.video.search.business.history.HistoryActivity;
import com.lordara.video.search.business.subject.SubjectActivity;
import com.lordara.video.search.data.bean.ActionCntv;
import com.lordara.video.search.data.bean.ActionCommon;
import com.lordara.video.search.data.bean.ActionDetail;
import com.lordara.video.search.data.bean.ActionNews;
import com.lordara.video.search.data.bean.ActionSubject;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.bean.SearchItem;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.VideoPlayer;
import com.lordara.video.search.player.ui.CommInstallActivity;
import com.lordara.video.search.utils.IntentUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class ActionLauncher {

    /**
     * 通用跳转
     * 参数：
     *  ActionCommon - Action数据源
     *  AppBean - 此Action下载好后默认启动的APP
     */

    public static boolean launchCommon(Context context, ActionCommon action, AppBean defApp) {
        LogUtils.log("onSlotClick", "ActionCommon=" + action);
        LogUtils.log("onSlotClick", "AppBean=" + defApp);
        boolean rst = false;
        do {
            // An action that stays in this app needs no default app; any other action needs
            // defApp, and without it the launch returns false.
            if (action == null || (!action.skipSelf && defApp == null)) {
                LogUtils.log("onSlotClick", "通用坑位跳转失败 common is null or appInfo is null");
                rst = false;
                break;
            }

            // When the default app must be updated, CommInstallActivity receives both the action
            // and the app, and the launch counts as handled.
            if (IntentUtils.isUpdateRequired(defApp)) {
                Intent intent = new Intent(context, CommInstallActivity.class);
                intent.putExtra("ActionCommon", action);
                intent.putExtra("AppBean", defApp);
                // NEW_TASK allows the start from a non-Activity context; CLEAR_TOP closes
                // activities above an existing install screen instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                rst = true;
                break;
            }

            Intent intent;
            // Type "intent" builds a launch Intent from action.intent; every other type, null
            // included, goes through action.imintent.
            if ("intent".equals(action.type)) {
                if (action.skipSelf) {
                    // Redirects a self-targeted intent to this app's own package before the launch
                    // Intent is built.
                    action.intent.packageName = "com.lordara.video.search";
                }
                intent = IntentUtils.createLaunchIntent(context, action.intent);
            } else {
                intent = IntentUtils.createIntentFromBean(action.imintent, action.skipSelf);
            }
            try {
                if (intent != null) {
                    // Self-targeted launches also carry the extra stay=false.
                    if (action.skipSelf) intent.putExtra("stay", false);
                    context.startActivity(intent);
                    rst = true;
                    break;
                }
            } catch (Exception e) {
                LogUtils.logWithStack("onSlotClick", "通用坑位跳转失败", e);
            }
            // Reached when the Intent is null or startActivity threw, and both cases report false.
            rst = false;
        } while (false);
        return rst;
    }

    public static void openHistory(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("position", 1);
        context.startActivity(intent);
    }

    public static void playDetail(int movId, String movName, String src, ActionDetail detail) {
        LogUtils.log("onSlotClick", "commendId=" + movId + ", slotTitle=" + movName + ", srcDetail=" + src);
        LogUtils.log("onSlotClick", "ActionDetail=" + detail);

        // A null detail means nothing is played.
        if (detail != null) {
            VideoInfoBean data = new VideoInfoBean(movId, movName, detail);
            data.srcDetail = src;
            VideoPlayer.checkAndPlay(data);
        }
    }

    public static void openSubject(Context context, ActionSubject subject) {
        LogUtils.log("onSlotClick", "ActionSubject=" + subject);
        if (subject != null) {
            Intent intent = new Intent(context, SubjectActivity.class);
            intent.putExtra("subjectId", subject.getId());
            context.startActivity(intent);
        }
    }

    public static void playMultiSrc(Context context, int movId, String srcDetail, MultiSrcVideo src) {
        LogUtils.log("onSlotClick", "commendId=" + movId + ", srcDetail=" + srcDetail);
        LogUtils.log("onSlotClick", "MultiSrcVideo=" + src);
        do {
            // A source with no app list shows a short toast and stops.
            if (src == null || src.getApps() == null) {
                ToastUtils.showShort("没有视频源");
                break;
            }

            // When the app config asks for it, the multi-source item opens the detail screen
            // instead, with movId passed as the type and srcDetail as the title.
            if(AppConfig.isReplaceMultisourceToDetails()){
                openDetailFull(context, src.getSearchItem(), movId, srcDetail, src.getDefAppId());
                break;
            }

            // Otherwise playback is handed off by posting a PlayVideoEvent; a subscriber on the
            // default EventBus plays it.
            PlayVideoEvent event = new PlayVideoEvent(movId, srcDetail, src);
            EventBus.getDefault().post(event);
        } while (false);
    }

    public static void openDetail(Context context, SearchItem searchItem, int type) {
        // Opens the detail screen with an empty title and a default app id of 0.
        openDetailFull(context, searchItem, type, "", 0);
    }

    public static void openDetailFull(Context context, SearchItem searchItem, int type, String movTitle, int defAppId) {
        LogUtils.log("onSlotClick", "srcDetail=" + movTitle + ":" + type + ", defAppId=" + defAppId);
        LogUtils.log("onSlotClick", "SearchItem=" + searchItem);
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("SearchItem", searchItem);
        intent.putExtra("type", type);
        intent.putExtra("SrcDetail", movTitle);
        intent.putExtra("DefAppId", defAppId);
        context.startActivity(intent);
    }

    public static void playCntv(int movId, String srcDetail, ActionCntv cntv) {
        LogUtils.log("onSlotClick", "commendId=" + movId + ", columnName=" + srcDetail);
        LogUtils.log("onSlotClick", "ActionCntv=" + cntv);
        if (cntv != null) {
            SearchItem searchItem = new SearchItem();
            searchItem.name = cntv.name;
            // The item carries only the channel name and type -1; the app to play comes from
            // cntv.app.
            searchItem.type = -1;
            VideoInfoBean videoInfo = new VideoInfoBean(movId, searchItem, cntv.app);
            videoInfo.srcDetail = srcDetail;
            VideoPlayer.checkAndPlay(videoInfo);
        }
    }

    public static void playNews(int movId, String srcDetail, ActionNews src) {
        // News is posted only when it has at least one app; otherwise the call does nothing.
        if (src != null && src.getApps() != null && !src.getApps().isEmpty()) {
            PlayVideoEvent event = new PlayVideoEvent(movId, srcDetail, src);
            EventBus.getDefault().post(event);
        }
    }

    public static void doNothing(Context context) {
    }

}
