package com.lordara.video.search.business.home.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordara.video.search.business.main.MainActivity;
import com.lordara.video.search.business.splash.SplashActivity;
import com.lordara.video.search.data.NaviResp;
import com.lordara.video.search.database.NaviDbHelper;

/**
 * Brings the user back to the home screen. The home (MainActivity) needs the navigation data: the
 * cached navi is passed when there is one; otherwise the start screen is opened, which loads the
 * navi and then opens the home.
 */
public class HomeLauncher {

    public static void launch(Context context) {
        NaviResp naviResp = NaviDbHelper.loadNavi();
        Intent intent;
        if (naviResp != null && naviResp.navi != null && !naviResp.navi.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("NaviResp", naviResp);
            intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        // Anything above an existing home in the task is cleared instead of stacking on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
