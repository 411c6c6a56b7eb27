package com.lordara.video.search.business.hot;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.bean.HotScreen;

import java.util.List;

/**
 * Couples the hot-list screen and its presenter: the view receives its presenter through
 * ValueCallback and is given screen lists.
 */
public interface HotContract {
    interface View extends ValueCallback<Presenter> {

        void showHotScreens(List<HotScreen> screens);

    }
    interface Presenter extends PageLifecycleCallback {

    }
}
