/*
 * Lets a navigation bar item be told when it is selected or focused.
 */
package com.zalnotix.ui.tv.view;

public interface NavBar {
  void selectedItemSelf(boolean selected);

  void focusedItemSelf(boolean focused);
}
