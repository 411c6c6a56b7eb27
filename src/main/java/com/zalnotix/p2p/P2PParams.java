/*
 * Parcelable set of P2P download parameters handed to P2PService. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them. A field added, removed or moved in one
 * must therefore change the same way in the other.
 */
package com.zalnotix.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * P2P 下载参数：文件 id、tracker 地址、保存路径、共享时长、文件大小和超时。
 * 随源策略、升级、补丁接口下发，存于 multiSource.db 的 p2p 表，经 AIDL 交给 P2PService。
 */
public class P2PParams implements Parcelable {
    /** P2P 文件 id */
    public String fileId;
    /** tracker 地址 */
    public String trackIp;
    public int trackId;
    public int trackPort;
    /** 本地保存路径 */
    public String path;
    /** 无数据超时（秒） */
    public int noData;
    /** 下载完成后共享时长（秒） */
    public int shareTime;
    /** 文件大小（字节） */
    public long size;
    /** 下载超时（秒） */
    public int timeout;

    public P2PParams() {
    }

    protected P2PParams(Parcel in) {
        fileId = in.readString();
        trackIp = in.readString();
        trackId = in.readInt();
        trackPort = in.readInt();
        path = in.readString();
        noData = in.readInt();
        shareTime = in.readInt();
        // size is a long and must be read with readLong, to match writeLong below; reading it as
        // an int would shift every later field.
        size = in.readLong();
        timeout = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(trackIp);
        dest.writeInt(trackId);
        dest.writeInt(trackPort);
        dest.writeString(path);
        dest.writeInt(noData);
        dest.writeInt(shareTime);
        dest.writeLong(size);
        dest.writeInt(timeout);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * The Stub's readTyped in IP2PService uses this creator to rebuild the object from the parcel.
     */
    public static final Creator<P2PParams> CREATOR = new Creator<P2PParams>() {
        @Override
        public P2PParams createFromParcel(Parcel in) {
            return new P2PParams(in);
        }

        @Override
        public P2PParams[] newArray(int size) {
            return new P2PParams[size];
        }
    };

    @Override
    public String toString() {
        // Lists all nine fields in parcel order.
        return "P2PParams{" +
                "fileId='" + fileId + '\'' +
                ", trackIp='" + trackIp + '\'' +
                ", trackId=" + trackId +
                ", trackPort=" + trackPort +
                ", path='" + path + '\'' +
                ", noData=" + noData +
                ", shareTime=" + shareTime +
                ", size=" + size +
                ", timeout=" + timeout +
                '}';
    }
}
