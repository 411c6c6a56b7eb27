/*
 * Holds a reference to one View, needFocusView, set at construction.
 */
package com.lordara.video.search.data.event;

import android.view.View;

public class HFSEvent {

    public HFSEvent(View needFocusView) {
        this.needFocusView = needFocusView;
    }

    public View needFocusView;
}
