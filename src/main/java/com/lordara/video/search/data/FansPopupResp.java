/*
 * Holds popup data made of five strings and an int interval. It implements Serializable, so it can
 * be put into an Intent or Bundle as an extra without a parcel routine.
 */
package com.lordara.video.search.data;

import java.io.Serializable;

public class FansPopupResp implements Serializable {

    public String qr;
    public String background;
    public String newAfterBg;
    public String oldAfterBg;
    public String desc;
    public int interval;

    @Override
    public String toString() {
        return "PLoginResp{" +
                "qr='" + qr + '\'' +
                ", background='" + background + '\'' +
                ", newAfterBg='" + newAfterBg + '\'' +
                ", oldAfterBg='" + oldAfterBg + '\'' +
                ", desc='" + desc + '\'' +
                ", interval=" + interval +
                '}';
    }
}
