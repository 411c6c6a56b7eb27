/*
 * Scales pixel sizes designed for a 1920 by 1080 screen to the real display. init reads the
 * display's full size and stores one ratio per axis. Until init runs both ratios are 1, so values
 * pass through unchanged. Widths use the horizontal ratio, while heights and the generic size
 * methods use the vertical one. The static helpers compute a view's rectangle, grown by a scale
 * factor, in the coordinates of an ancestor, using layout parameters, margins and padding.
 */
package com.lordara.video.search.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 所有控件以 1920 * 1080 为基准设置大小，通过设置比例动态调整布局
 */
public enum LayoutUtils {
    INSTANCE;

    public int mScreenWidth = 1920;
    public int mScreenHeight = 1080;

    private final static String TAG = "LayoutUtils";
    public float mAdjustWidth = 1;
    public float mAdjustHeight = 1;

    LayoutUtils() {}

    /**
     * getRealSize reports the whole display, including system bars. Example: 1280 by 720 gives
     * both ratios about 0.6667.
     */
    public void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getRealSize(outSize);
        mScreenWidth = outSize.x;
        mScreenHeight = outSize.y;
        mAdjustWidth = ((float) mScreenWidth / 1920f);
        mAdjustHeight = ((float) mScreenHeight / 1080f);
        LogUtils.log(TAG, "mAdjustWidth: " + mAdjustWidth + " mAdjustHeight: " + mAdjustHeight);
    }

    /**
     * The result is truncated toward zero. Only a positive input that truncates to 0 is raised to
     * 1; zero and negative inputs are returned as computed. Example: with ratio 0.6667, 100 gives
     * 66 and 1 gives 1.
     */
    public int getRealWidth(int w) {
        int returnValue = (int) (w * mAdjustWidth);
        if(w > 0 && returnValue >= 0 && returnValue < 1) {
            returnValue = 1; //图像宽度，如果适配太小为0的话，那图就显示不出来，所以做特殊处理
        }
        return returnValue;
    }

    public int getRealHeight(int h) {
        int returnValue = (int) (h * mAdjustHeight);
        if(h > 0 && returnValue >= 0 && returnValue < 1) {
            returnValue = 1; //图像高度，如果适配太小为0的话，那图就显示不出来，所以做特殊处理
        }
        return returnValue;
    }

    /**
     * Generic sizes follow the height ratio, so on a screen with a different aspect ratio than the
     * design they scale differently from widths. getRealSize has no minimum of 1.
     */
    public float getFloatRealSize(float size) {
        return size * mAdjustHeight;
    }

    public int getRealSize(int size) {
        return (int) (size * mAdjustHeight);
    }

    public ViewGroup.MarginLayoutParams getRealParams(ViewGroup.MarginLayoutParams layoutParams) {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are skipped because scaling would turn them into
        // pixel sizes. For example, -1 times 0.6667 truncates to 0.
        if(layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = getRealWidth(layoutParams.width);
        }
        if(layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = getRealHeight(layoutParams.height);
        }
        // Margins are always scaled. The given object is changed in place and returned.
        layoutParams.setMargins(getRealWidth(layoutParams.leftMargin), getRealHeight(layoutParams.topMargin), getRealWidth(layoutParams.rightMargin), getRealHeight(layoutParams.bottomMargin));

        return layoutParams;
    }

    /**
     * Walks up the parent chain and returns true only for a strict ancestor, so a view is not its
     * own child. The walk stops at the first parent that is not a View.
     */
    public boolean isChildView(View child, View parent) {
        if (parent == null || child == null) {
            return false;
        }

        while (child.getParent() != null && child.getParent() instanceof View) {
            child = (View) child.getParent();
            if (child.equals(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the layout width, height and margins rather than measured values, so it is meaningful
     * only for fixed pixel sizes. Each side moves out by half of size times scale. Example: 200 by
     * 100 at margins 10 and 20 with scale 0.1 gives (0,15,220,125) before the ancestors' offsets
     * are added. Returns null if root or view is null.
     */
    public static Rect computeFinalRect(ViewGroup root, View view, float scale) {
        Rect rect = null;
        if (root != null && view != null) {
            ViewGroup.LayoutParams p = view.getLayoutParams();
            int w = p.width;
            int h = p.height;
            int widthOffset = (int) (w * scale / 2.0F);
            int heightOffset = (int) (h * scale / 2.0F);
            int left = 0;
            int top = 0;
            if (p instanceof ViewGroup.MarginLayoutParams) {
                left = ((ViewGroup.MarginLayoutParams) p).leftMargin;
                top = ((ViewGroup.MarginLayoutParams) p).topMargin;
            }

            rect = new Rect(left - widthOffset, top - heightOffset, left + w + widthOffset, top + h + heightOffset);
            getOffsetRect(root, view, rect);
        }
        return rect;
    }

    /**
     * Adds the padding and margins of every ancestor from the direct parent up to, but not
     * including, root. If root is not an ancestor, the walk goes to the top of the view tree.
     */
    private static void getOffsetRect(View root, View child, Rect rect) {
        View parent;
        for (parent = child; parent.getParent() != null && parent.getParent() instanceof View
                && parent.getParent() != root; parent = (View) parent.getParent()) {
            computeParentToRect((View) parent.getParent(), rect);
        }
    }

    /**
     * Only padding and margins are added. Gravity, scrolling and positions computed by the layout
     * are not.
     */
    public static void computeParentToRect(View parent, Rect rect) {
        rect.offset(parent.getPaddingLeft(), parent.getPaddingTop());
        ViewGroup.LayoutParams p = parent.getLayoutParams();
        if (p != null && p instanceof ViewGroup.MarginLayoutParams) {
            rect.offset((((ViewGroup.MarginLayoutParams) p).leftMargin),
                    (((ViewGroup.MarginLayoutParams) p).topMargin));
        }
    }

    /**
     * Grows an existing rectangle the same way, by half of size times scale on each side. Example:
     * 100 by 40 with scale 0.5 grows by 25 and 10 per side.
     */
    public static Rect enlargeRect(Rect rect, float scale) {
        int w = (int) (rect.width() * scale / 2.0F);
        int h = (int) (rect.height() * scale / 2.0F);
        return new Rect(rect.left - w, rect.top - h, rect.right + w, rect.bottom + h);
    }
}
