/*
 * Draws a focus frame (a ViewFocusDecorator) on an attached view and animates it as focus moves: a
 * fade-in and reshape on the new focus with mDecorator, a fade-out on the old focus with
 * mExtraDecorator, an instant or eased slide, and a shake. Each animation is an ObjectAnimator
 * that drives an int frame from 0 to mMaxFrame into a setter, which recomputes the decorator's
 * drawing bounds and posts an invalidate. The host then paints through drawDecorator and
 * drawExtraDecorator. DrawStateListeners may reshape the target rect in onDraw, and that change is
 * what the show and hide animations play out. setAttachedView and setViewFocusDecorator must come
 * first, and the slide and the shake share mCurrentRect and mDeltaRect, so starting one overwrites
 * the other's start and offsets.
 */
package com.zalnotix.ui.tv.graphics;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Property;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.zalnotix.ui.base.util.LogHelper;
import com.zalnotix.ui.tv.widget.layout.FocusDecoratorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * View 焦点绘制者，其持有 View 焦点装饰器实现 View 焦点缓慢移动效果
 */
public class ViewFocusDrawer {

    private static final String TAG = ViewFocusDrawer.class.getSimpleName();

    /**
     * Default duration in milliseconds used by smoothScrollTo(Rect).
     */
    private static final int mDuration = 250; // 缓慢移动时长

    private static final int MAX_ALPHA = 255; // 最大的 alpha 值

    /**
     * Resolution of every animation here, not a count of drawn frames: each animator maps its
     * progress onto the ints 0..mMaxFrame, and each setter divides by this value to get a
     * fraction.
     */
    private static final int DEFAULT_MAX_FRAME = 40; // 缓慢移动的最大帧数

    private ViewFocusDecorator mDecorator; // View 焦点装饰器

    /**
     * Only the hide animation uses it, so the old focus can fade out here while mDecorator fades
     * in on the new focus at the same time.
     */
    private ViewFocusDecorator mExtraDecorator; // 额外的作用在 View 焦点装饰器不影响本身对其的操作

    private View mView; // 绘制焦点装饰器所在 View，一般传入 ViewGroup

    /**
     * Last views passed to hideByAnim and showByAnim; they are handed to the frame listener on
     * each hide or show frame.
     */
    private View oldFocus;

    private View newFocus;

    private List<DrawStateListener> mDrawStateListeners; // 绘制流程监听器

    private Rect mTargetRect; // 焦点装饰器绘制区域

    private Rect mOriginalRect; // 焦点装饰器原始区域

    /**
     * The rect as it stood after onPreDraw and before listeners' onDraw, which is the shape the
     * show animation starts from.
     */
    private Rect mAnimAlphaTargetRect = new Rect(); // 焦点绘制执行动画时目标区域

    private Rect mAnimAlphaOriginalRect = new Rect(); // 焦点绘制执行动画时原始区域

    private Rect currentTargetRect = new Rect(); // 焦点绘制执行动画时当前目标绘制区域

    private Rect currentOriginalRect = new Rect(); // 焦点绘制执行动画时当前动画原始区域

    private long showDuration = 300; // 显示动画持续时间

    private long hideDuration = 300; // 隐藏动画持续时间

    private TimeInterpolator showInterpolator = new LinearInterpolator(); // 显示动画时间插值器

    private TimeInterpolator hideInterpolator = new LinearInterpolator(); // 隐藏动画时间插值器

    private ObjectAnimator mShakeAnim; // 抖动动画

    private TimeInterpolator shakeInterpolator = new CycleInterpolator(2); // 抖动时间插值器

    private int shakeAnimDuration = 500; // 抖动动画持续时间

    private int mMaxFrame = DEFAULT_MAX_FRAME; // 移动过程最大帧

    /**
     * In smoothScrollTo this holds the offset per frame unit; in shake it holds the whole offset,
     * and each setter reads it to match.
     */
    private RectF mDeltaRect = new RectF(); // 焦点偏移实体

    /**
     * Bounds at the start of a slide or shake; each frame is computed from here and not from the
     * previous frame.
     */
    private Rect mCurrentRect = new Rect(); // 当前缓慢移动区域

    private int mShakeX, mShakeY; // 抖动的X和Y方向偏移量

    private Interpolator mInterpolator = new DecelerateInterpolator(); // 时间插值器

    private ObjectAnimator showAnimator; // 显示动画对象

    private ObjectAnimator hideAnimator; // 隐藏动画对象

    private ObjectAnimator mScrollAnim; // 缓慢移动动画对象

