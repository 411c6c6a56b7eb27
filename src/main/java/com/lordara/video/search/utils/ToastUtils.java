/*
 * Shows toasts with the application context. The short, long and string-resource calls reuse one
 * shared Toast, changing its text and duration so the latest message replaces the earlier one. The
 * Direct calls build a fresh Toast each time, which cancelToast cannot reach.
 */
package com.lordara.video.search.utils;

import android.widget.Toast;

import com.lordara.video.search.MainApplication;

public class ToastUtils {

    private static Toast toast;

    public static void showStringRes(int resId) {
        showShort(MainApplication.getContext().getString(resId));
    }

    public static void showShort(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLongDirect(String text) {
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShortDirect(String text) {
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private static void showToast(String text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(MainApplication.getContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void cancelToast(){
        if(toast!=null){
            toast.cancel();
        }
    }

}
