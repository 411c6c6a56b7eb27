package com.lordara.video.search.data;

/**
 * Pay QR code for one card (cardqr). code 0 means a code was issued; id is what qrcheck polls
 * with, interval the poll period and expire the code's lifetime, both in seconds.
 */
public class CardQrResp {
    public int code;
    public String id;
    public String qr;
    public int interval;
    public int expire;

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getQr() {
        return qr;
    }

    public int getInterval() {
        return interval;
    }

    public int getExpire() {
        return expire;
    }

    @Override
    public String toString() {
        return "CardQrResp{" +
                "code=" + code +
                ", id='" + id + '\'' +
                ", qr='" + qr + '\'' +
                ", interval=" + interval +
                ", expire=" + expire +
                '}';
    }
}