    /**
     * get always returns 0, which does no harm because each animator built on this property is
     * given both a start and an end value, so no start value is read from the getter.
     */
    private static final Property<ViewFocusDrawer, Integer> FRAME_RECT =
            new Property<ViewFocusDrawer, Integer>(Integer.class, "frameRect") {
                @Override
                public Integer get(ViewFocusDrawer object) {
                    return 0;
                }

                @Override
                public void set(ViewFocusDrawer object, Integer value) {
                    object.setFrameRect(value);
                }
            };

    private static final Property<ViewFocusDrawer, Integer> SHAKE_RECT =
            new Property<ViewFocusDrawer, Integer>(Integer.class, "shakeRect") {
                @Override
                public Integer get(ViewFocusDrawer object) {
                    return 0;
                }

                @Override
                public void set(ViewFocusDrawer object, Integer value) {
                    object.setShakeRect(value);
                }
            };

    /**
     * How far listeners' onDraw moved each edge inward, positive meaning shrink; the show
     * animation applies this gradually.
     */
    private Rect showInsetRect = new Rect(); // 显示动画时需要的视图扩展区域

    private Rect hideInsetRect = new Rect(); // 隐藏动画时需要的视图扩展区域

    private FocusDecoratorLayout.AnimFrameListener animFrameListener;

    private View shakeView; // 要做晃动动画的view

    /**
     * Counts setShakeRect calls within one shake run; shake resets it to -1, so the first frame
     * reports 0.
     */
    private int frameIndex;

    private FocusDecoratorLayout.AnimShakeListener shakeListener;

    public void setShowDuration(long duration){
        this.showDuration = duration;
    }

    public void setHideDuration(long duration){
        this.hideDuration = duration;
    }

    public void setShowInterpolator(TimeInterpolator interpolator){
        showInterpolator = interpolator;
    }

    public void setHideInterpolator(TimeInterpolator interpolator){
        hideInterpolator = interpolator;
    }

    public void setShakeInterpolator(TimeInterpolator interpolator){
        shakeInterpolator = interpolator;
    }

    public void setShakeAnimDuration(int duration){
        shakeAnimDuration = duration;
    }

    public int getShakeAnimDuration(){
        return shakeAnimDuration;
    }

    /**
     * 设置焦点绘制作用的 View
     */
    public void setAttachedView(View view) {
        // ViewGroups skip onDraw by default, so the flag is cleared to let postInvalidate lead to
        // a draw. mView is used without a null check by every animation setter, so call this
        // before any animation.
        mView = view;
        if (mView.willNotDraw()) {
            mView.setWillNotDraw(false);
        }
    }

    /**
     * 设置 View 焦点装饰器
     */
    public void setViewFocusDecorator(ViewFocusDecorator decorator) {
        mDecorator = decorator;
    }

    /**
     * 设置额外的作用在 View 焦点装饰器不影响本事操作
     */
    public void setExtraDecorator(ViewFocusDecorator decorator) {
        mExtraDecorator = decorator;
    }

    /**
     * 绘制焦点动画
     */
    public void showByAnim(View view, Rect rect) {
        // Without a decorator the call does nothing, and newFocus and mTargetRect keep their
        // previous values.
        if (mDecorator != null) {
            newFocus = view;
            mTargetRect = rect;
            if (mTargetRect != null) {
                dispatchOnPreDraw(true, mTargetRect);
                mAnimAlphaTargetRect.set(mTargetRect);
                // Snapshot of the edges before listeners get onDraw; listeners may change
                // mTargetRect in place, and the difference is taken afterwards.
                int left = mTargetRect.left, top = mTargetRect.top, right = mTargetRect.right, bottom = mTargetRect.bottom;
                dispatchOnDraw(true, mTargetRect);
                // Example: if a listener insets each edge by 10, all four inset values become 10.
                // With a null rect the previous insets are kept.
                showInsetRect.left = mTargetRect.left - left;
                showInsetRect.top = mTargetRect.top - top;
                showInsetRect.right = right - mTargetRect.right;
                showInsetRect.bottom = bottom - mTargetRect.bottom;
            }
            // Cancelling first keeps two show animators from writing the same bounds and alpha.
            if(showAnimator != null && showAnimator.isRunning()){
                showAnimator.cancel();
            }
            // The property name is resolved by reflection to setShowByAnim(int), so renaming that
            // method stops the animation from updating.
            showAnimator = ObjectAnimator.ofInt(this, "showByAnim", 0, mMaxFrame).setDuration(showDuration);
            showAnimator.setInterpolator(showInterpolator);
            showAnimator.start();
        }
    }

