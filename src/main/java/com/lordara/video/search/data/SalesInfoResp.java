/*
 * Holds the sales info reply: a qr string, card and sign picture strings, discount text, an
 * interval value and a list of CouponItem entries. All of these are printed by toString.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.CouponItem;

import java.util.List;

public class SalesInfoResp {
    public String qr; //二维码
    public String cardPic;
    public String discount; //折扣
    public int interval; //间隔
    public String signPic;
    public List<CouponItem> list;

    @Override
    public String toString() {
        return "PayResp{" +
                "qr='" + qr + '\'' +
                ", cardPic='" + cardPic + '\'' +
                ", discount='" + discount + '\'' +
                ", interval=" + interval +
                ", signPic='" + signPic + '\'' +
                ", list=" + list +
                '}';
    }
}
