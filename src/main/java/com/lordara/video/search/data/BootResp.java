package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.ActionCommon;
import com.lordara.video.search.data.bean.AppBean;

import java.util.List;

/**
 * Boot ad (boot). show tells whether an ad is to be shown at all; version changes with the
 * picture. type is "vod" (info names the video to play) or "skipInfo" (skipInfo is opened with
 * the apps in appInfo). delay is the countdown in seconds, expire an epoch second (0: never).
 * Cached whole as Gson JSON by AdCache.
 */
public class BootResp {
    public boolean show;
    public int version;
    public String type;
    public String pic;
    public int delay;
    public int expire;
    public VideoInfo info;
    public ActionCommon skipInfo;
    public List<AppBean> appInfo;

    @Override
    public String toString() {
        return "BootResp{" +
                "show=" + show +
                ", version=" + version +
                ", type='" + type + '\'' +
                ", pic='" + pic + '\'' +
                ", delay=" + delay +
                ", expire=" + expire +
                ", info=" + info +
                ", skipInfo=" + skipInfo +
                ", appInfo=" + appInfo +
                '}';
    }
}
