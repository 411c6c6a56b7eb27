/*
 * Standard page that uses the handler at index 0 of the activity routes.
 */
package com.lordara.base.pit.activity;

import com.lordara.base.pit.activity.base.PitBaseAtyStandard;

public class PitAty1 extends PitBaseAtyStandard {

    @Override
    protected int getPageIndex() {
        return 0;
    }

}