    public void setShowByAnim(int frame) {
        // Example: frame 20 of 40 gives percent 0.5, so an inset of 10 becomes an offset of 5 and
        // alpha becomes 127. At frame 40 the rect equals the listener-adjusted target.
        float percent = (float)frame / mMaxFrame;
        int offsetLeftTemp = (int)(showInsetRect.left * percent);
        int offsetTopTemp = (int)(showInsetRect.top * percent);
        int offsetRightTemp = (int)(showInsetRect.right * percent);
        int offsetBottomTemp = (int)(showInsetRect.bottom * percent);
        if (mTargetRect != null) {
            float alphaPercent = Math.min(1f, percent);
            mDecorator.setAlpha((int) (MAX_ALPHA * alphaPercent));
            currentTargetRect.setEmpty();
            currentTargetRect.set(mAnimAlphaTargetRect);
            currentTargetRect.left = currentTargetRect.left + offsetLeftTemp;
            currentTargetRect.top = currentTargetRect.top + offsetTopTemp;
            currentTargetRect.right = currentTargetRect.right - offsetRightTemp;
            currentTargetRect.bottom = currentTargetRect.bottom - offsetBottomTemp;
            // The frame rect is turned into drawing bounds by the decorator, and the view is asked
            // to redraw from any thread.
            mDecorator.getDrawingBounds().set(mDecorator.getFrameBounds(currentTargetRect));
            mView.postInvalidate();
        } else {
            // With no target rect the frame stays invisible for the whole run.
            mDecorator.setAlpha(0);
        }
        LogHelper.showLog(TAG, "setShowByAnim rect:" + currentTargetRect);
        dispatchAnimFrameIncrease(newFocus, percent);
    }

    /**
     * 绘制焦点消失动画
     */
    public void hideByAnim(View view, Rect rect) {
        // Mirrors showByAnim on the extra decorator; nothing happens when no extra decorator is
        // set.
        if (mExtraDecorator != null) {
            oldFocus = view;
            mOriginalRect = rect;
            if (mOriginalRect != null) {
                dispatchOnPreDraw(false, mOriginalRect);
                mAnimAlphaOriginalRect.set(mOriginalRect);
                int left = mOriginalRect.left, top = mOriginalRect.top, right = mOriginalRect.right, bottom = mOriginalRect.bottom;
                dispatchOnDraw(false, mOriginalRect);
                hideInsetRect.left = mOriginalRect.left - left;
                hideInsetRect.top = mOriginalRect.top - top;
                hideInsetRect.right = right - mOriginalRect.right;
                hideInsetRect.bottom = bottom - mOriginalRect.bottom;
            }
            if(hideAnimator != null && hideAnimator.isRunning()){
                hideAnimator.cancel();
            }
            // Runs from mMaxFrame down to 0 and resolves to setHideByAnim(int), so the frame
            // starts at full alpha in the adjusted shape and ends transparent at the original
            // rect.
            hideAnimator = ObjectAnimator.ofInt(this, "hideByAnim", mMaxFrame, 0).setDuration(hideDuration);
            hideAnimator.setInterpolator(hideInterpolator);
            hideAnimator.start();
        }
    }

    public void setHideByAnim(int frame) {
        // Example: frame 10 of 40 gives percent 0.25, so alpha is 63 and each edge keeps a quarter
        // of its inset.
        float percent = (float)frame / mMaxFrame;
        int offsetLeftTemp = (int)(hideInsetRect.left * percent);
        int offsetTopTemp = (int)(hideInsetRect.top * percent);
        int offsetRightTemp = (int)(hideInsetRect.right * percent);
        int offsetBottomTemp = (int)(hideInsetRect.bottom * percent);
        if (mOriginalRect != null) {
            float alphaPercent = Math.max(0f, percent);
            mExtraDecorator.setAlpha((int) (MAX_ALPHA * alphaPercent));
            currentOriginalRect.setEmpty();
            currentOriginalRect.set(mAnimAlphaOriginalRect);
            currentOriginalRect.left = currentOriginalRect.left + offsetLeftTemp;
            currentOriginalRect.top = currentOriginalRect.top + offsetTopTemp;
            currentOriginalRect.right = currentOriginalRect.right - offsetRightTemp;
            currentOriginalRect.bottom = currentOriginalRect.bottom - offsetBottomTemp;
            mExtraDecorator.getDrawingBounds().set(mExtraDecorator.getFrameBounds(currentOriginalRect));
            mView.postInvalidate();
        } else {
            mExtraDecorator.setAlpha(0);
        }
        dispatchAnimFrameDecrease(oldFocus, percent);
    }

