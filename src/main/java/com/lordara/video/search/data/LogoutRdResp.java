package com.lordara.video.search.data;

/**
 * Exit-dialog picture (logoutrd) and the version it belongs to.
 */
public class LogoutRdResp {
    public int version;
    public String pic;

    public int getVersion() {
        return version;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public String toString() {
        return "LogoutRdResp{" +
                "version=" + version +
                ", pic='" + pic + '\'' +
                '}';
    }
}
