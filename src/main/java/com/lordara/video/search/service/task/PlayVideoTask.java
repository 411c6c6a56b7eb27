/*
 * Plays videos requested over the event bus and resumes a play that first needed an app installed.
 * A PlayVideoEvent sets the source fields and calls VideoPlayer; when that call returns a package
 * name, the video and the package are remembered. A later PackageInstalledEvent for the same
 * package shows a confirm dialog that replays the video. onBeanPlay or a ClearPlayTaskEvent drops
 * the remembered video. start must run before events arrive, because it creates the handler the
 * install path uses.
 */
package com.lordara.video.search.service.task;

import android.os.Handler;
import android.text.TextUtils;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.event.ClearPlayTaskEvent;
import com.lordara.video.search.data.event.PackageInstalledEvent;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.player.PlayListener;
import com.lordara.video.search.player.VideoPlayer;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ToastUtils;
import com.lordara.video.search.view.WindowProgressView;
import com.zalnotix.videobase.VideoInfo;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Package: com.lordara.video.search.service.task
 */

public class PlayVideoTask extends HttpTaskBase implements PlayListener {
    private MultiSrcVideo currentVideo;
    private int udpSrc;
    private String srcDetail = "";
    private String appPkgName = "";
    private Handler handler;

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        handler = new Handler();
    }

    /**
     * Clears only the video and udpSrc; appPkgName and srcDetail keep their last values, though
     * the install path still stops because currentVideo is null.
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onClearPlayTaskEvent(ClearPlayTaskEvent event) {
        LogUtils.log("PlayVideoTask", "ClearPlayTaskEvent:" + (event == null));
        currentVideo = null;
        udpSrc = 0;
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPlayVideoEvent(PlayVideoEvent event) {
        udpSrc = event.udpSrc;
        srcDetail = event.srcDetail;
        LogUtils.log("PlayVideoTask", "PlayVideoEvent:" + (event.toString()));
        playVideo(event.video);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onPackageInstallEvent(final PackageInstalledEvent event) {
        // The progress window is hidden only when no other app download is running, even when the
        // event is for another package.
        if (!MainApplication.hasAppDownloading()) {
            MainApplication.getWindowProgressView().dismiss();
        }
        String packageName = event.mPackageName;
        boolean isNull = currentVideo == null;
        LogUtils.log("PlayVideoTask", "onPackageInstall:" + packageName + "---MultiSrcVideo is null=:" + isNull);
        // Stops unless the installed package is the one the last play reported and a video is
        // still remembered.
        if (TextUtils.isEmpty(packageName) || isNull || !packageName.equals(appPkgName)) {
            LogUtils.log("PlayVideoTask", "appPkgName : " + appPkgName);
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Checked again because a clear may arrive during the 100 ms delay.
                if (currentVideo != null) {
                    String message = "安装完成，进入播放" + currentVideo.getName() + "?";
                    MainApplication.getWindowProgressView().showConfirm(message);
                    MainApplication.getWindowProgressView().setCallback(new WindowProgressView.ProgressDialogListener() {
                        @Override
                        public void onConfirm() {
                            playVideo(currentVideo);
                        }

                        @Override
                        public void onRetry() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    MainApplication.getWindowProgressView().dismiss();
                }
            }
        }, 100);
    }

    private void playVideo(MultiSrcVideo video) {
        String playApp = VideoPlayer.playVideo(udpSrc, srcDetail, video, this);
        // An empty result leaves the previous video and package in place.
        if (!TextUtils.isEmpty(playApp)) {
            // store playApp pkg name
            appPkgName = playApp;
            // store video
            currentVideo = video;
        }
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBeanPlay(VideoInfoBean bean) {
        // Only commendid 16 gets the toast; every played bean then clears the remembered play
        // state.
        if (bean.commendid == 16) {
            ToastUtils.showLongDirect("即将为你播放[" + bean.searchItem.name + "]");
        }
        onClearPlayTaskEvent(null);
    }

    @Override
    public void onInfoPlay(VideoInfo info) {

    }
}
