/*
 * Takes its page handlers from the application helper's activity-routes array, indexed by the
 * subclass's getPageIndex.
 */
package com.lordara.base.pit.activity.base;

import com.lordara.base.app.BaseApplicationLike;

public abstract class PitBaseAtyStandard extends PitBaseAty {

    @Override
    public PitAtyLifecycle[] getHandlers() {
        return BaseApplicationLike.getApplicationHelper().getActivityRoutes();
    }
}
