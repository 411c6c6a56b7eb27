/*
 * Static helpers that walk a view's parent chain inside a given root: test containment, find which
 * direct child of the root holds a view, add up ancestor offsets to get a view's bounds relative
 * to an ancestor, and grow or shrink a Rect around its center. Each walk stops at the first parent
 * that is not a ViewGroup. So a root outside the chain gives false or null, or offsets summed up
 * to the top of the hierarchy.
 */
package com.zalnotix.ui.tv.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalnotix.ui.tv.animation.ViewAnimationHelper;

public class ViewHelper {
  /**
   * Is<code>descendant</code>a child of <code>root</code>.
   *
   * @param descendant one view
   * @param root group
   * @return true it is an descendant of root
   */
  public static boolean isDescendant(View descendant, ViewGroup root) {

    // A null view is never a descendant, and the walk starts at the parent, so a view is not its
    // own descendant.
    if (descendant != null) {
      final ViewParent parent = descendant.getParent();
      ViewParent nowParent = parent;
      while (nowParent instanceof ViewGroup) {
        if (nowParent == root) {
          return true;
        } else {
          nowParent = nowParent.getParent();
        }
      }
      return false;
    }

    return false;
  }

  public static boolean isChild(View descendant, ViewGroup root) {
    return isDescendant(descendant, root);
  }

  /**
   * Returns the ancestor of descendant whose parent is root, or descendant itself when root is its
   * parent; null when descendant is null or not under root. For root > A > B > v the walk visits
   * B, then A, and returns A.
   */
  public static View getChild(ViewGroup root, View descendant) {
    if (isDescendant(descendant, root)) {
      if (descendant.getParent() == root) {
        return descendant;
      } else {
        // Walk up, remembering the ancestor directly below the current one
        ViewParent child = descendant.getParent();
        ViewParent nowParent = child;
        while (nowParent instanceof ViewGroup) {
          if (nowParent == root) {
            return (View) child;
          } else {
            child = nowParent;
            nowParent = nowParent.getParent();
          }
        }
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * 縮放邊界區域，使用當前縮放比
   * @param rectInParentCoordinates
   */
  @Deprecated
  public static void scaleRect(Rect rectInParentCoordinates) {
    resizeRect(rectInParentCoordinates);
  }

  /**
   * @param rectInParentCoordinates
   */
  public static void resizeRect(Rect rectInParentCoordinates) {
    // Applies the same ratio from ViewAnimationHelper.getCurrentScaleRatio() to both axes.
    resizeRect(rectInParentCoordinates, ViewAnimationHelper.getCurrentScaleRatio(),
        ViewAnimationHelper.getCurrentScaleRatio());
  }

  /**
   * 縮放邊界區域
   *
   * @param rectInParentCoordinates
   * @param xRatio         　X軸縮放比
   * @param yRatio         　Y軸縮放比
   */
  public static void resizeRect(Rect rectInParentCoordinates, float xRatio, float yRatio) {
    // A negative inset grows the rect: width 100 with xRatio 1.2 gives dx = -10, each side moves
    // out 10, and the width becomes 120. Ratios below 1 shrink it, and the int cast truncates
    // toward zero.
    int dx = (int) (-rectInParentCoordinates.width() * (xRatio-1) / 2);//獲取縮放後增量
    int dy = (int) (-rectInParentCoordinates.height() * (yRatio-1) / 2);//獲取縮放後增量
    rectInParentCoordinates.inset(dx, dy);
  }

  @Deprecated
  public static void scaleRect(Rect rectInParentCoordinates, float xRatio, float yRatio) {
    resizeRect(rectInParentCoordinates, xRatio, yRatio);
  }

  public static Rect getDescendantRectInParentCoordinates(Rect result, View descendant,
                                                          ViewGroup parent) {
    if (result == null) {
      result = new Rect();
    }
    if (descendant == null) {
      result.set(0, 0, 0, 0);
      return result;
    }
    // Starts from the descendant's bounds in its own parent, then adds each ancestor's left and
    // top until parent is reached; scroll offsets and transforms are not included.
    result.left = descendant.getLeft();
    result.right = descendant.getRight();
    result.top = descendant.getTop();
    result.bottom = descendant.getBottom();

    final ViewParent ancestor = descendant.getParent();
    ViewParent nowAncestor = ancestor;
    while (nowAncestor instanceof ViewGroup && nowAncestor != parent) {
      final ViewGroup vp = (ViewGroup) nowAncestor;

      result.left += vp.getLeft();
      result.right += vp.getLeft();
      result.top += vp.getTop();
      result.bottom += vp.getTop();

      nowAncestor = vp.getParent();
    }
    return result;
  }
}
