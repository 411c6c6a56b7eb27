package com.lordara.video.search.data;

/**
 * Reply to logout: status tells whether the user was signed out, desc the message to show.
 */
public class LogoutResp {
    public boolean status;
    public String desc;

    public boolean isStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "LogoutResp{" +
                "status=" + status +
                ", desc='" + desc + '\'' +
                '}';
    }
}
