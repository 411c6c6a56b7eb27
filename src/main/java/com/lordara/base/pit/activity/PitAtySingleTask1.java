/*
 * Page that takes the handler at index 0 from the application helper's window activities.
 */
package com.lordara.base.pit.activity;

import com.lordara.base.pit.activity.base.PitBaseAtySingleTask;

public class PitAtySingleTask1 extends PitBaseAtySingleTask {

    @Override
    protected int getPageIndex() {
        return 0;
    }
}
