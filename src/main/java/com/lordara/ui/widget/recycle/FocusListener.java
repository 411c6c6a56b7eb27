package com.lordara.ui.widget.recycle;

/**
 * Scroll position listener handed to a focus layout manager (FocusRecyclerView
 * setScrollPositionListener). The layout managers in the tree take it but call nothing on it.
 */
public interface FocusListener {
}
