/*
 * Pairs the splash presenter with its view: the view receives the presenter through ValueCallback,
 * the presenter is driven by page lifecycle calls and requestBoot, and it answers through showAd,
 * showNavi and showApps.
 */
package com.lordara.video.search.business.splash;

import android.graphics.Bitmap;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.BootResp;
import com.lordara.video.search.data.NaviResp;
import com.zalnotix.source.bean.AppBean;

import java.util.List;

interface SplashContract {
    interface Presenter extends PageLifecycleCallback {
        void requestBoot();
    }

    interface View2 extends ValueCallback<Presenter> {
        void showAd(Bitmap ad, BootResp bootResp);
        void showNavi(NaviResp naviResp);
        void showApps(List<AppBean> appBeans);
    }
}
