package com.lordara.video.search.base.mvp;

/**
 * Marks the presenter side of a contract; each contract names its own actions.
 */
public interface BasePresenter {
}
