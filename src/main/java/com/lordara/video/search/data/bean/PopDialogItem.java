/*
 * Holds the settings for one popup dialog: version, allowed show count, type, a picture, a list of
 * apps and a jump action, plus a counter of how many times it has been shown. It is a plain
 * object, not Parcelable or Serializable, and carries no logic beyond toString.
 */
package com.lordara.video.search.data.bean;

import java.util.List;

public class PopDialogItem {

    public int version; //弹窗版本
    public int showCount; //弹窗展示次数
    public int type; //弹窗类型
    public String pic;
    public List<AppBean> appInfo;//APP信息
    public ActionCommon skipInfo;//跳转action
    /**
     * Starts at 0 on each new instance; nothing in this class compares it with showCount.
     */
    public int hadShowCount = 0;//弹窗已经展示的次数

    @Override
    public String toString() {
        return "PopDialogItem{" +
                "version=" + version +
                ", showCount=" + showCount +
                ", type=" + type +
                ", pic='" + pic + '\'' +
                ", appInfo=" + appInfo +
                ", skipInfo=" + skipInfo +
                ", hadShowCount=" + hadShowCount +
                '}';
    }
}
