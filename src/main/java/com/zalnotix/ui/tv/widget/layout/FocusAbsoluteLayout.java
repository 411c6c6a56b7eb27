/*
 * Draws a focus decorator around whichever descendant of this frame layout holds focus. Focus
 * requests and searches pass through a ViewGroupFocusCache, which reports each change back through
 * onChildFocused. That callback maps the focused view's rect into this layout's coordinates and
 * hands it to a ViewFocusDrawer, which either jumps there or animates a show on the new view and a
 * hide on the old one. dispatchDraw paints the drawer's main and extra decorators before or after
 * the children, as the two overlay flags choose, and the drawer calls onPreDraw and onDraw back so
 * bounds can be resized.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotix.tvlayout.TvFrameLayoutCompat;
import com.zalnotix.ui.base.util.LogHelper;
import com.zalnotix.ui.tv.graphics.ViewFocusDecorator;
import com.zalnotix.ui.tv.graphics.ViewFocusDrawer;
import com.zalnotix.ui.tv.util.ViewHelper;
import com.zalnotix.ui.tv.view.ViewGroupFocusCache;

public class FocusAbsoluteLayout extends TvFrameLayoutCompat implements ViewFocusDrawer.DrawStateListener, ViewGroupFocusCache.OnChildFocusChangeListener, FocusDecoratorLayout {

    private boolean drawDecoratorShadowEnable;
    private ViewFocusDecorator decoratorShadow;
    private Rect mShadowRect;
    private View lockFocusDecoratorChild;
    private boolean lockFocusDecoratorEnable;

    public FocusAbsoluteLayout(Context context) {
        super(context);
        init();
    }

    public FocusAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private ViewGroupFocusCache focusCache;

    /**
     * Every constructor calls this, so the cache and the drawer exist before any focus or draw
     * callback arrives. Both register this layout as their listener, and that is how focus changes
     * and draw-time bounds reach it.
     */
    private void init() {
        mShadowRect = new Rect();
        focusCache = new ViewGroupFocusCache(this);
        focusCache.addOnChildFocusChangeListener(this);

        drawer = new ViewFocusDrawer();
        drawer.setAttachedView(this);
        drawer.addDrawStateListener(this);
    }

    /**
     * The framework's choice is passed to the cache together with the current focus, and the
     * cache's answer is returned, so the cache may replace the framework's target.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        return focusCache.focusSearch(view, focused);
    }


    /**
     * With these defaults dispatchDraw paints the extra decorator, then the children, then the
     * main decorator, so only the main one ends up above the children.
     */
    private boolean isChildFocusDecoratorOverlay = true;
    private boolean isChildUnFocusDecoratorOverlay = false;
    public ViewFocusDrawer drawer;


    /**
     * super runs first so the framework's focus state is updated before the cache records the
     * focused descendant, which may sit deeper than the direct child.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        focusCache.requestChildFocus(focused);
    }

    /**
     * A locked child wins: while locking is on and a child is set, the decorator stays on that
     * child whatever gained focus. Otherwise the smooth flag chooses between animated show and
     * hide and a direct move.
     */
    @Override
    public void onChildFocused(View showView, View hideView) {
        if (lockFocusDecoratorEnable && lockFocusDecoratorChild != null) {
            refreshChildFocusDecorator(lockFocusDecoratorChild);
        } else if (smoothDrawDecoratorEnable) {
            refreshChildFocusDecorator(showView, hideView);
        } else {
            refreshChildFocusDecorator(showView);
        }
    }

    private boolean smoothDrawDecoratorEnable;

    /**
     * Reused on every refresh rather than allocated per focus change; mFocusRect holds the new
     * focus and mExtraRect the view losing it.
     */
    private Rect mFocusRect = new Rect();
    private Rect mExtraRect = new Rect();

    private boolean drawChildFocusDecoratorEnable;

    /**
     * Both rects stay null when decorator drawing is off, yet the drawer is still asked to show
     * and hide the views, and hideDecorator is cleared in every case. Both views must be
     * descendants of this layout, since offsetDescendantRectToMyCoords rejects other views.
     */
    private void refreshChildFocusDecorator(View showView, View hideView) {
        Rect focusRect = null;
        if (showView != null) {
            if (drawChildFocusDecoratorEnable) {
                showView.getFocusedRect(mFocusRect);
                offsetDescendantRectToMyCoords(showView, mFocusRect);//计算有偏移量
                focusRect = mFocusRect;
            }
        }
        Rect extraRect = null;
        if (hideView != null && drawChildFocusDecoratorEnable) {
            hideView.getFocusedRect(mExtraRect);
            offsetDescendantRectToMyCoords(hideView, mExtraRect);//计算有偏移量
            extraRect = mExtraRect;
        }
        hideDecorator = false;
        LogHelper.showLog(this, "refreshChildFocusDecorator focusRect:" + focusRect + " extraRect:" + extraRect);
        drawer.showByAnim(showView, focusRect);
        drawer.hideByAnim(hideView, extraRect);
        drawer.setAnimFrameListener(animFrameListener);
    }

    private SimpleAnimFrameListener animFrameListener;

    public void setAnimFrameListener(SimpleAnimFrameListener animFrameListener) {
        this.animFrameListener = animFrameListener;
    }

    /**
     * A null view changes nothing, not even hideDecorator. With drawing off the flag is still
     * cleared, but the decorator does not move.
     */
    private void refreshChildFocusDecorator(View view) {
        if (view != null) {
            hideDecorator = false;
            if (drawChildFocusDecoratorEnable) {
                view.getFocusedRect(mFocusRect);
                offsetDescendantRectToMyCoords(view, mFocusRect);//计算有偏移量
                drawer.scrollTo(mFocusRect);
            }
        }
    }

    public void setLockChildFocusDecoratorEnable(boolean lockFocusDecoratorEnable) {
        this.lockFocusDecoratorEnable = lockFocusDecoratorEnable;
    }

    public void setLockFocusDecoratorChild(View child) {
        this.lockFocusDecoratorChild = child;
    }

    private boolean hideDecorator;

    /**
     * Only a loss of focus hides the decorator here; gaining focus leaves the flag set until the
     * next refresh or showDecoratorEnable(true) clears it.
     */
    @Override
    public void onFocusAttached(View child, boolean focus) {
        if (!focus) {
            hideDecorator = true;
            invalidate();
        }
    }


    /**
     * The overlay flags set the order. Both true paints the children, then both decorators. Only
     * the unfocus flag puts the main decorator under the children and the extra one over them.
     * Only the focus flag does the reverse. Neither flag puts both decorators under the children.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isChildFocusDecoratorOverlay && isChildUnFocusDecoratorOverlay) {
            super.dispatchDraw(canvas);
            if (drawChildFocusDecoratorEnable && !hideDecorator) {
                drawer.drawDecorator(canvas);
                drawer.drawExtraDecorator(canvas);
            }
        } else if (isChildFocusDecoratorOverlay || isChildUnFocusDecoratorOverlay) {
            if (!isChildFocusDecoratorOverlay && isChildUnFocusDecoratorOverlay) {
                if (drawChildFocusDecoratorEnable && !hideDecorator) {
                    drawer.drawDecorator(canvas);
                }
                super.dispatchDraw(canvas);
                if (drawChildFocusDecoratorEnable && !hideDecorator) {
                    drawer.drawExtraDecorator(canvas);
                }
            } else {
                if (drawChildFocusDecoratorEnable && !hideDecorator) {
                    drawer.drawExtraDecorator(canvas);
                }
                super.dispatchDraw(canvas);
                if (drawChildFocusDecoratorEnable && !hideDecorator) {
                    drawer.drawDecorator(canvas);
                }
            }
        } else {
            if (drawChildFocusDecoratorEnable && !hideDecorator) {
                drawer.drawDecorator(canvas);
                drawer.drawExtraDecorator(canvas);
            }
            super.dispatchDraw(canvas);
        }
    }

    public void setSmoothDrawDecoratorEnable(boolean smoothDrawDecoratorEnable) {
        this.smoothDrawDecoratorEnable = smoothDrawDecoratorEnable;
    }

    @Override
    public void setChildFocusDecoratorOverlay(boolean overlay) {
        isChildFocusDecoratorOverlay = overlay;
    }

    @Override
    public void setChildUnFocusDecoratorOverlay(boolean overlay) {
        isChildUnFocusDecoratorOverlay = overlay;
    }

    @Override
    public void setDrawChildFocusDecoratorEnable(boolean enable) {
        drawChildFocusDecoratorEnable = enable;
    }

    @Override
    public void setChildFocusDecorator(ViewFocusDecorator decorator) {
        drawer.setViewFocusDecorator(decorator);
    }

    @Override
    public void setExtraDecorator(ViewFocusDecorator childExtraDecorator) {
        drawer.setExtraDecorator(childExtraDecorator);
    }


    private boolean resizeFocusDecoratorEnable;

    @Override
    public void onPreGetFocusDecoratorBounds(boolean focused, Rect globalRect) {
    }

    /**
     * Changes globalRect in place, so the drawer uses the resized bounds; onDraw below routes
     * here.
     */
    @Override
    public void onGetFocusDecoratorBounds(boolean focused, Rect globalRect) {
        if (resizeFocusDecoratorEnable) {
            ViewHelper.resizeRect(globalRect);
        }
    }

    @Override
    public void setResizeFocusDecoratorEnable(boolean enable) {
        resizeFocusDecoratorEnable = enable;
    }

    public void setCacheFocusPositionEnable(boolean enable) {
        focusCache.setCacheFocusPositionEnable(enable);
    }

    public void addOnChildFocusChangeListener(ViewGroupFocusCache.OnChildFocusChangeListener listener) {
        focusCache.addOnChildFocusChangeListener(listener);
    }

    /**
     * Hides the decorator before clearing the cache's state for the child, so no stale frame stays
     * drawn.
     */
    @Override
    public void resetFocusCacheState(View child) {
        showDecoratorEnable(false);
        focusCache.resetCacheState(child);
    }

    public void showDecoratorEnable(boolean enable) {
        hideDecorator = !enable;
        invalidate();
    }

    @Override
    public void onDraw(boolean focused, Rect globalRect) {
        onGetFocusDecoratorBounds(focused, globalRect);
    }

    public void setDrawDecoratorShadowEnable(boolean enable) {
        drawDecoratorShadowEnable = enable;
    }

    public void setDecoratorShadow(ViewFocusDecorator focusDecorator) {
        decoratorShadow = focusDecorator;
    }

    /**
     * Runs for every child and paints the shadow before the child, so the shadow sits underneath
     * it. The child's focus rect is mapped into this layout's coordinates and turned into the
     * shadow's frame bounds; decoratorShadow must be set before shadow drawing is enabled.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (drawDecoratorShadowEnable) {
            mShadowRect.setEmpty();
            child.getFocusedRect(mShadowRect);
            offsetDescendantRectToMyCoords(child, mShadowRect);
            decoratorShadow.getDrawingBounds().set(decoratorShadow.getFrameBounds(mShadowRect));
            decoratorShadow.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onPreDraw(boolean focused, Rect globalRect) {
        onPreGetFocusDecoratorBounds(focused, globalRect);
    }
}
