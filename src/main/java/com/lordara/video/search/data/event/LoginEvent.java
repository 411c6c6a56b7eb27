/*
 * Wraps a VipInfoResp and prints it in toString.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.VipInfoResp;

/**
 * 登录成功
 *
 */
public class LoginEvent {

    public VipInfoResp info;

    public LoginEvent(VipInfoResp info) {
        this.info = info;
    }

    /**
     * Concatenation calls info.toString(), and a null info prints as "info=null".
     */
    @Override
    public String toString() {
        return "LoginEvent{" +
                "info=" + info +
                '}';
    }
}
