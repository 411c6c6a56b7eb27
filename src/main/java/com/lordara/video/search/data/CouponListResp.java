/*
 * Holds a list of Coupon entries; toString prints the list.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.Coupon;

import java.util.List;

public class CouponListResp {
    public List<Coupon> list;

    @Override
    public String toString() {
        return "CouponListResp{" +
                "list=" + list +
                '}';
    }
}
