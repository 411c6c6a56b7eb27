/*
 * Mini-program QR code response with qr and background strings, an int expire value and a show
 * flag, all printed by toString.
 */
package com.lordara.video.search.data;

/**
 * 小程序二维码
 * Classname: MpQrResp
 */
public class MpQrResp {
    public String qr;
    public String background;
    public int expire;
    public boolean show;

    @Override
    public String toString() {
        return "MpQrResp{" +
                "qr='" + qr + '\'' +
                ", background='" + background + '\'' +
                ", expire=" + expire +
                ", show=" + show +
                '}';
    }
}
