package com.zalnotix.videobase;

import java.io.Serializable;

/**
 * 视频源跳转信息：id 为源应用编号（6 爱奇艺，601 爱奇艺频道页，602 爱奇艺应用页，603 爱奇艺激活页 ...），
 * skipid 为该应用内的视频标识。随 Parcel 以 Serializable 传递。
 */
public class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 爱奇艺应用页 */
    public static final int ID_QIYI_PAGE = 602;
    /** 爱奇艺激活页 */
    public static final int ID_QIYI_ACTIVATE = 603;

    /** 源应用编号 */
    public int id;
    /** 源应用内的视频标识 */
    public String skipid;
    /** 是否付费源 */
    public boolean pay;
    /** 腾讯源的 pull_from */
    public String tencentKey;
    public String name;
    public String typeName;
    public String videoTime;
    /** 爱奇艺频道页的频道 id */
    public int qiyichannelid;
    /** 爱奇艺应用页的页面 id */
    public int qiyipageid;
    /** 爱奇艺激活页的激活码（卡号） */
    public String qiyiactivatecode;

    public VideoInfo() {
    }

    public VideoInfo(int id) {
        this.id = id;
    }

    public VideoInfo(int id, String skipid) {
        this.id = id;
        this.skipid = skipid;
    }

    /**
     * 爱奇艺应用页
     */
    public VideoInfo(int id, int qiyipageid) {
        this.id = id;
        this.qiyipageid = qiyipageid;
    }

    /**
     * 爱奇艺激活页
     *
     * @param activateCode 激活码（卡号）
     */
    public VideoInfo(String activateCode) {
        this.id = ID_QIYI_ACTIVATE;
        this.qiyiactivatecode = activateCode;
    }
}
