/*
 * A linear layout that moves a TV focus frame to whichever descendant holds focus. Focus requests
 * and focus searches go through a ViewGroupFocusCache, which calls back onChildFocused. That
 * callback places a ViewFocusDrawer's frame on the child's focused rect, mapped into this layout's
 * coordinates, either by jumping there or by animating. The drawer reports back through onPreDraw
 * and onDraw so the bounds can be adjusted. dispatchDraw paints the main and extra frames above or
 * below the children, as two overlay flags choose, and the hideDecorator flag suppresses both
 * frames.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.zalnotix.ui.base.util.LogHelper;
import com.zalnotix.ui.tv.graphics.ViewFocusDecorator;
import com.zalnotix.ui.tv.graphics.ViewFocusDrawer;
import com.zalnotix.ui.tv.util.ViewHelper;
import com.zalnotix.ui.tv.view.ViewGroupFocusCache;

public class FocusLinearLayout extends TvLinearLayout implements ViewFocusDrawer.DrawStateListener,
    ViewGroupFocusCache.OnChildFocusChangeListener, FocusDecoratorLayout{

    private ViewGroupFocusCache focusCache;//焦点缓存器
    /**
     * false 深沉下TV焦点框。true.顶层焦点框，不会被内容遮挡
     */
    private boolean isChildFocusDecoratorOverlay = true;
    /**
     * false 深沉下TV附加焦点框。true.顶层附加焦点框，不会被内容遮挡
     */
    private boolean isChildUnFocusDecoratorOverlay = false;
    private boolean drawChildFocusDecoratorEnable;//焦点框选中的child是否显示焦点框
    private boolean resizeFocusDecoratorEnable;//调整默认大小框
    private boolean hideDecorator;//是否隐藏边框
    private boolean smoothDrawDecoratorEnable;

    private boolean lockFocusDecoratorEnable;//锁定焦点框目标
    private View lockFocusDecoratorChild;//所锁定的child

    public ViewFocusDrawer drawer;//焦点框绘制者

    /**
     * Both rects are reused on every focus change so no Rect is allocated per move; each refresh
     * overwrites their contents.
     */
    private Rect mFocusRect = new Rect(); //获取焦点区域
    private Rect mExtraRect = new Rect();

    public FocusLinearLayout(Context context) {
        super(context);
        init();
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // mShadowRect has no initializer at its declaration, so it must be created here before
        // drawChild runs with the shadow enabled.
        mShadowRect = new Rect();
        // The cache reports focus changes back to this layout through onChildFocused, and the
        // drawer reports draw steps through onPreDraw and onDraw.
        focusCache = new ViewGroupFocusCache(this);
        focusCache.addOnChildFocusChangeListener(this);
        drawer = new ViewFocusDrawer();
        drawer.setAttachedView(this);
        drawer.addDrawStateListener(this);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The superclass runs first so normal focus bookkeeping is done before the cache records
        // the focused descendant, which may sit deeper than the direct child.
        super.requestChildFocus(child, focused);
        focusCache.requestChildFocus(focused);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        // The cache gets both the default candidate and the currently focused view, and may return
        // a different view than the default search found.
        return focusCache.focusSearch(nextFocus, focused);
    }

    @Override
    public void onChildFocused(View child, View extraChild) {
        // A lock takes priority over smooth drawing, but only when a lock child is set; with lock
        // enabled and no child set, the smooth or direct path is used instead.
        if(lockFocusDecoratorEnable && lockFocusDecoratorChild != null){
            refreshChildFocusDecorator(lockFocusDecoratorChild);
        }else if(smoothDrawDecoratorEnable){
            refreshChildFocusDecorator(child, extraChild);
        }else {
            refreshChildFocusDecorator(child);
        }
    }

    /**
     * 用于，控制平滑移动效果
     */
    private void refreshChildFocusDecorator(View child, View colorChild) {
        // focusRect stays null when there is no child or frame drawing is off, and that null is
        // passed on to the drawer.
        Rect focusRect = null;
        if (child != null && drawChildFocusDecoratorEnable) {
            child.getFocusedRect(mFocusRect);
            offsetDescendantRectToMyCoords(child, mFocusRect);
            focusRect = mFocusRect;
        }


        Rect extraRect = null;
        if(colorChild != null && drawChildFocusDecoratorEnable){
            colorChild.getFocusedRect(mExtraRect);
            offsetDescendantRectToMyCoords(colorChild, mExtraRect);
            extraRect = mExtraRect;
        }


        // A new focus target cancels any hiding set earlier by onFocusAttached or
        // showDecoratorEnable(false).
        hideDecorator = false;

        LogHelper.showLog(this, "refreshChildFocusDecorator focusRect:" + focusRect
            + " extraRect:" + extraRect);
        // The main frame is driven toward child and the extra frame toward colorChild; the
        // listener is read on every refresh, so a new one from setAnimFrameListener applies from
        // the next smooth refresh.
        drawer.showByAnim(child, focusRect);
        drawer.hideByAnim(colorChild, extraRect);
        drawer.setAnimFrameListener(animFrameListener);
    }

    private SimpleAnimFrameListener animFrameListener;

    public void setAnimFrameListener(SimpleAnimFrameListener animFrameListener){
        this.animFrameListener = animFrameListener;
    }

    /**
     * 直接将焦点框移动到child的焦点区域，不做动画
     */
    private void refreshChildFocusDecorator(View child) {
        // A null child changes nothing. With frame drawing off, the hide flag is still cleared but
        // the frame is not moved.
        if (child != null) {
            hideDecorator = false;
            if (drawChildFocusDecoratorEnable) {
                child.getFocusedRect(mFocusRect);
                offsetDescendantRectToMyCoords(child, mFocusRect);
                drawer.scrollTo(mFocusRect);
            }
        }
    }

    public void setLockChildFocusDecoratorEnable(boolean enable) {
        this.lockFocusDecoratorEnable = enable;
    }

    public void setLockFocusDecoratorChild(View lockFocusDecoratorChild) {
        this.lockFocusDecoratorChild = lockFocusDecoratorChild;
    }

    @Override
    public void onFocusAttached(View focusChild, boolean attached) {
        // Only detaching hides the frame; reattaching does not show it again, and that happens on
        // the next focus refresh or showDecoratorEnable(true).
        if (!attached) {
            hideDecorator = true;
            invalidate();
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The two flags pick the drawing order. Both true puts both frames above the children.
        // Both false puts both below. Focus false with unfocus true draws the main frame below and
        // the extra frame above. The default, true and false, reaches the last branch: extra frame
        // below, main frame above.
        if (isChildFocusDecoratorOverlay && isChildUnFocusDecoratorOverlay) {
            super.dispatchDraw(canvas);//绘制子 View

            if (drawChildFocusDecoratorEnable && !hideDecorator) {
                drawer.drawDecorator(canvas);//绘制焦点框
                drawer.drawExtraDecorator(canvas);//绘制附加焦点框
            }
        } else if (!isChildFocusDecoratorOverlay && !isChildUnFocusDecoratorOverlay) {
            if (drawChildFocusDecoratorEnable && !hideDecorator) {
                drawer.drawDecorator(canvas);//绘制焦点框
                drawer.drawExtraDecorator(canvas);//绘制附加焦点框
            }
            super.dispatchDraw(canvas);//绘制子 View
        } else if (!isChildFocusDecoratorOverlay && isChildUnFocusDecoratorOverlay) {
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
    }

    public void setCacheFocusPositionEnable(boolean enable) {
        focusCache.setCacheFocusPositionEnable(enable);
    }

    public void addOnChildFocusChangeListener(
        ViewGroupFocusCache.OnChildFocusChangeListener listener) {
        focusCache.addOnChildFocusChangeListener(listener);
    }

    @Override
    public void resetFocusCacheState(View resetFocusChild) {
        // The frame is hidden before the cache state is reset, so it stays hidden until a later
        // focus refresh or an explicit show.
        showDecoratorEnable(false);
        focusCache.resetCacheState(resetFocusChild);
    }

    /**
     * This also invalidates, so the next dispatchDraw applies the change even if focus does not
     * move.
     */
    public void showDecoratorEnable(boolean show){
        hideDecorator = !show;
        invalidate();
    }

    public void setSmoothDrawDecoratorEnable(boolean smoothDrawDecoratorEnable) {
        this.smoothDrawDecoratorEnable = smoothDrawDecoratorEnable;
    }

    @Override
    public void setChildFocusDecoratorOverlay(boolean childFocusDecoratorOverlay) {
        isChildFocusDecoratorOverlay = childFocusDecoratorOverlay;
    }

    @Override
    public void setChildUnFocusDecoratorOverlay(boolean childUnFocusDecoratorOverlay) {
        isChildUnFocusDecoratorOverlay = childUnFocusDecoratorOverlay;
    }

    @Override
    public void setDrawChildFocusDecoratorEnable(boolean drawChildFocusDecoratorEnable) {
        this.drawChildFocusDecoratorEnable = drawChildFocusDecoratorEnable;
    }

    @Override
    public void setChildFocusDecorator(ViewFocusDecorator decorator) {
        drawer.setViewFocusDecorator(decorator);
    }

    @Override
    public void setExtraDecorator(ViewFocusDecorator colorDecorator) {
        drawer.setExtraDecorator(colorDecorator);
    }

    @Override
    public void onPreGetFocusDecoratorBounds(boolean hasFocus, Rect outRect) {

    }



    @Override
    public void onGetFocusDecoratorBounds(boolean hasFocus, Rect outRect) {
        if (resizeFocusDecoratorEnable) {
            ViewHelper.resizeRect(outRect);
        }
    }

    @Override
    public void setResizeFocusDecoratorEnable(boolean enable) {
        resizeFocusDecoratorEnable = enable;
    }


    private boolean drawDecoratorShadowEnable;
    private ViewFocusDecorator decoratorShadow;
    private Rect mShadowRect;


    @Override
    public void onDraw(boolean hasFocus, Rect outRect) {
        onGetFocusDecoratorBounds(hasFocus, outRect);
    }

    @Override
    public void onPreDraw(boolean hasFocus, Rect outRect) {
        onPreGetFocusDecoratorBounds(hasFocus, outRect);
    }

    public void setDrawDecoratorShadowEnable(boolean enable) {
        this.drawDecoratorShadowEnable = enable;
    }

    public void setDecoratorShadow(ViewFocusDecorator decoratorShadow) {
        this.decoratorShadow = decoratorShadow;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The shadow is drawn before super.drawChild, so it lies beneath each child. It is drawn
        // for every child, not only the focused one, and decoratorShadow must be set before this
        // is enabled.
        if(drawDecoratorShadowEnable){
            // Clearing first keeps the previous child's rect from carrying over into this child's
            // bounds.
            mShadowRect.setEmpty();
            child.getFocusedRect(mShadowRect);
            offsetDescendantRectToMyCoords(child, mShadowRect);
            // The shadow decorator turns the child's rect into frame bounds and stores them as its
            // drawing bounds before it draws.
            decoratorShadow.getDrawingBounds().set(decoratorShadow.getFrameBounds(mShadowRect));
            decoratorShadow.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
