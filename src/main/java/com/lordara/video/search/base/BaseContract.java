package com.lordara.video.search.base;

import com.lordara.video.search.base.callback.PageLifecycleCallback;

/**
 * Shared parts of the screen contracts: a view is handed its presenter, and a presenter follows
 * the page's start and stop.
 */
public interface BaseContract {

    interface BaseView<T> {
        void setPresenter(T presenter);
    }

    interface BasePresenter extends PageLifecycleCallback {
    }
}
