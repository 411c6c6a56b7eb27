/*
 * Holds one coupon and turns its fields into display text. It builds a price string that scales
 * discount coupons, a vertically stacked status label, and an expiry date formatted from a seconds
 * timestamp.
 */
package com.lordara.video.search.data.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Coupon {

    public int vipType;
    public String pic;
    public int couponId;
    public int couponNum;
    public float price;
    public int cardId;
    public int couponType;
    public String name;
    public String desc;
    public int expires;// 秒级时间戳
    //0，未使用 1，使用中 2，已使用 3，已过期
    public int status;
    public float cutPrice;
    public int freezeMin;

    /**
     * couponType 2，打折：price 按十分之一显示
     */
    public String getPriceText() {
        // Worked example: with couponType 2 and price 85, shownPrice is 8.5 and "8.5" is returned.
        // With price 80 it is 8.0, equal to its int cast, so "8" is returned.
        float shownPrice = price;
        if (couponType == 2) {
            shownPrice = price / 10.0f;
        }

        int wholePrice = (int) shownPrice;
        // Whole values drop the trailing ".0" that float-to-string would add. Other values print
        // with Java's float formatting.
        if (shownPrice == wholePrice) {
            return "" + wholePrice;
        } else {
            return "" + shownPrice;
        }
    }

    public String getStatusText() {
        String text = "--";
        // Status values outside 0 to 3 keep the "--" placeholder. The \n breaks stack the
        // characters into a vertical label.
        if (status == 0) {
            text = "立即\n使用";
        } else if (status == 1) {
            text = "使\n用\n中";
        } else if (status == 2) {
            text = "已\n使\n用";
        } else if (status == 3) {
            text = "已\n过\n期";
        }

        return text;
    }

    public String getExpiresDate() {
        String date = "";
        try {
            // expires is in seconds. Multiplying by 1000L makes the product a long, so large
            // second counts do not overflow int before Date receives milliseconds.
            Date expiresAt = new Date(expires * 1000L);
            // A new formatter is made on each call. A shared SimpleDateFormat would not be
            // thread-safe. If anything throws, the empty string is returned.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            date = sf.format(expiresAt);
        } catch (Exception e) {
        }

        return date;
    }

    @Override
    public String toString() {
        return "Coupon{" +
                "vipType=" + vipType +
                ", pic='" + pic + '\'' +
                ", couponId=" + couponId +
                ", couponNum=" + couponNum +
                ", price=" + price +
                ", cardId=" + cardId +
                ", couponType=" + couponType +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", expires=" + expires +
                ", status=" + status +
                ", cutPrice=" + cutPrice +
                ", freezeMin=" + freezeMin +
                '}';
    }
}
