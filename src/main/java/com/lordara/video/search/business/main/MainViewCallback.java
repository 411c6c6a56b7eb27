package com.lordara.video.search.business.main;

/**
 * Callbacks from a home page (MainFragment) to the hosting MainActivity, which owns the
 * navigation bar and the page background.
 */
public interface MainViewCallback {

    /**
     * Focus went down into the page content: the navigation bar shrinks away.
     */
    void release();

    /**
     * Focus is back at the top of the page: the navigation bar is shown again.
     */
    void stop();

    /**
     * The page scrolled and settled: the background of the current page is brought up to date.
     */
    void start();

    /**
     * Whether up/down keys may move between page and navigation bar.
     */
    void setFocusable(boolean focusable);

    /**
     * The page at this navigation index got new data.
     */
    void onPageChanged(int position);
}
