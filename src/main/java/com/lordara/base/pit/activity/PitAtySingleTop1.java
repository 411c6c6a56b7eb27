/*
 * Page that takes the handler at index 0 from the application helper's activity stubs.
 */
package com.lordara.base.pit.activity;

import com.lordara.base.pit.activity.base.PitBaseAtySingleTop;

public class PitAtySingleTop1 extends PitBaseAtySingleTop {

    @Override
    protected int getPageIndex() {
        return 0;
    }
}
