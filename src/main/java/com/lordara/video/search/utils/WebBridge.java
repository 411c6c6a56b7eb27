/*
 * Object exposed to a WebView page through its @JavascriptInterface methods. Page script reports
 * status and QR state changes, which are passed to a Java StatusListener. It also reads device and
 * order values that Java code writes into the public fields. The fields start as empty strings, so
 * a read before they are set returns "" rather than null.
 */
package com.lordara.video.search.utils;

import android.webkit.JavascriptInterface;

public class WebBridge {
    private StatusListener statusListener;
    /**
     * Set directly by Java code and returned unchanged by the matching getters below.
     */
    public String uuid = "";
    public String orderId = "";
    public String wxOpenId = "";
    public String mac = "";
    public String wifiMac = "";
    public String model = "";
    public String vendorId = "";
    public String chipId = "";

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, so the
     * listener runs there too. If no listener is set, the call is dropped.
     */
    @JavascriptInterface
    public void changeStatus(int res, String msg) {
        if (statusListener != null) {
            statusListener.onStatusChanged(res, msg);
        }
    }

    @JavascriptInterface
    public void changeQrStatus(boolean status) {
        if (statusListener != null) {
            statusListener.onQrStatusChanged(status);
        }
    }

    @JavascriptInterface
    public String getUUID() {
        return uuid;
    }

    @JavascriptInterface
    public String getOrderId() {
        return orderId;
    }

    @JavascriptInterface
    public String getWxOpenId() {
        return  wxOpenId;
    }

    /**
     * getKey, getIv, getCst and getInterface return fixed strings built into the class, unlike the
     * getters backed by the fields above.
     */
    @JavascriptInterface
    public String getKey() {
        return "YOUR_KEY";
    }

    @JavascriptInterface
    public String getIv() {
        return "YOUR_IV";
    }

    @JavascriptInterface
    public String getCst() {
        return "RKDPZIoGfwAF1L3rAvIUED%2B5%2B%2FsVZAm%2BC0t55HU5FRJezM3NToeythYV7SpEj5B5";
    }

    @JavascriptInterface
    public String getInterface() {
        return "http://mp.vendor.example/PHP/Wavideo/index.php?m=Home&c=Tencent&a=exchange&i=";
    }

    @JavascriptInterface
    public String getMac() {
        return mac;
    }

    @JavascriptInterface
    public String getWifimac() {
        return wifiMac;
    }

    @JavascriptInterface
    public String getModel() {
        return model;
    }

    @JavascriptInterface
    public String getVendorid() {
        return vendorId;
    }

    @JavascriptInterface
    public String getChipid() {
        return chipId;
    }

    /**
     * Receives the page's callbacks: a numeric result with a message, and a QR status flag. Both
     * arrive on the WebView's JavaScript thread.
     */
    public interface StatusListener {
        void onStatusChanged(int res, String msg);
        void onQrStatusChanged(boolean bool);
    }

}
