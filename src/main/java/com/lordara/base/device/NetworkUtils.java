package com.lordara.base.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.lordara.base.debug.logger.DebugLogger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    private static final int[] keys = new int[16];

    public static int[] getKeys() {
        return keys;
    }

    //判断网络连接是否可用
    public static  boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected();
    }

    // 2为通过systemservice获得
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and isNetworkConnected
        // treats that as not connected.
        return connectivity.getActiveNetworkInfo();
    }

    public static String getWifiMac(Context context){
        // The address is read again while the cache is blank, all zeros or 02:00:00:00:00:00. Once
        // a real address is found, it stays cached in the static field for the life of the
        // process.
        if(StringUtil.isBlank(wifiMac) || "00:00:00:00:00:00".equals(wifiMac) || "02:00:00:00:00:00".equals(wifiMac)){
            if(DeviceIdUtils.isLinkinOs()){
                wifiMac = SystemPropUtils.get("ro.wifimac");
            } else {
                wifiMac = NetworkUtils.readWifiMac(context);
            }
        }
        // An empty property result becomes the all-zero address, which makes the check above read
        // again on the next call.
        if(TextUtils.isEmpty(wifiMac)){
            wifiMac = "00:00:00:00:00:00";
        }
        return wifiMac;
    }

    public static String getEthernetMac(Context context){
        // Unlike the Wi-Fi reader, only a blank or all-zero value counts as unread here, and an
        // empty property result is returned as it is.
        if(StringUtil.isBlank(ethernetMac) || "00:00:00:00:00:00".equals(ethernetMac)){
            if(DeviceIdUtils.isLinkinOs()){
                ethernetMac = SystemPropUtils.get("ro.mac");
            } else {
                ethernetMac = NetworkUtils.readEth0Mac(context);
            }
        }
        return ethernetMac;
    }

    private static String wifiMac;

    private static String readWifiMac(Context context) {
        String mac;
        WifiManager wm = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        WifiInfo info = wm.getConnectionInfo();
        mac = info.getMacAddress();
        if(StringUtil.isEmpty(mac)){
            try {
                // If WIFI_ON cannot be read, SettingNotFoundException skips the toggle and the
                // second read, leaving mac empty.
                int wifiOnInit = Settings.System.getInt(context.getContentResolver(), Settings.Global.WIFI_ON);

                // If Wi-Fi is off, it is enabled and then disabled again at once when the saved
                // setting was 0; otherwise it stays on before the address is read again.
                if (!wm.isWifiEnabled()) {
                    wm.setWifiEnabled(true);
                    if (wifiOnInit == 0) {
                        wm.setWifiEnabled(false);
                    }
                }

                mac = wm.getConnectionInfo().getMacAddress();
            } catch (Settings.SettingNotFoundException e) {
            }
        }

        mac = StringUtil.isEmpty(mac) ? "00:00:00:00:00:00" : mac;
        return mac;
    }

    private static String ethernetMac;

    private static String readEth0Mac(Context context) {
        String addressPath = "/sys/class/net/eth0/address";
        String mac = FileUtils.readFile(addressPath);
        DebugLogger.info("MAC", mac);
        // A colon-separated MAC is 17 characters long. Shorter content is rejected, and anything
        // after the first 17 characters, such as a trailing newline, is cut off.
        if ((StringUtil.isEmpty(mac)) || (mac.length() < 17)) {
            return "00:00:00:00:00:00";
        }
        mac = mac.substring(0, 17);
        return mac;
    }

    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    // Returns the first address that is neither loopback nor link-local. Depending
                    // on enumeration order, that can be an IPv4 or an IPv6 address.
                    if (!ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "0.0.0.0";
    }
}
