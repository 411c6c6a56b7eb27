package com.lordara.video.search.business.home.launcher;

import android.content.Context;
import android.content.Intent;

import com.lordara.video.search.business.vip.sale.VipSaleActivity;

/**
 * Opens the VIP page (the VIP sale list) from the home screen.
 */
public class VipPageLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(context, VipSaleActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
