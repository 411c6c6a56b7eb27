/*
 * Wraps one P2PParams as a Parcelable so a task can cross a process boundary. writeToParcel and
 * the Parcel constructor must stay in step, and each handles only the params, as a single nested
 * Parcelable. Android rebuilds the object on the other side through CREATOR.
 */
package com.zalnotix.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个 P2P 下载或共享任务，按其参数的文件 id 识别。经 AIDL 交给 P2PService。
 */
public class P2PTask implements Parcelable {
    private P2PParams params;

    public P2PTask(P2PParams params) {
        this.params = params;
    }

    protected P2PTask(Parcel in) {
        // The P2PParams class loader is passed so that the nested Parcelable's class can be
        // resolved when the parcel is read in another process.
        params = in.readParcelable(P2PParams.class.getClassLoader());
    }

    public P2PParams getParams() {
        return params;
    }

    /**
     * 文件 id；无参数时为 null。
     */
    public String getFileId() {
        return params == null ? null : params.fileId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(params, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<P2PTask> CREATOR = new Creator<P2PTask>() {
        @Override
        public P2PTask createFromParcel(Parcel in) {
            return new P2PTask(in);
        }

        @Override
        public P2PTask[] newArray(int size) {
            return new P2PTask[size];
        }
    };

    @Override
    public String toString() {
        return "P2PTask{params=" + params + '}';
    }
}
