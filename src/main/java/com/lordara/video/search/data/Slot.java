/*
 * Parcelable description of one slot on a page. It holds a title, an id, a version, x, y, h and w
 * ints, a style string, seven optional layout objects, an action type string and twelve optional
 * action objects. getSlotTitle takes the title from the first non-null layout in a fixed order.
 * writeToParcel and the Parcel constructor copy all 28 fields in one shared order, using
 * writeParcelable and readParcelable so that null layouts and actions come back as null.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.ActionH5;
import com.lordara.video.search.data.bean.ActionLastPlay;
import com.lordara.video.search.data.bean.ActionLink;
import com.lordara.video.search.data.bean.ActionSubclassify;
import com.lordara.video.search.data.bean.ActionSubject;
import com.lordara.video.search.data.bean.LayoutPicture;
import com.lordara.video.search.data.bean.LayoutPure;
import com.lordara.video.search.data.bean.LayoutSmall;

/**
 * Every layout and action field is written with writeParcelable and read with readParcelable, so
 * each of those types must itself be Parcelable with a CREATOR.
 */
public class Slot implements Parcelable {
    public String parentTitle;  //自带title
    public int id;
    /**
     * Within this class x, y, h and w are only returned, printed and parcelled; no range is
     * checked on them.
     */
    public int version;
    public int x;
    public int y;
    public int h;
    public int w;
    public String slotType; //slot樣式類型

    /**
     * 栏目格式1   spage
     */
    public LayoutPicture picture;
    /**
     * 栏目格式1  大屏栏目
     **/
    public LayoutPicture hpicture;
    /**
     * 栏目格式2   spage
     */
    public LayoutPure pure;
    /**
     * 栏目格式2   大屏栏目
     */
    public LayoutPure hpure;
    /**
     * 栏目格式3   spage
     */
    public LayoutSmall small;
    /**
     * 栏目格式4   spage
     */
    public LayoutUserInfo userInfo;

    /**
     * 栏目格式5 hgroup 头布局 特定头
     */
    public LayoutHongbao shongbao;

    //动作
    public String actionType;

    /**
     * 直接跳转到专辑详情
     * 专辑详情
     */
    public ActionDetail detail;
    /**
     * h5跳转
     */
    public ActionH5 h5;
    /**
     * 跳转到专题页
     */
    public ActionSubject subject;
    /**
     * 自定义跳转
     */
    public ActionLink link;
    /**
     * 多源视频跳转
     */
    public MultiSrcVideo multisrc;
    /**
     * 最近一次在线观看
     */
    public ActionLastPlay lastplay;
    /**
     * 二级分类页
     */
    public ActionSubclassify subclassify;

    /**
     * dubo, h5, vipcenter, cntv and common have no getter here, and neither do parentTitle, w,
     * hpicture, hpure, userInfo and shongbao, so all of these are read through their public
     * fields.
     */
    public ActionDuBo dubo;
    /**
     * 新闻
     */
    public ActionNews news;
    /**
     * 会员中心更多
     */
    public ActionVipCenter vipcenter;
    /**
     * 央视影音
     */
    public ActionCntv cntv;
    /**
     * 通用图标
     */
    public ActionCommon common;

    /**
     * Sets only id; every other field keeps its default of 0 or null.
     */
    public Slot(int id) {
        this.id = id;
    }

    /**
     * Each getter returns its public field unchanged, so a getter and direct field access see the
     * same value.
     */
    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getH() {
        return h;
    }

    public String getSlotType() {
        return slotType;
    }

    public LayoutPicture getPicture() {
        return picture;
    }

    public LayoutPure getPure() {
        return pure;
    }

    public LayoutSmall getSmall() {
        return small;
    }

    public String getActionType() {
        return actionType;
    }

    public ActionDetail getDetail() {
        return detail;
    }

    public ActionSubject getSubject() {
        return subject;
    }

    public ActionLink getLink() {
        return link;
    }

    public MultiSrcVideo getMultisrc() {
        return multisrc;
    }

    public ActionLastPlay getLastplay() {
        return lastplay;
    }

    public ActionSubclassify getSubclassify() {
        return subclassify;
    }

    public ActionNews getNews() {
        return news;
    }

    /**
     * Nested layout and action objects print through their own toString, or as null; parentTitle,
     * slotType and actionType appear in quotes.
     */
    @Override
    public String toString() {
        return "Slot{" +
                "parentTitle='" + parentTitle + '\'' +
                ", id=" + id +
                ", version=" + version +
                ", x=" + x +
                ", y=" + y +
                ", h=" + h +
                ", w=" + w +
                ", slotType='" + slotType + '\'' +
                ", picture=" + picture +
                ", hpicture=" + hpicture +
                ", pure=" + pure +
                ", hpure=" + hpure +
                ", small=" + small +
                ", userInfo=" + userInfo +
                ", shongbao=" + shongbao +
                ", actionType='" + actionType + '\'' +
                ", detail=" + detail +
                ", h5=" + h5 +
                ", subject=" + subject +
                ", link=" + link +
                ", multisrc=" + multisrc +
                ", lastplay=" + lastplay +
                ", subclassify=" + subclassify +
                ", dubo=" + dubo +
                ", news=" + news +
                ", vipcenter=" + vipcenter +
                ", cntv=" + cntv +
                ", common=" + common +
                '}';
    }

