/*
 * Holds the three values sent when requesting a hot patch: the app's package name, a channel read
 * from the manifest meta-data key LINKIN_CHANNEL with the device model as fallback, and the patch
 * version. The no-argument constructor fills all three from BaseApplicationLike, so its context
 * and instance must already be usable.
 */
package com.lordara.base.hotpatch.bean;

import android.content.Context;
import android.os.Build;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.device.MetaDataUtils;

import java.io.Serializable;

/**
 * 热补丁REQ参数
 */

public class HotPatchReqParam implements Serializable {
    public String packname;
    public String channel;
    public String patchVersion;

    public HotPatchReqParam() {
        Context context = BaseApplicationLike.getContext();
        this.packname = context.getPackageName();
        this.channel = MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", Build.MODEL);
        // The version comes from calling initHotPatch on the application instance, so that call
        // runs each time a request object is built.
        this.patchVersion = BaseApplicationLike.getInstance().initHotPatch();
    }

    @Override
    public String toString() {
        return "HotPatchReqParam{" +
                "packname='" + packname + '\'' +
                ", channel='" + channel + '\'' +
                ", patchVersion='" + patchVersion + '\'' +
                '}';
    }
}
