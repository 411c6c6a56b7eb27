package com.lordara.ui.widget.recycle;

/**
 * Told by a focus layout manager when a layout pass has finished.
 */
public interface FocusLayoutStateListener {

    void onLayoutFinished();
}
