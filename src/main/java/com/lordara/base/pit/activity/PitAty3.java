/*
 * Standard page that uses the handler at index 2 of the activity routes.
 */
package com.lordara.base.pit.activity;

import com.lordara.base.pit.activity.base.PitBaseAtyStandard;

public class PitAty3 extends PitBaseAtyStandard {

    @Override
    protected int getPageIndex() {
        return 2;
    }

}
