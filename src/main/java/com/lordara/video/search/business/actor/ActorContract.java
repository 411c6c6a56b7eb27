/*
 * Pairs the actor page's presenter and view. The view receives its presenter through the
 * ValueCallback result and each search answer through onActorResult.
 */
package com.lordara.video.search.business.actor;

import com.lordara.video.search.base.callback.PageLifecycleCallback;
import com.lordara.video.search.base.callback.ValueCallback;
import com.lordara.video.search.data.ActorSearchResp;

class ActorContract {

    interface ActorPresenter extends PageLifecycleCallback {
        void search(String actorName, int pageNo);
    }

    interface ActorView extends ValueCallback<ActorContract.ActorPresenter> {
        void onActorResult(ActorSearchResp resp);
    }

}
