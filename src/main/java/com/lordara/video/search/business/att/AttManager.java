package com.lordara.video.search.business.att;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lordara.video.search.account.Session;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.SpHelper;

import java.io.File;

/**
 * Holds the activity's resource package. Creating it loads the package of the current activity
 * (AttFileLoader posts AttEvent once it is ready); the icons are then read from the unpacked files.
 */
public class AttManager {
    private final AttFileLoader fileLoader = new AttFileLoader();

    public AttManager() {
        ActivityResp resp = Session.getActivityInfo();
        if (resp != null && !AttHelper.isActivityEnded() && !TextUtils.isEmpty(resp.resrcUrl)) {
            fileLoader.loadAttPackage(resp.resrcUrl, resp.resrcMd5, new AttFileLoader.ResultListener() {
                @Override
                public void onResult(boolean result, String msg) {
                    LogUtils.log("AttManager", "load package: " + result + " " + msg);
                }
            });
        }
    }

    private static boolean isPackagePresent() {
        String path = SpHelper.getInstance().getString("AttSourcePath");
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * True once a package is unpacked: AttFileLoader records its path before it posts AttEvent.
     */
    public boolean isLoaded() {
        return isPackagePresent();
    }

    /**
     * The image of that name from the package, or null when it is missing or does not decode.
     */
    public Bitmap getIcon(String name) {
        return isLoaded() ? fileLoader.loadImage(name) : null;
    }

    /**
     * Drops the unpacked package, so isLoaded is false until a package is loaded again.
     */
    public void reset() {
        SpHelper.getInstance().remove("AttSourcePath");
        fileLoader.clearCache();
    }
}
