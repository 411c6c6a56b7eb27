/*
 * Generic action payload pairing a type string with optional imintent, intent and app beans,
 * passed through a Parcel. writeToParcel and the Parcel constructor keep the same field order:
 * type, imintent, intent, app.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.bean.ImIntentBean;
import com.lordara.video.search.data.bean.IntentBean;

/**
 * Common action 通用
 * Classname: ActionCommon
 */
public class ActionCommon implements Parcelable {
    public String type; //类型。type为intent时请使用intent参数。type为imintent时请使用imintent参数来跳转到对应的内容。空字符串即视作无动作响应
    public ImIntentBean imintent;
    public IntentBean intent;
    public AppBean app;

    @Override
    public String toString() {
        return "ActionCommon{" +
                "type='" + type + '\'' +
                ", imintent=" + imintent +
                ", intent=" + intent +
                ", app=" + app +
                '}';
    }

    public ActionCommon() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // Each nested bean goes through writeParcelable, which records its class name ahead of its
        // data, so a null bean is written as null and comes back as null.
        dest.writeParcelable(this.imintent, flags);
        dest.writeParcelable(this.intent, flags);
        dest.writeParcelable(this.app, flags);
    }

    protected ActionCommon(Parcel in) {
        this.type = in.readString();
        // Each read resolves the recorded class with the bean's own class loader; the reads must
        // follow the write order exactly, or every later field is decoded from the wrong data.
        this.imintent = in.readParcelable(ImIntentBean.class.getClassLoader());
        this.intent = in.readParcelable(IntentBean.class.getClassLoader());
        this.app = in.readParcelable(AppBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActionCommon> CREATOR = new Parcelable.Creator<ActionCommon>() {
        @Override
        public ActionCommon createFromParcel(Parcel source) {
            return new ActionCommon(source);
        }

        @Override
        public ActionCommon[] newArray(int size) {
            return new ActionCommon[size];
        }
    };
}
