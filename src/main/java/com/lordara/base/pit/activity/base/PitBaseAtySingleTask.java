/*
 * Takes its page handlers from the application helper's window-activities array, indexed by the
 * subclass's getPageIndex.
 */
package com.lordara.base.pit.activity.base;

import com.lordara.base.app.BaseApplicationLike;

public abstract class PitBaseAtySingleTask extends PitBaseAty {

    @Override
    public PitAtyLifecycle[] getHandlers() {
        return BaseApplicationLike.getApplicationHelper().getWindowActivities();
    }
}