    /**
     * Takes the title from the first non-null layout in the order picture, pure, small, hpicture,
     * hpure, and returns "" when all five are null. userInfo and shongbao are not consulted. For
     * example, a slot with both pure and hpicture set returns pure's title.
     */
    public String getSlotTitle() {
        String title = "";
        if (picture != null) {
            // Whatever title the chosen layout yields is returned as it is, so a null title there
            // makes this method return null rather than "".
            title = picture.getTitle();
        } else if (pure != null) {
            title = pure.getTitle();
        } else if (small != null) {
            title = small.getTitle();
        } else if (hpicture != null) {
            title = hpicture.title;
        } else if (hpure != null) {
            title = hpure.title;
        }
        return title;
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcelled data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 28 fields in declaration order: eight plain values, then the seven layouts, then
     * actionType, then the twelve actions. writeParcelable records each object's class before its
     * data and writes a marker for null. The Parcel constructor must mirror this order exactly;
     * inserting a field in only one of the two shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parentTitle);
        dest.writeInt(this.id);
        dest.writeInt(this.version);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.h);
        dest.writeInt(this.w);
        dest.writeString(this.slotType);
        // flags are passed on to each nested object's own writeToParcel.
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.hpicture, flags);
        dest.writeParcelable(this.pure, flags);
        dest.writeParcelable(this.hpure, flags);
        dest.writeParcelable(this.small, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.shongbao, flags);
        dest.writeString(this.actionType);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.h5, flags);
        dest.writeParcelable(this.subject, flags);
        dest.writeParcelable(this.link, flags);
        dest.writeParcelable(this.multisrc, flags);
        dest.writeParcelable(this.lastplay, flags);
        dest.writeParcelable(this.subclassify, flags);
        dest.writeParcelable(this.dubo, flags);
        dest.writeParcelable(this.news, flags);
        dest.writeParcelable(this.vipcenter, flags);
        dest.writeParcelable(this.cntv, flags);
        dest.writeParcelable(this.common, flags);
    }

    /**
     * Leaves every field at its default, including id 0.
     */
    public Slot() {
    }

    /**
     * Reads the fields back in writeToParcel's order. Each readParcelable gets the class loader of
     * the field's declared type, so the stored class can be resolved and its CREATOR found; a null
     * marker yields null.
     */
    protected Slot(Parcel in) {
        this.parentTitle = in.readString();
        this.id = in.readInt();
        this.version = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.h = in.readInt();
        this.w = in.readInt();
        this.slotType = in.readString();
        this.picture = in.readParcelable(LayoutPicture.class.getClassLoader());
        this.hpicture = in.readParcelable(LayoutPicture.class.getClassLoader());
        this.pure = in.readParcelable(LayoutPure.class.getClassLoader());
        this.hpure = in.readParcelable(LayoutPure.class.getClassLoader());
        this.small = in.readParcelable(LayoutSmall.class.getClassLoader());
        this.userInfo = in.readParcelable(LayoutUserInfo.class.getClassLoader());
        this.shongbao = in.readParcelable(LayoutHongbao.class.getClassLoader());
        this.actionType = in.readString();
        this.detail = in.readParcelable(ActionDetail.class.getClassLoader());
        this.h5 = in.readParcelable(ActionH5.class.getClassLoader());
        this.subject = in.readParcelable(ActionSubject.class.getClassLoader());
        this.link = in.readParcelable(ActionLink.class.getClassLoader());
        this.multisrc = in.readParcelable(MultiSrcVideo.class.getClassLoader());
        this.lastplay = in.readParcelable(ActionLastPlay.class.getClassLoader());
        this.subclassify = in.readParcelable(ActionSubclassify.class.getClassLoader());
        this.dubo = in.readParcelable(ActionDuBo.class.getClassLoader());
        this.news = in.readParcelable(ActionNews.class.getClassLoader());
        this.vipcenter = in.readParcelable(ActionVipCenter.class.getClassLoader());
        this.cntv = in.readParcelable(ActionCntv.class.getClassLoader());
        this.common = in.readParcelable(ActionCommon.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR by name to build Slot objects and arrays from a
     * Parcel, as it does for the layout and action types read above.
     */
    public static final Creator<Slot> CREATOR = new Creator<Slot>() {
        @Override
        public Slot createFromParcel(Parcel source) {
            return new Slot(source);
        }

        @Override
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };
}
