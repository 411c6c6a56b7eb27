/*
 * Standard page that uses the handler at index 1 of the activity routes.
 */
package com.lordara.base.pit.activity;

import com.lordara.base.pit.activity.base.PitBaseAtyStandard;

public class PitAty2 extends PitBaseAtyStandard {

    @Override
    protected int getPageIndex() {
        return 1;
    }

}
