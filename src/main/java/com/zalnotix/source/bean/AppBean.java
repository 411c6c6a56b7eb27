/*
 * Describes one source app as the source-strategy response lists it, with public fields and a
 * toString that prints every field. It is Serializable, so the field set is part of the form that
 * earlier serialized copies are read back in.
 */
package com.zalnotix.source.bean;

import java.io.Serializable;

/**
 * 视频源应用：编号、包名、名称、图标、版本与安装包信息。来自源策略接口，存于 multiSource.db 的 source 表。
 */
public class AppBean implements Serializable {

    /**
     * Fixing the serialVersionUID stops Java serialization from computing one from the class
     * shape, so adding a field does not by itself reject copies written earlier.
     */
    private static final long serialVersionUID = 1L;

    /** 源应用编号 */
    public int id;
    public String pkgName;
    public String name;
    public String icon;
    public int versionCode;
    public String versionName;
    /** 安装包 md5 */
    public String md5;
    /** 安装包下载地址 */
    public String url;
    /** 是否强制更新 */
    public boolean force;
    /** 安装包的 P2P 文件 id */
    public String fileId;
    /** 安装包大小 */
    public long size;

    @Override
    public String toString() {
        return "AppBean{" +
                "id=" + id +
                ", pkgName='" + pkgName + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", md5='" + md5 + '\'' +
                ", url='" + url + '\'' +
                ", force=" + force +
                ", fileId='" + fileId + '\'' +
                ", size=" + size +
                '}';
    }
}
