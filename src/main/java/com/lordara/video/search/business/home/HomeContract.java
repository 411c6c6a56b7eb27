package com.lordara.video.search.business.home;

import android.content.Intent;

import com.lordara.video.search.data.LayoutListResp;

/**
 * Contract between the old home screen (HomeActivity) and its presenter. The view is handed its
 * presenter through setPresenter when the presenter is constructed.
 */
interface HomeContract {

    interface View2 {
        void setPresenter(Presenter presenter);

        /**
         * The intent the page was opened with; it may carry the "LayoutResp" already shown.
         */
        Intent getPageIntent();

        /**
         * A newer layout list arrived: changed slots and the navigation are updated in place.
         */
        void updateLayoutView(LayoutListResp resp);

        /**
         * Holiday picture that falls as rain over the page.
         */
        void loadRainImage(String url);

        /**
         * Shows the QR login dialog over the given background; interval is the login polling
         * interval in seconds.
         */
        void showLoginDialog(String bgUrl, String qr, int interval);

        /**
         * Lottery chances left for the signed-in user.
         */
        void onChanceCountChanged(int count);
    }

    interface Presenter {
        /**
         * Starts the start-up requests of the page.
         */
        void start();

        void refreshAttChance();

        /**
         * Loads the layout of a preview item (see LayoutPrevActivity).
         */
        void loadPrevItem(int id);

        /**
         * Stops pending requests and refreshes when the page is destroyed.
         */
        void release();
    }
}