    /**
     * 无动画直接改变绘制位置
     */
    public void scrollTo(Rect rect) {
        // Jumps without animation; listeners still get onDraw, which may change rect before the
        // bounds are taken from it. A running slide is not cancelled and may overwrite this on its
        // next frame.
        if (mDecorator != null) {
            dispatchOnDraw(true, rect);
            mDecorator.getDrawingBounds().set(mDecorator.getFrameBounds(rect));
            mView.postInvalidate();
        }
    }

    /**
     * 平滑移动装饰器
     */
    public void smoothScrollTo(Rect rect) {
        smoothScrollTo(rect, mDuration);
    }

    public void smoothScrollTo(Rect rect, int duration) {
        if (mDecorator != null) {
            // drawingBounds is the decorator's live rect, so its current position is copied into
            // mCurrentRect as the fixed start.
            Rect drawingBounds = mDecorator.getDrawingBounds();
            mCurrentRect.set(drawingBounds);
            // The return value is not used; the offsets below are taken from rect as it stands
            // after this call.
            mDecorator.getFrameBounds(rect);
            float xOffset = rect.left - drawingBounds.left;
            float yOffset = rect.top - drawingBounds.top;
            float wOffset = rect.right - drawingBounds.right;
            float hOffset = rect.bottom - drawingBounds.bottom;
            // The offsets are divided by mMaxFrame so that setFrameRect can multiply by the frame
            // number.
            mDeltaRect.set(xOffset / mMaxFrame, yOffset / mMaxFrame, wOffset / mMaxFrame, hOffset / mMaxFrame);
            if (mScrollAnim != null && mScrollAnim.isRunning()) {
                mScrollAnim.cancel();
            }
            // No interpolator is set here, so the animator keeps its default; the easing inside
            // setFrameRect is applied on top of it.
            mScrollAnim = ObjectAnimator.ofInt(this, FRAME_RECT, 0, mMaxFrame).setDuration(duration);
            mScrollAnim.start();
        }
    }

    private void setFrameRect(int frame) {
        Rect drawingBounds = mDecorator.getDrawingBounds();
        float percent = (float) frame / mMaxFrame;
        // The result is frame × per-frame delta × eased fraction. Example with the default
        // DecelerateInterpolator and an offset of 100: frame 20 gives 20 × 2.5 × 0.75 = 37.5,
        // truncated to 37, and frame 40 gives 40 × 2.5 × 1 = 100, reaching the target exactly.
        float curPercent = mInterpolator.getInterpolation(percent);
        int left = (int) (mCurrentRect.left + frame * mDeltaRect.left * curPercent);
        int top = (int) (mCurrentRect.top + frame * mDeltaRect.top * curPercent);
        int right = (int) (mCurrentRect.right + frame * mDeltaRect.right * curPercent);
        int bottom = (int) (mCurrentRect.bottom + frame * mDeltaRect.bottom * curPercent);
        drawingBounds.set(left, top, right, bottom);
        mView.postInvalidate();
    }

    public void shake(int offX, int offY, View view, Rect fromRect, Rect toRect) {
        if(mDecorator != null){
            shakeView = view;
            mShakeX = offX;
            mShakeY = offY;
            // As in smoothScrollTo, the return value is unused and fromRect and toRect are read as
            // they stand after the calls.
            mDecorator.getFrameBounds(fromRect);
            mCurrentRect.set(fromRect);
            mDecorator.getFrameBounds(toRect);
            float leftOffset = toRect.left - fromRect.left;
            float topOffset = toRect.top - fromRect.top;
            float rightOffset = toRect.right - fromRect.right;
            float bottomOffset = toRect.bottom - fromRect.bottom;
            mDeltaRect.set(leftOffset, topOffset, rightOffset, bottomOffset);
            // The animator is built once, so a duration or interpolator set after the first shake
            // does not reach it; later calls only cancel a running shake and restart it.
            if(mShakeAnim == null){
                mShakeAnim = ObjectAnimator.ofInt(this, SHAKE_RECT, 0, mMaxFrame).setDuration(shakeAnimDuration);
                mShakeAnim.setInterpolator(shakeInterpolator);
            }else{
                if(mShakeAnim.isRunning()){
                    mShakeAnim.cancel();
                }
            }
            // Reset before start so the first frame call increments the counter to 0.
            frameIndex = -1;
            mShakeAnim.start();
        }

    }

