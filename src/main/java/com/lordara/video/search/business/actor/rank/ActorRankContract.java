/*
 * Pairs the ranking presenter, which loads numbered pages, with the view, which gets the presenter
 * through onResult and receives each ranking response.
 */
package com.lordara.video.search.business.actor.rank;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.ActorRankResp;

class ActorRankContract {

    interface ActorRankPresenter extends PageLifecycleCallback {

        void loadPage(int pageNo);
    }

    interface ActorRankView extends ValueCallback<ActorRankPresenter> {

        void showRankList(ActorRankResp resp);
    }

}
