/*
 * Holds a download reply, an AppBean and a P2PParams, and passes it between Android components as
 * a Parcelable. writeParcelable records each object's class name along with its data. The Parcel
 * constructor reads the two objects back in the same order, using each class's loader. Changing
 * the order on only one side would hand each field the wrong object.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.AppBean;
import com.zalnotix.p2p.P2PParams;

public class DownloadResp implements Parcelable {
    public AppBean app;
    public P2PParams p2p;

    @Override
    public String toString() {
        return "DownloadResp{" +
                "app=" + app +
                ", p2p=" + p2p +
                '}';
    }

    public DownloadResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.app, flags);
        dest.writeParcelable(this.p2p, flags);
    }

    protected DownloadResp(Parcel in) {
        this.app = in.readParcelable(AppBean.class.getClassLoader());
        this.p2p = in.readParcelable(P2PParams.class.getClassLoader());
    }

    public static final Creator<DownloadResp> CREATOR = new Creator<DownloadResp>() {
        @Override
        public DownloadResp createFromParcel(Parcel source) {
            return new DownloadResp(source);
        }

        @Override
        public DownloadResp[] newArray(int size) {
            return new DownloadResp[size];
        }
    };
}
