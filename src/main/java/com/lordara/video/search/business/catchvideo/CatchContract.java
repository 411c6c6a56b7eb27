package com.lordara.video.search.business.catchvideo;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.ZhuiJuResp;

/**
 * Pairs the screen with its presenter. The view gets its presenter through ValueCallback.onResult
 * and its data through showData. The presenter adds nothing beyond PageLifecycleCallback's start
 * and stop.
 */
public interface CatchContract {

    interface CatchView extends ValueCallback<CatchPresenter> {

        void showData(ZhuiJuResp response);

    }

    interface CatchPresenter extends PageLifecycleCallback {

    }
}
