/*
 * Turns server-described beans into Intents. It builds launch intents for an app or a named
 * component, general intents assembled from action, category, data and extra lists, and an APK
 * install intent. Typed extras are parsed from their string values by putExtra. isUpdateRequired
 * and canResolveIntent let callers check, before launching, whether the target app must be
 * installed or upgraded and whether any activity handles the intent.
 */
package com.lordara.video.search.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lordara.base.device.AppUtils;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.ActionListBean;
import com.lordara.video.search.data.bean.AppBean;
import com.lordara.video.search.data.bean.CategoryListBean;
import com.lordara.video.search.data.bean.DataListBean;
import com.lordara.video.search.data.bean.ExtraBean;
import com.lordara.video.search.data.bean.ImIntentBean;
import com.lordara.video.search.data.bean.IntentBean;

import java.io.File;

public class IntentUtils {

    /**
     * An empty valtype or "string" stores the raw text. Numeric types parse the text and throw
     * NumberFormatException on bad input; boolean is true only for "true" ignoring case; char
     * takes the first character, so an empty value throws. An unrecognised valtype adds nothing.
     */
    private static void putExtra(Intent intent, ExtraBean extraBean){
        if (TextUtils.isEmpty(extraBean.valtype) || "string".equals(extraBean.valtype)) {
            intent.putExtra(extraBean.key, extraBean.value);
        } else {
            switch (extraBean.valtype) {
                case "int":
                    intent.putExtra(extraBean.key, Integer.valueOf(extraBean.value));
                    break;

                case "long":
                    intent.putExtra(extraBean.key, Long.valueOf(extraBean.value));
                    break;

                case "float":
                    intent.putExtra(extraBean.key, Float.valueOf(extraBean.value));
                    break;

                case "double":
                    intent.putExtra(extraBean.key, Double.valueOf(extraBean.value));
                    break;

                case "boolean":
                    intent.putExtra(extraBean.key, Boolean.valueOf(extraBean.value));
                    break;

                case "char":
                    intent.putExtra(extraBean.key, extraBean.value.charAt(0));
                    break;

                case "string":
                    intent.putExtra(extraBean.key, extraBean.value);
                    break;
            }
        }
    }

    /**
     * Without className the package's launch intent is used, and null is returned when that is
     * null. With className an explicit component is targeted without checking that it exists.
     */
    public static Intent createLaunchIntent(Context context, IntentBean intentBean) {
        if (intentBean == null || TextUtils.isEmpty(intentBean.packageName)) {
            return null;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent intent;
        if (TextUtils.isEmpty(intentBean.className)) {
            intent = packageManager.getLaunchIntentForPackage(intentBean.packageName);
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName(intentBean.packageName, intentBean.className));
        }

        if (intent == null) {
            return null;
        }

        if (intentBean.extra != null) {
            for (ExtraBean extraBean : intentBean.extra) {
                putExtra(intent, extraBean);
            }
        }
        // CLEAR_TOP and NEW_TASK are added only when the target is another package.
        if (!intentBean.packageName.equals(context.getPackageName())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * shouldSetPackage restricts resolution to one fixed package.
     */
    public static Intent createIntentFromBean(ImIntentBean bean, boolean shouldSetPackage) {
        if (bean == null) {
            return null;
        }
        Intent intent = new Intent();
        if (shouldSetPackage) {
            intent.setPackage("com.lordara.video.search");
        }

        // An Intent holds a single action, so with several entries the last one wins.
        if (bean.actionList != null) {
            for (ActionListBean action : bean.actionList) {
                intent.setAction(action.action);
            }
        }

        if (bean.categoryList != null) {
            for (CategoryListBean category : bean.categoryList) {
                intent.addCategory(category.category);
            }
        }

        // setData, setType and setDataAndType each clear what the others set, so only the last
        // usable entry takes effect; entries with neither field are skipped.
        if (bean.dataList != null) {
            for (DataListBean data : bean.dataList) {
                if (!TextUtils.isEmpty(data.mimeType) && !TextUtils.isEmpty(data.uri)) {
                    intent.setDataAndType(Uri.parse(data.uri), data.mimeType);
                } else if (!TextUtils.isEmpty(data.mimeType)) {
                    intent.setType(data.mimeType);
                } else if (!TextUtils.isEmpty(data.uri)) {
                    intent.setData(Uri.parse(data.uri));
                }
            }
        }

        if (bean.extra != null) {
            for (ExtraBean extraBean : bean.extra) {
                putExtra(intent, extraBean);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * True when the package is absent, or when it is installed, force is set and its version code
     * is below bean.version. For example, installed 10 against version 12 gives true only with
     * force. A null bean or empty package name gives false.
     */
    public static boolean isUpdateRequired(AppBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.packageName)) {
            if (PackageUtils.isPackageInstalled(MainApplication.getContext(), bean.packageName)) {
                return bean.force && PackageUtils.getVersionCodeOf(MainApplication.getContext(), bean.packageName) < bean.version;
            }
            return true;
        }
        return false;
    }

    public static boolean canResolveIntent(PackageManager packageManager, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities declaring CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * The buildIntent called here belongs to the imported base device AppUtils, not this package's
     * AppUtils; it receives the APK MIME type and the given path.
     */
    public static Intent createInstallIntent(Context context, String path) {
        FileUtils.prepareFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        return AppUtils.buildIntent(context, intent, "application/vnd.android.package-archive",
                path, false);
    }

}