    private void setShakeRect(int frame){
        frameIndex ++;
        LogHelper.showLog(TAG, "setShakeRect frameIndex:" + frameIndex);
        Rect drawingBounds = mDecorator.getDrawingBounds();
        // With the default CycleInterpolator(2), the frame swings between -mMaxFrame and mMaxFrame
        // over two cycles and ends at 0. At that last frame percent is 0, so the bounds return to
        // fromRect.
        float percent = mInterpolator.getInterpolation((float)frame / mMaxFrame);
        int left = (int)(mCurrentRect.left + mDeltaRect.left * percent);
        int top = (int)(mCurrentRect.top + mDeltaRect.top * percent);
        int right = (int)(mCurrentRect.right + mDeltaRect.right * percent);
        int bottom = (int)(mCurrentRect.bottom + mDeltaRect.bottom * percent);
        drawingBounds.set(left, top, right, bottom);
        mView.postInvalidate();
        // The listener gets the caller's base offsets plus the same scaled left and top deltas
        // that moved the frame, so the shaken view can move in step with it.
        int offsetX = (int)(mShakeX + mDeltaRect.left * percent);
        int offsetY = (int)(mShakeY + mDeltaRect.top * percent);
        dispatchAnimShakeExe(shakeView, offsetX, offsetY, frameIndex);
    }

    /**
     * 绘制焦点装饰器
     */
    public void drawDecorator(Canvas canvas) {
        // Safe to call before a decorator is set; it then draws nothing.
        if (mDecorator != null) {
            mDecorator.draw(canvas);
        }
    }

    /**
     * 绘制额外焦点装饰器
     */
    public void drawExtraDecorator(Canvas canvas) {
        if (mExtraDecorator != null) {
            mExtraDecorator.draw(canvas);
        }
    }

    /**
     * The size is read once before the loop, and null entries are skipped. Listeners receive the
     * live rect, and any change they make is used by the caller.
     */
    private void dispatchOnDraw(boolean animShow, Rect rect) {
        if (mDrawStateListeners != null) {
            for (int i = 0, size = mDrawStateListeners.size(); i < size; i++) {
                DrawStateListener listener = mDrawStateListeners.get(i);
                if (listener != null) {
                    listener.onDraw(animShow, rect);
                }
            }
        }
    }

    private void dispatchOnPreDraw(boolean animShow, Rect rect) {
        if (mDrawStateListeners != null) {
            for (int i = 0, size = mDrawStateListeners.size(); i < size; i++) {
                DrawStateListener listener = mDrawStateListeners.get(i);
                if (listener != null) {
                    listener.onPreDraw(animShow, rect);
                }
            }
        }
    }

    /**
     * The list is created on first add; duplicates are kept, so a listener added twice is called
     * twice.
     */
    public void addDrawStateListener(DrawStateListener listener) {
        if (mDrawStateListeners == null) {
            mDrawStateListeners = new ArrayList<>();
        }
        mDrawStateListeners.add(listener);
    }

    public void removeDrawStateListener(DrawStateListener listener) {
        if (mDrawStateListeners != null) {
            mDrawStateListeners.remove(listener);
        }
    }

    public void clearDrawStateListener() {
        if (mDrawStateListeners != null) {
            mDrawStateListeners.clear();
        }
    }

    public void setAnimFrameListener(FocusDecoratorLayout.AnimFrameListener listener){
        animFrameListener = listener;
    }

    private void dispatchAnimFrameIncrease(View view, float currentFactor){
        if(animFrameListener != null){
            animFrameListener.onAnimFrameIncrease(view, currentFactor);
        }
    }

    private void dispatchAnimFrameDecrease(View view, float currentFactor){
        if(animFrameListener != null){
            animFrameListener.onAnimFrameDecrease(view, currentFactor);
        }
    }

    public void setShakeListener(FocusDecoratorLayout.AnimShakeListener listener){
        shakeListener = listener;
    }

    private void dispatchAnimShakeExe(View view, int offsetX, int offsetY, int frameIndex){
        if(shakeListener != null){
            shakeListener.onAnimShakeExe(view, offsetX, offsetY, frameIndex);
        }
    }

    /**
     * onPreDraw comes before the animation's start rect is captured, and onDraw comes after it, so
     * only changes made in onDraw are animated. animShow is true for show and scrollTo and false
     * for hide.
     */
    public interface DrawStateListener {

        void onDraw(boolean animShow, Rect rect);

        void onPreDraw(boolean animShow, Rect rect);

    }

}
