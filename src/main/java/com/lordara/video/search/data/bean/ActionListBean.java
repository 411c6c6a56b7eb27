/*
 * Parcelable wrapper around a single action string, which is written and read as one string value.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionListBean implements Parcelable {
    public String action;

    @Override
    public String toString() {
        return "ActionListBean{" +
                "action='" + action + '\'' +
                '}';
    }

    public ActionListBean() {
    }

    /**
     * This one read matches the single writeString, so a null action comes back as null.
     */
    protected ActionListBean(Parcel in) {
        action = in.readString();
    }

    public static final Creator<ActionListBean> CREATOR = new Creator<ActionListBean>() {
        @Override
        public ActionListBean createFromParcel(Parcel in) {
            return new ActionListBean(in);
        }

        @Override
        public ActionListBean[] newArray(int size) {
            return new ActionListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
    }
}
