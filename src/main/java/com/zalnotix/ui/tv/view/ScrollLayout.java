package com.zalnotix.ui.tv.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tv layout implemented this interface auto scroll when focus changes
 */
public interface ScrollLayout {
  int HORIZONTAL = 0;
  int VERTICAL = 1;

  ViewGroup getAttachedClient();

  int getOrientation();

  Rect getClientRange();

  /**
   * TvLayoutScrollHelper calls this before scrolling, passing the next focused child, its
   * predicted rect and the target scroll.
   */
  void onPendingScroll(View child, Rect childRect, int xMargin, int yMargin);
}
