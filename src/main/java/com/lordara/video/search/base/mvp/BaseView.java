package com.lordara.video.search.base.mvp;

/**
 * A view that is handed its presenter by the presenter's constructor.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
