/*
 * Holds a numeric result code and a message string as plain fields with no Parcel support.
 */
package com.lordara.video.search.data.bean;

public class InterfaceResultBean {

    public int code;
    public String msg;

    @Override
    public String toString() {
        return "InterfaceResultBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
