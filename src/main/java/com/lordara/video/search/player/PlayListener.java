/*
 * Callback that receives the chosen video, either as a built bean or as raw source info, before
 * playback.
 */
package com.lordara.video.search.player;

import com.lordara.video.search.database.bean.VideoInfoBean;
import com.zalnotix.videobase.VideoInfo;

/**
 * 说明：播放回调监听
 */

public interface PlayListener {

    void onBeanPlay(VideoInfoBean bean);

    void onInfoPlay(VideoInfo videoInfo);
}
