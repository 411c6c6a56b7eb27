/*
 * The contract between the activity page's view and presenter. The presenter issues activity,
 * raffle and login requests, and the view receives the winner list, activity data, raffle results
 * and login data.
 */
package com.lordara.video.search.business.att;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.ActivityResp;
import com.lordara.video.search.data.RaffleResp;
import com.lordara.video.search.data.bean.Winner;

import java.util.List;

interface AttContract {
    /**
     * The view gets its presenter through ValueCallback; AttPresenterImpl calls onResult(this) on
     * the view from its constructor.
     */
    interface AttView extends ValueCallback<AttPresenter> {
        void showWinners(List<Winner> list);
        void showActivity(ActivityResp resp);
        void showRaffle(RaffleResp resp);
        /**
         * AttPresenterImpl fills interval and imageUrl from LoginResp.getInterval() and getQr().
         */
        void showLogin(int interval,String imageUrl);
    }

    interface AttPresenter extends PageLifecycleCallback {
        void loadActivity();
        void raffle();
        void login();
    }
}
