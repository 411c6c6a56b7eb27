/*
 * Launches an external player for a VideoInfoBean and reports the outcome. skip looks up the
 * AppBean, the dictionary play-type name and the report category, then builds a VideoInfo from the
 * app id and skip id and hands it to PlayerHelper together with a callback. For app id 6 the
 * callback shows a loading dialog on start. On success it dismisses the dialog, reports, saves
 * history for most item types, posts a PlayEvent and starts the play-time service; on failure it
 * toasts and reports. The callback reads the instance fields, so it sees whatever the last skip
 * call stored.
 */
package com.lordara.video.search.player;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.lordara.video.dispatcher.PlayerHelper;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.base.LoadingDialog;
import com.lordara.video.search.base.dict.DictUtils;
import com.lordara.video.search.data.event.PlayEvent;
import com.lordara.video.search.database.HistoryDao;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.service.ServiceLauncher;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.utils.reporting.DplusReportHelper;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.videobase.VideoCallback;
import com.zalnotix.videobase.VideoInfo;

import de.greenrobot.event.EventBus;

/**
 * 说明：视频跳转
 */
public class VideoSkipper {

    private VideoInfoBean videoBean;
    private AppBean appBean;
    private String playTypeName;
    private String category;
    /**
     * Written as a side effect of resolveSource and sent with every play report; it stays empty
     * until skip runs.
     */
    private String detailSource = "";

    private HistoryDao playHistoryDao = new HistoryDao();
    private LoadingDialog loadingDialog;

    /**
     * 转播放
     */
    public void skip(final VideoInfoBean videoBean) {
        this.videoBean = videoBean;
        String skipid = videoBean.appInfo.skipid;
        appBean = AppUtils.getAppBean(videoBean.appInfo.id);
        playTypeName = DictUtils.getValueByKey("dictTypeName", String.valueOf(this.videoBean.searchItem.type));
        // resolveSource reads videoBean.srcDetail and sets detailSource, so it has to run after
        // videoBean is assigned above.
        category = resolveSource(this.videoBean.commendid);
        // Type 10 replaces whatever category the dictionary lookup returned.
        if (this.videoBean.searchItem.type == 10) {
            category = "新闻资讯";
        }
        VideoCallback videoCallback = new VideoCallback() {
            @Override
            public void onStart(VideoInfo videoInfo) {
                LogUtils.log("WaPlayer", "onPrepare: " + videoInfo.id);
                // Only app id 6 gets a loading dialog; onSuccess and onFailure dismiss it.
                if (videoInfo.id == 6) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(VideoInfo videoInfo) {
                LogUtils.log("WaPlayer", "onSkip: " + videoInfo.id);
                dismissLoading();
                DplusReportHelper.reportVideoPlay(true, VideoSkipper.this.videoBean.searchItem.id,
                        VideoSkipper.this.videoBean.searchItem.name,
                        videoInfo.id, category, playTypeName, detailSource);

                // Play history is not saved for type 10 or type -1 items.
                if (VideoSkipper.this.videoBean.searchItem.type != 10
                        && VideoSkipper.this.videoBean.searchItem.type != -1) {
                    playHistoryDao.saveHistory(VideoSkipper.this.videoBean);
                }

                EventBus.getDefault().post(new PlayEvent());
                // The play-time service starts counting from 0 and uses the same report fields as
                // the success report.
                ServiceLauncher.startPlayTimeService(appBean.pkgName,
                        appBean.id, VideoSkipper.this.videoBean.searchItem.id,
                        VideoSkipper.this.videoBean.searchItem.name, 0L,
                        category, playTypeName, detailSource);
            }

            @Override
            public void onFailure(VideoInfo videoInfo) {
                LogUtils.log("WaPlayer", "onError: " + videoInfo.id);
                ToastUtils.showShort("视频跳转失败，请稍候重试");
                DplusReportHelper.reportVideoPlay(false, VideoSkipper.this.videoBean.searchItem.id,
                        VideoSkipper.this.videoBean.searchItem.name,
                        videoInfo.id, category, playTypeName, detailSource);
                if (videoInfo.id == 6) {
                    dismissLoading();
                    // Stores 6 under SkipVideoId. SkipActivity.onResume finishes when it finds a
                    // non-zero value there, and showLoading removes the key before each new app-6
                    // start.
                    SpHelper.getInstance().putInt("SkipVideoId", 6);
                }
            }
        };
        // Only app id 6 passes its version code to the player; every other app passes -1.
        int versionCode = -1;
        if (appBean.id == 6) {
            versionCode = appBean.versionCode;
        }
        LogUtils.log("WaPlayer", "start play app id: " + appBean.id);
        LogUtils.log("WaPlayer", "start play skip id: " + skipid);
        VideoInfo info = new VideoInfo(appBean.id, skipid);
        info.name = videoBean.searchItem.name;
        info.typeName = videoBean.srcDetail;
        // The bean timestamp is passed as a decimal string in videoTime.
        info.videoTime = String.valueOf(videoBean.timestamp);
        PlayerHelper.INSTANCE.skip(info, versionCode, videoCallback);
    }

    /**
     * 解析上报视频源
     */
    private String resolveSource(int commendId) {
        // Starts from the dictPlaySrc name for the commend id. Ids 4, 5, 6, 27 and 28 keep that
        // name but replace detailSource with their dictUdpSrc value. Ids 1001, 1002 and 1003
        // replace the source with fixed labels. Example: id 27 returns the dictPlaySrc name for
        // "27" and sets detailSource to the dictUdpSrc value for "27".
        String source = DictUtils.getValueByKey("dictPlaySrc", String.valueOf(commendId));
        // A null or empty srcDetail becomes an empty string.
        detailSource = TextUtils.isEmpty(videoBean.srcDetail) ? "" : videoBean.srcDetail;
        if (commendId == 4 || commendId == 5 || commendId == 6 || commendId == 27 || commendId == 28) {
            detailSource = DictUtils.getValueByKey("dictUdpSrc", String.valueOf(commendId));
        } else if (commendId == 1003) {
            source = "二级分类推荐";
        } else if (commendId == 1002) {
            source = "少儿之星";
        } else if (commendId == 1001) {
            source = "栏目";
        }
        return source;
    }

    private void dismissLoading() {
        // The dialog exists only if showLoading ran on this instance.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Clears any earlier failure marker before a new app-6 start.
        SpHelper.getInstance().remove("SkipVideoId");
        Activity activity = MainApplication.getGlobalActivity();
        // The current activity is used to host the dialog. When it is absent, finishing or
        // destroyed, the application context is used instead, and nothing is shown if both are
        // missing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        } else {
            Application context = MainApplication.getContext();
            if (context != null) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.show();
            }
        }
    }
}
