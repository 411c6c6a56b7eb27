/*
 * Holds one claimable coupon offer and turns its status and seconds-based expiry into display
 * text.
 */
package com.lordara.video.search.data.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CouponItem {
    public int couponId;
    public float price;
    public int couponType;
    public String couponPic;
    public String name;
    public int expires;//有效期
    //状态  1，可领取  2，当前已领取
    public int status;

    public String getStatusText() {
        // Only statuses 1 and 2 get labels. Any other value, including 0, shows "--".
        String text = "--";
        if (status == 1) {
            text = "立即\n领取";
        } else if (status == 2) {
            text = "领取\n成功";
        }

        return text;
    }

    public String getExpiresDate() {
        String date = "";
        try {
            // Seconds times 1000L gives the milliseconds Date expects. The date is formatted as
            // year.month.day, or the method returns an empty string if formatting throws.
            Date expiresAt = new Date(expires * 1000L);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            date = sf.format(expiresAt);
        } catch (Exception e) {
        }

        return date;
    }

    @Override
    public String toString() {
        return "CouponItem{" +
                "couponId=" + couponId +
                ", price=" + price +
                ", couponType=" + couponType +
                ", couponPic='" + couponPic + '\'' +
                ", name='" + name + '\'' +
                ", expires=" + expires +
                ", status=" + status +
                '}';
    }
}
