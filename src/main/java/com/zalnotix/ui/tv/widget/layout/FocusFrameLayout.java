/*
 * Works like the absolute-layout variant: focus changes reach onChildFocused, which moves or
 * animates a ViewFocusDrawer decorator onto the focused descendant, and dispatchDraw layers it
 * with the children by the two overlay flags. setSkipVGC(true) switches on a mode that bypasses
 * the ViewGroupFocusCache. In that mode focusSearch returns the framework's result,
 * requestChildFocus records nothing, and a view-tree focus listener reports changes to one stored
 * listener and to onChildFocused instead. The layout also passes frame and shake listeners and
 * show and hide interpolators to the drawer, and lets a shadow listener adjust each child's shadow
 * rect before it is painted.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.ui.base.util.LogHelper;
import com.zalnotix.ui.tv.graphics.ViewFocusDecorator;
import com.zalnotix.ui.tv.graphics.ViewFocusDrawer;
import com.zalnotix.ui.tv.util.ViewHelper;
import com.zalnotix.ui.tv.view.ViewGroupFocusCache;

public class FocusFrameLayout extends TvFrameLayout implements ViewFocusDrawer.DrawStateListener, ViewGroupFocusCache.OnChildFocusChangeListener, FocusDecoratorLayout {

    private SimpleShadowListener shadowListener;

    public void setShadowListener(SimpleShadowListener listener) {
        this.shadowListener = listener;
    }

    private SimpleAnimFrameListener animFrameListener;

    public void setAnimFrameListener(SimpleAnimFrameListener listener) {
        this.animFrameListener = listener;
    }

    private SimpleAnimShakeListener simpleAnimShakeListener;

    public void setSimpleAnimShakeListener(SimpleAnimShakeListener listener) {
        this.simpleAnimShakeListener = listener;
    }

    public FocusFrameLayout(Context context) {
        super(context);
        init();
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Any existing registration is removed first, so repeated calls never add the listener twice.
     * The listener object is created once and reused, and passing false leaves it removed. Call
     * this before addOnChildFocusChangeListener, which routes listeners by the mode in force when
     * it is called.
     */
    public void setSkipVGC(boolean skipVGC) {
        isSkipVGC = skipVGC;
        if (fGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(fGlobalFocusChangeListener);
        }
        if (isSkipVGC) {
            if (fGlobalFocusChangeListener == null) {
                fGlobalFocusChangeListener = new FGlobalFocusChangeListener();
            }
            getViewTreeObserver().addOnGlobalFocusChangeListener(fGlobalFocusChangeListener);
        }
    }

    /**
     * Registration is redone on the observer the view has once attached; removing it first keeps a
     * single entry.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isSkipVGC && fGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(fGlobalFocusChangeListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(fGlobalFocusChangeListener);
        }
    }

    /**
     * Removed before super so it comes off the same observer it was added to while attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (fGlobalFocusChangeListener != null) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(fGlobalFocusChangeListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Filled only in skip mode, and it holds a single listener, so a later call replaces the
     * earlier one.
     */
    private ViewGroupFocusCache.OnChildFocusChangeListener listener;

    private boolean drawDecoratorShadowEnable;
    private ViewFocusDecorator decoratorShadow;
    private Rect mShadowRect;
    private View lockFocusDecoratorChild;
    private boolean lockFocusDecoratorEnable;


    private ViewGroupFocusCache focusCache;
    private FGlobalFocusChangeListener fGlobalFocusChangeListener;
    private boolean isSkipVGC;

    /**
     * The cache is built whatever the mode; resetFocusCacheState and setCacheFocusPositionEnable
     * use it in either mode.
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
     * In skip mode the framework's target is returned unchanged; otherwise the cache may swap in
     * another view.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        return isSkipVGC ? view : focusCache.focusSearch(view, focused);
    }


    private boolean isChildFocusDecoratorOverlay = true;
    private boolean isChildUnFocusDecoratorOverlay = false;
    public ViewFocusDrawer drawer;


    /**
     * super runs first. In skip mode the cache never sees the focused view, so focus changes
     * arrive only through the global listener.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (!isSkipVGC) {
            focusCache.requestChildFocus(focused);
        }
    }

    /**
     * Reached from the cache or, in skip mode, from the global listener. A locked child overrides
     * the shown view, and the smooth flag chooses animation over a direct move.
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

    private Rect mFocusRect = new Rect();
    private Rect mExtraRect = new Rect();

    private boolean drawChildFocusDecoratorEnable;

    /**
     * Rects stay null when decorator drawing is off, but the drawer still animates the views and
     * hideDecorator is cleared. Frame and shake listeners are handed to the drawer on each
     * refresh, so a listener set later takes effect at the next focus change. Both views must be
     * descendants of this layout.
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
        drawer.setShakeListener(simpleAnimShakeListener);
        setShadowListener(shadowListener);
    }


    /**
     * Direct-move path: a null view, as when focus leaves the layout in skip mode, changes
     * nothing.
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
     * Only a loss of focus sets the hide flag; the next refresh or showDecoratorEnable(true)
     * clears it.
     */
    @Override
    public void onFocusAttached(View child, boolean focus) {
        if (!focus) {
            hideDecorator = true;
            invalidate();
        }
    }


    /**
     * The default flags give extra decorator, then children, then main decorator. Both flags true
     * draw both decorators over the children, only the unfocus flag swaps the two, and neither
     * flag draws both under the children.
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
     * Resizes globalRect in place when enabled; the drawer's onDraw callback routes here.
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

    /**
     * In skip mode the listener is stored here and called by the global focus listener; otherwise
     * it joins the cache's listeners.
     */
    public void addOnChildFocusChangeListener(ViewGroupFocusCache.OnChildFocusChangeListener listener) {
        if (isSkipVGC) {
            this.listener = listener;
        } else {
            focusCache.addOnChildFocusChangeListener(listener);
        }
    }

    /**
     * Hides the decorator first, then clears the cache's record for the child; this also runs in
     * skip mode.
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

    @Override
    public void onPreDraw(boolean focused, Rect globalRect) {
        onPreGetFocusDecoratorBounds(focused, globalRect);
    }

    public void setDrawDecoratorShadowEnable(boolean enable) {
        drawDecoratorShadowEnable = enable;
    }

    public void setDecoratorShadow(ViewFocusDecorator focusDecorator) {
        decoratorShadow = focusDecorator;
    }

    /**
     * Paints a shadow under each child before drawing it. The shadow listener receives mShadowRect
     * itself, so any change it makes shapes the frame bounds computed next. decoratorShadow must
     * be set before enabling.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (drawDecoratorShadowEnable) {
            mShadowRect.setEmpty();
            child.getFocusedRect(mShadowRect);
            offsetDescendantRectToMyCoords(child, mShadowRect);
            if (shadowListener != null) {
                shadowListener.onDrawShadow(child, mShadowRect);
            }
            decoratorShadow.getDrawingBounds().set(decoratorShadow.getFrameBounds(mShadowRect));
            decoratorShadow.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * These go to the drawer's show and hide animations, which the smooth path uses.
     */
    public void setShowInterpolator(TimeInterpolator interpolator) {
        drawer.setShowInterpolator(interpolator);
    }

    public void setHideInterpolator(TimeInterpolator interpolator) {
        drawer.setHideInterpolator(interpolator);
    }

    /**
     * Called for focus changes in the view tree. Views that ViewHelper.isDescendant does not place
     * under this layout become null. For example, when focus moves from a child to an outside
     * view, newFocus is null and oldFocus is the child. With smooth drawing on, showByAnim gets
     * null and the child's decorator is animated away; the direct path ignores the null. The
     * stored listener is called before this layout's own handling.
     */
    private class FGlobalFocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (!ViewHelper.isDescendant(newFocus, FocusFrameLayout.this)) {
                newFocus = null;
            }
            if (!ViewHelper.isDescendant(oldFocus, FocusFrameLayout.this)) {
                oldFocus = null;
            }
            if (listener != null) {
                listener.onChildFocused(newFocus, oldFocus);
            }
            onChildFocused(newFocus, oldFocus);
        }
    }
}
