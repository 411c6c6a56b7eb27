/*
 * Collects membership status from three sources into a list of Info entries, each with a type
 * number, a vip flag and an expiry value. The list is filled once in the constructor, so a
 * VipParams reports the status read at the moment it was built.
 */
package com.lordara.video.search.data.bean;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.utils.NanGuaUtil;
import com.lordara.video.search.utils.QiYiUtil;

import java.util.ArrayList;
import java.util.List;

public class VipParams {
    private List<Info> extra = new ArrayList<>();

    public VipParams() {
        // Entries are added in type order 1, 2, 3. The first comes from Session.isReady() and
        // always has expiry 0; the other two take both flag and expiry from their helper classes.
        Info localInfo = new Info(1, Session.isReady(), 0);
        Info qiYi = new Info(2, QiYiUtil.isVip(), QiYiUtil.getVipDateSeconds());
        Info xiGua = new Info(3, NanGuaUtil.isVip(), NanGuaUtil.getVipEndSeconds());
        extra.add(localInfo);
        extra.add(qiYi);
        extra.add(xiGua);
    }

    @Override
    public String toString() {
        return "VipParams{" +
                "extra=" + extra +
                '}';
    }

    /**
     * Immutable status record: its fields are set only by the constructor and exposed only through
     * toString.
     */
    public static class Info {

        private int type;
        private boolean isVip;
        private int vipExpire;

        public Info(int type, boolean isVip, int vipExpire) {
            this.type = type;
            this.isVip = isVip;
            this.vipExpire = vipExpire;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "type=" + type +
                    ", isVip=" + isVip +
                    ", vipExpire=" + vipExpire +
                    '}';
        }
    }
}
