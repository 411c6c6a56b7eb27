/*
 * Describes one layout slot: its position and size, a slot type, up to seven layout parts that
 * supply its look and title, an action type string, and up to twelve action objects. Any of the
 * nested objects may be null. getSlotTitle picks a title from the layout parts using a fixed
 * priority. The whole slot is Parcelable. writeToParcel writes parentTitle, six ints, slotType,
 * the seven layout parts, actionType and then the twelve actions, and the Parcel constructor must
 * read them back in that exact sequence.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OldSlot implements Parcelable {

    public String parentTitle;
    public int id;
    public int version;
    /**
     * Position and size as plain ints. The parcel stores them in the order x, y, h, w, and getters
     * exist for all except w.
     */
    public int x;
    public int y;
    public int h;
    public int w;
    public String slotType;
    /**
     * Layout parts. getSlotTitle checks them in its own order, which differs from the order in
     * which they are parcelled.
     */
    public LayoutPicture picture;
    public LayoutPicture hpicture;
    public LayoutPure pure;
    public LayoutPure hpure;
    public LayoutSmall small;
    public LayoutUserInfo userInfo;
    public LayoutHongbao shongbao;
    /**
     * A plain string kept beside the action objects; it is parcelled between the layout parts and
     * the actions.
     */
    public String actionType;
    /**
     * Action objects. Each is written with writeParcelable, so a null field is allowed and comes
     * back as null.
     */
    public ActionDetail detail;
    public ActionH5 h5;
    public ActionSubject subject;
    public ActionLink link;
    public MultiSrcVideo multisrc;
    public ActionLastPlay lastplay;
    public ActionSubclassify subclassify;
    public ActionDuBo dubo;
    public ActionNews news;
    public ActionVipCenter vipcenter;
    public ActionCntv cntv;
    public ActionCommon common;

    /**
     * Sets only id; every other field keeps its default of 0 or null.
     */
    public OldSlot(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public int getX() {
        return x;
    }

    @Override
    public String toString() {
        // The label in the output is "Slot", not the class name.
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
     * Checks picture, pure, small, hpicture, hpure, userInfo, shongbao in that order and returns
     * the title of the first one that is non-null. For example, with picture null and both small
     * and hpicture set, the result is small.getTitle(). If all seven are null, the result is "".
     * If the chosen part's title is null, the result is null; the method does not fall through to
     * the next part.
     */
    public String getSlotTitle() {
        String title = "";
        if (null != picture) {
            title = picture.title;
        } else if (null != pure) {
            title = pure.title;
        } else if (null != small) {
            title = small.getTitle();
        } else if (null != hpicture) {
            title = hpicture.title;
        } else if (null != hpure) {
            title = hpure.title;
        } else if (null != userInfo) {
            title = userInfo.title;
        } else if (null != shongbao) {
            title = shongbao.title;
        }
        return title;
    }

    /**
     * Leaves every field at its default, including id 0.
     */
    public OldSlot() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores each nested object's class name before its content, and stores a null
     * marker for null fields. That is why the reader needs a class loader per field but no
     * separate null flags.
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
        // The seven layout parts are written in the order picture, hpicture, pure, hpure, small,
        // userInfo, shongbao. This is not the priority used by getSlotTitle.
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
     * Mirrors writeToParcel field for field. Reading a nested object under the wrong position or
     * type misaligns every later field.
     */
    protected OldSlot(Parcel in) {
        this.parentTitle = in.readString();
        this.id = in.readInt();
        this.version = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.h = in.readInt();
        this.w = in.readInt();
        this.slotType = in.readString();
        // Each readParcelable gets the class loader of the declared field type so the platform can
        // find the class by the name written in the parcel. A field written as null is read back
        // as null.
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
     * The platform rebuilds slots through this, including slots nested in other Parcelables;
     * newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<OldSlot> CREATOR = new Parcelable.Creator<OldSlot>() {
        @Override
        public OldSlot createFromParcel(Parcel source) {
            return new OldSlot(source);
        }

        @Override
        public OldSlot[] newArray(int size) {
            return new OldSlot[size];
        }
    };
}
