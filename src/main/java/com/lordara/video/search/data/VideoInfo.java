/*
 * Mutable bean for one video entry: its own videoid, videoName, thumb and typeid, plus appid,
 * skipid and minVersion, which tie it to an app. Each field is private and reached only through a
 * plain getter and setter pair that does no validation, so ints stay 0 and strings null until they
 * are set.
 */
package com.lordara.video.search.data;

public class VideoInfo {
    private int appid;
    private String skipid;
    private int minVersion;
    private int videoid;
    private String videoName;
    private String thumb;
    private int typeid;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSkipid() {
        return skipid;
    }

    public void setSkipid(String skipid) {
        this.skipid = skipid;
    }

    public int getMinVersion() {
        return minVersion;
    }

    /**
     * Any int is accepted, negative values included, and 0 is also what an unset field returns.
     */
    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
