/*
 * Captures a number and a response's balance, updating Session during construction.
 */
package com.lordara.video.search.data.event;

import android.annotation.SuppressLint;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.VipInfoResp;

/**
 * 电视签到
 *
 */
public class SignEvent {

    public float number;
    public float total;

    @SuppressLint("DefaultLocale")
    public SignEvent(float number, VipInfoResp resp) {
        this.number = number;
        this.total = resp.getBalance();
        Session.setVipInfo(resp);
    }

    @Override
    public String toString() {
        return "SignEvent{" +
                "number=" + number +
                ", total=" + total +
                '}';
    }
}
