/*
 * Callbacks to invalidate layout and report whether child drawing order is enabled.
 */
package com.zalnotix.ui.tv.view;

public interface FocusCallback {
  void invalidateLayout();

  boolean isChildrenDrawingOrderEnabledInternal();
}
