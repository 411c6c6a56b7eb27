/*
 * Parcelable description of one positioned layout cell: its grid position and size, a slot type
 * string, and many optional layout and action sub-objects, most of which are null for a given
 * slot. writeToParcel and the Parcel constructor walk the same fixed field sequence, so both must
 * be edited together whenever a field is added or moved. getSlotTitle takes the display title from
 * the picture or pure layout, in that order of preference.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Slot implements Parcelable {

    public int id;
    /**
     * Position and size of the cell are plain ints with no range check; interpreting them is left
     * to the code that lays the slot out.
     */
    public int x;
    public int y;
    public int w;
    public int h;
    public LayoutGroup second; //布局板块
    public List<AppBean> appInfo;
    public String slotType; //slot 物料的类型
    public LayoutTitlePic titlepic; //标题图片
    public LayoutApp app;
    public LayoutCoverFlow coverflow;
    public LayoutPicture picture;
    public LayoutPure pure;
    public LayoutUserInfo userInfo; //用户个人信息布局
    public LayoutHongbao hongbao;
    public LayoutLastPlay lastplay;
    public String actionType;
    public ActionCommon common; // 公共动作元素
    public ActionDetail detail; // 电影影片详情动作元素
    public ActionSubject subject; // 专题联动动作元素
    public MultiSrcVideo multisrc; // 多片源视频动作元素
    public ActionCntv cntv; //CNTV 动作元素
    public ActionNews news; // 新闻配置跳转动作元素
    public LayoutFore foreground;
    public LayoutToggle toggle; //开关按钮选择布局
    public LayoutRecord record; //记录布局

    /**
     * Not written by writeToParcel, read by the Parcel constructor or printed by toString, so a
     * Slot rebuilt from a Parcel has this field null.
     */
    public SearchItem searchItem;

    /**
     * Prefers picture over pure: if picture is non-null its title is returned even when that title
     * is null. If both are null, the result is the empty string.
     */
    public String getSlotTitle() {
        String title = "";
        if (picture != null) {
            title = picture.title;
        } else if (pure != null) {
            title = pure.title;
        }
        return title;
    }

    @Override
    public String toString() {
        return "Slot{" +
                "actionType='" + actionType + '\'' +
                ", id=" + id +
                ", x=" + x +
                ", y=" + y +
                ", w=" + w +
                ", h=" + h +
                ", second=" + second +
                ", appInfo=" + appInfo +
                ", slotType='" + slotType + '\'' +
                ", titlepic=" + titlepic +
                ", app=" + app +
                ", coverflow=" + coverflow +
                ", picture=" + picture +
                ", pure=" + pure +
                ", toggle=" + toggle +
                ", foreground=" + foreground +
                ", userInfo=" + userInfo +
                ", hongbao=" + hongbao +
                ", lastplay=" + lastplay +
                ", common=" + common +
                ", detail=" + detail +
                ", subject=" + subject +
                ", multisrc=" + multisrc +
                ", cntv=" + cntv +
                ", news=" + news +
                '}';
    }

    public Slot() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five ints go first, then the nested objects and strings in a fixed order. The Parcel
        // constructor reads them back in the same order.
        dest.writeInt(this.id);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        // writeParcelable accepts null and records it, so any of these optional layouts or actions
        // may be absent and comes back as null.
        dest.writeParcelable(this.second, flags);
        // A null appInfo list is written as a null marker, and createTypedArrayList returns null
        // for it, so the null survives the round trip.
        dest.writeTypedList(this.appInfo);
        dest.writeString(this.slotType);
        dest.writeParcelable(this.titlepic, flags);
        dest.writeParcelable(this.app, flags);
        dest.writeParcelable(this.coverflow, flags);
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.pure, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.hongbao, flags);
        dest.writeParcelable(this.lastplay, flags);
        dest.writeString(this.actionType);
        dest.writeParcelable(this.common, flags);
        dest.writeParcelable(this.detail, flags);
        dest.writeParcelable(this.subject, flags);
        dest.writeParcelable(this.multisrc, flags);
        dest.writeParcelable(this.cntv, flags);
        dest.writeParcelable(this.news, flags);
        dest.writeParcelable(this.foreground, flags);
        dest.writeParcelable(this.toggle, flags);
        dest.writeParcelable(this.record, flags);
    }

    /**
     * Each read here pairs one-to-one with a write in writeToParcel. Inserting a field in one
     * place only would make every later read decode the wrong bytes.
     */
    protected Slot(Parcel in) {
        this.id = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.w = in.readInt();
        this.h = in.readInt();
        // Each nested object is read with its own class's loader so readParcelable can find that
        // class's CREATOR.
        this.second = in.readParcelable(LayoutGroup.class.getClassLoader());
        this.appInfo = in.createTypedArrayList(AppBean.CREATOR);
        this.slotType = in.readString();
        this.titlepic = in.readParcelable(LayoutTitlePic.class.getClassLoader());
        this.app = in.readParcelable(LayoutApp.class.getClassLoader());
        this.coverflow = in.readParcelable(LayoutCoverFlow.class.getClassLoader());
        this.picture = in.readParcelable(LayoutPicture.class.getClassLoader());
        this.pure = in.readParcelable(LayoutPure.class.getClassLoader());
        this.userInfo = in.readParcelable(LayoutUserInfo.class.getClassLoader());
        this.hongbao = in.readParcelable(LayoutHongbao.class.getClassLoader());
        this.lastplay = in.readParcelable(LayoutLastPlay.class.getClassLoader());
        this.actionType = in.readString();
        this.common = in.readParcelable(ActionCommon.class.getClassLoader());
        this.detail = in.readParcelable(ActionDetail.class.getClassLoader());
        this.subject = in.readParcelable(ActionSubject.class.getClassLoader());
        this.multisrc = in.readParcelable(MultiSrcVideo.class.getClassLoader());
        this.cntv = in.readParcelable(ActionCntv.class.getClassLoader());
        this.news = in.readParcelable(ActionNews.class.getClassLoader());
        this.foreground = in.readParcelable(LayoutFore.class.getClassLoader());
        this.toggle = in.readParcelable(LayoutToggle.class.getClassLoader());
        this.record = in.readParcelable(LayoutRecord.class.getClassLoader());
    }

    public static final Parcelable.Creator<Slot> CREATOR = new Parcelable.Creator<Slot>() {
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
