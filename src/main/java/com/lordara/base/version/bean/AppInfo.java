/*
 * Holds the package name and a channel string, with the channel read from the "LINKIN_CHANNEL"
 * manifest metadata when built from a Context.
 */
package com.lordara.base.version.bean;

import android.content.Context;

import com.lordara.base.device.MetaDataUtils;

public final class AppInfo {
  public String packname;
  public String channel;

  public AppInfo(Context application) {
    this.packname = application.getPackageName();
    this.channel = readChannel(application);
  }

  public AppInfo(String packname, String channel) {
    this.packname = packname;
    this.channel = channel;
  }

  private static String readChannel(Context context) {
    String channel = MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", "");
    // A metadata value of "commond" is stored as an empty channel; a missing key also yields ""
    // through the default.
    return "commond".equals(channel) ? "" : channel;
  }
}
