/*
 * Lets a layout manager ask its host view whether custom child drawing order is on.
 */
package com.lordara.ui.cupcake.widget;

public interface ChildDrawingOrderProvider {
    boolean isChildDrawingOrderEnabled();
}
