/*
 * Picks a playable source from a multi-source video and starts playback, or checks a stored bean
 * and posts a play request on the event bus. playVideo first asks AppUtils for the first available
 * video. When there is one, it builds a VideoInfoBean, passes it to the listener through
 * onBeanPlay and hands it to a new VideoSkipper. Otherwise it falls back to the first source whose
 * app id is known, reports it through onInfoPlay and plays through AppUtils. checkAndPlay is a
 * separate entry point that validates a bean before posting a PlayVideoEvent.
 */
package com.lordara.video.search.player;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.R;
import com.lordara.video.search.data.bean.ActionNews;
import com.lordara.video.search.data.bean.MultiSrcVideo;
import com.lordara.video.search.data.event.PlayVideoEvent;
import com.lordara.video.search.database.bean.VideoInfoBean;
import com.lordara.video.search.utils.AppUtils;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ToastUtils;
import com.zalnotix.source.bean.AppBean;
import com.zalnotix.videobase.VideoInfo;

import java.util.List;

import de.greenrobot.event.EventBus;

public class VideoPlayer {

    /**
     * The package name is returned only on the fallback path, and only when AppUtils.playVideo
     * reports success. The skipper path and every failure return an empty string.
     */
    public static String playVideo(int cmd, String srcDetail, MultiSrcVideo data, PlayListener listener) {
        List<VideoInfo> apps = data.getApps();
        VideoInfo best = AppUtils.getFirstAvailableVideo(apps);
        if (best == null) {
            // Fallback: with no available video, take the first source, in list order, whose id
            // maps to a known AppBean.
            VideoInfo validApp = null;
            for (VideoInfo appInfo : apps) {
                if (AppUtils.getAppBean(appInfo.id) != null) {
                    validApp = appInfo;
                    break;
                }
            }
            LogUtils.log("PlayerUtil", "playVideo appInfo: " + validApp);
            if (validApp == null) {
                LogUtils.log("playVideo", "所有源不支持，请检查视频源是否存在");
                return "";
            }

            VideoInfoBean videoInfoBean = new VideoInfoBean(cmd, data, validApp, srcDetail);
            if (listener != null) {
                listener.onInfoPlay(validApp);
            }
            return AppUtils.playVideo(videoInfoBean) ? AppUtils.getPkgName(validApp.id) : "";
        } else {
            VideoInfoBean videoInfoBean;
            // ActionNews data has its own bean constructor, which takes srcDetail before the data.
            if (data instanceof ActionNews) {
                videoInfoBean = new VideoInfoBean(cmd, srcDetail, (ActionNews) data, best);
            } else {
                videoInfoBean = new VideoInfoBean(cmd, data, best, srcDetail);
            }
            LogUtils.log("playVideo", videoInfoBean.toString());
            if (listener != null) {
                listener.onBeanPlay(videoInfoBean);
            }
            // A new skipper is made per call because it keeps the bean and report fields of a
            // single play in its own fields.
            VideoSkipper skipper = new VideoSkipper();
            skipper.skip(videoInfoBean);
        }
        return "";
    }

    /**
     * 播放之前数据检查
     */
    public static void checkAndPlay(VideoInfoBean videoInfoBean) {
        // Each failed check shows a toast and stops. A PlayVideoEvent is built and passed to
        // EventBus.getDefault().post() only for a known app that is not downloading.
        if (videoInfoBean.appInfo == null) {
            ToastUtils.showStringRes(R.string.detail_tips_no_source);
        } else {
            AppBean appBean = AppUtils.getAppBean(videoInfoBean.appInfo.id);
            if (appBean == null) {
                ToastUtils.showStringRes(R.string.detail_tips_no_source);
            } else if (MainApplication.isDownloading(appBean.url)) {
                ToastUtils.showShort("软件正在下载中，请稍后再试");
            } else {
                MultiSrcVideo srcVideo = new MultiSrcVideo(videoInfoBean);
                PlayVideoEvent event = new PlayVideoEvent(videoInfoBean.commendid, videoInfoBean.srcDetail, srcVideo);
                EventBus.getDefault().post(event);
            }
        }
    }
}
