/*
 * Holds three strings (a url, a signUrl and a title) and moves them through a Parcel.
 */
package com.lordara.video.search.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayoutHongbao implements Parcelable {
    public String url;
    public String signUrl;
    public String title;



    @Override
    public String toString() {
        return "LayoutHongbao{" +
                "url='" + url + '\'' +
                ", signUrl='" + signUrl + '\'' +
                ", title='" + title + '\'' +
                '}';
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order url, signUrl, title is the contract with the Parcel constructor; since all
        // three are strings, a mismatch would not fail but would put values into the wrong fields.
        dest.writeString(this.url);
        dest.writeString(this.signUrl);
        dest.writeString(this.title);
    }

    public LayoutHongbao() {
    }

    protected LayoutHongbao(Parcel in) {
        this.url = in.readString();
        this.signUrl = in.readString();
        this.title = in.readString();
    }

    /**
     * Android looks up this public static final field named CREATOR when rebuilding the class from
     * a Parcel, so it must keep that name and modifiers.
     */
    public static final Creator<LayoutHongbao> CREATOR = new Creator<LayoutHongbao>() {
        @Override
        public LayoutHongbao createFromParcel(Parcel source) {
            return new LayoutHongbao(source);
        }

        @Override
        public LayoutHongbao[] newArray(int size) {
            return new LayoutHongbao[size];
        }
    };
}
