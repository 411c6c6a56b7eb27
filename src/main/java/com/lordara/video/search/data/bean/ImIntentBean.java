/*
 * Carries four lists (actions, categories, data entries and extras) and flattens them into a
 * Parcel with generic writeList calls rather than typed lists. The Parcel constructor reads the
 * lists back in the same order. Each list is read with its element class's loader so the nested
 * objects can be recreated.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImIntentBean  implements Parcelable {

    public List<ActionListBean> actionList;
    public List<CategoryListBean> categoryList;
    public List<DataListBean> dataList;
    public List<ExtraBean> extra;


    @Override
    public String toString() {
        return "ImIntentBean{" +
                "actionList=" + actionList +
                ", categoryList=" + categoryList +
                ", dataList=" + dataList +
                ", extra=" + extra +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes a count and then each element as a tagged value, so the reading side
        // needs a class loader that can find each element class.
        dest.writeList(this.actionList);
        dest.writeList(this.categoryList);
        dest.writeList(this.dataList);
        dest.writeList(this.extra);
    }

    public ImIntentBean() {
    }

    protected ImIntentBean(Parcel in) {
        // readList adds into an existing list, so each field is allocated first; as a result none
        // of the four fields is null after unparceling.
        this.actionList = new ArrayList<ActionListBean>();
        in.readList(this.actionList, ActionListBean.class.getClassLoader());
        this.categoryList = new ArrayList<CategoryListBean>();
        in.readList(this.categoryList, CategoryListBean.class.getClassLoader());
        this.dataList = new ArrayList<DataListBean>();
        in.readList(this.dataList, DataListBean.class.getClassLoader());
        this.extra = new ArrayList<ExtraBean>();
        in.readList(this.extra, ExtraBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImIntentBean> CREATOR = new Parcelable.Creator<ImIntentBean>() {
        @Override
        public ImIntentBean createFromParcel(Parcel source) {
            return new ImIntentBean(source);
        }

        @Override
        public ImIntentBean[] newArray(int size) {
            return new ImIntentBean[size];
        }
    };
}
