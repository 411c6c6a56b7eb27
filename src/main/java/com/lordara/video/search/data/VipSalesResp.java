/*
 * Holds the vip sales reply: a list of VipCardSale entries and a bg string, both printed by
 * toString.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.VipCardSale;

import java.util.List;

public class VipSalesResp {
    public List<VipCardSale> sales;
    public String bg;

    @Override
    public String toString() {
        return "VipSalesResp{" +
                "sales=" + sales +
                ", bg='" + bg + '\'' +
                '}';
    }
}
