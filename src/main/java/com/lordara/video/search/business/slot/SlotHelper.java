/*
 * Sorts home-layout slot type strings into picture slots and list slots, and extracts the video
 * list from slots that carry several sources. Both classifiers use exact, case-sensitive matches
 * and return false for null or empty input. No string is in both sets. getSlotVideos switches on
 * the slot's action type and returns a non-null list in every branch.
 */
package com.lordara.video.search.business.slot;

import android.text.TextUtils;

import com.lordara.video.search.data.bean.OldSlot;
import com.zalnotix.videobase.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class SlotHelper {

    /**
     * @param type 根据type字段判断为图片位
     */
    public static boolean isPictureSlot(String type) {
        // TextUtils.isEmpty also covers null, so equals is never called on null. The types
        // returned by PictureSlotView, HPictureSlotView, PureSlotView and MultiSrcSlotView
        // ("picture", "hpicture", "hpure", "dynamic") all fall in this set.
        return !TextUtils.isEmpty(type)
                && (type.equals("picture")
                || type.equals("pure")
                || type.equals("dynamic")
                || type.equals("small")
                || type.equals("userInfo")
                || type.equals("shongbao")
                || type.equals("hpicture")
                || type.equals("hpure")
        );
    }

    /**
     * @param type 根据type字段判断为列表位
     */
    public static boolean isListSlot(String type) {
        return !TextUtils.isEmpty(type)
                && (type.equals("detail")
                || type.equals("h5")
                || type.equals("subject")
                || type.equals("favorites")
                || type.equals("search")
                || type.equals("hotplay")
                || type.equals("zhuiju")
                || type.equals("link")
                || type.equals("history")
                || type.equals("multisrc")
                || type.equals("recommend")
                || type.equals("lastplay")
                || type.equals("subclassify")
                || type.equals("scancard")
                || type.equals("viporders")
                || type.equals("elevent")
                || type.equals("dubo")
                || type.equals("shaoerstar")
                || type.equals("shaoerhsry")
                || type.equals("news")
                || type.equals("vipcenter")
                || type.equals("hongbao")
                || type.equals("cntv")
                || type.equals("common")
        );
    }

    /**
     * 为列表位中包含的多视频源提供数据集合
     */
    public static List<VideoInfo> getSlotVideos(OldSlot slot) {
        // Stays empty for a null slot, for action types not listed below, and when the nested data
        // is missing.
        List<VideoInfo> videos = new ArrayList<>();
        if (slot != null) {
            // A switch on a String throws NullPointerException if getActionType returns null, so a
            // non-null slot must have an action type.
            switch (slot.getActionType()) {
                case "multisrc":
                    if (slot.getMultisrc() != null && slot.getMultisrc().getApps() != null) {
                        // Whatever getApps returns is handed back directly and replaces the empty
                        // list.
                        videos = slot.getMultisrc().getApps();
                    }
                    break;
                case "news":
                    if (slot.getNews() != null && slot.getNews().getApps() != null) {
                        videos = slot.getNews().getApps();
                    }
                    break;
                case "cntv":
                    if (slot.cntv != null && slot.cntv.app != null) {
                        // A cntv slot holds a single app, wrapped here in a one-element list.
                        videos.add(slot.cntv.app);
                    }
                    break;
            }
        }
        return videos;
    }
}
