/*
 * Parcelable wrapper around one category string.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryListBean implements Parcelable {

    public String category;

    @Override
    public String toString() {
        return "CategoryListBean{" +
                "category='" + category + '\'' +
                '}';
    }

    public CategoryListBean() {
    }

    /**
     * Reads the single string that writeToParcel writes, so a null category round-trips as null.
     */
    protected CategoryListBean(Parcel in) {
        category = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances and arrays.
     */
    public static final Creator<CategoryListBean> CREATOR = new Creator<CategoryListBean>() {
        @Override
        public CategoryListBean createFromParcel(Parcel in) {
            return new CategoryListBean(in);
        }

        @Override
        public CategoryListBean[] newArray(int size) {
            return new CategoryListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
    }
}
