/*
 * Vertically scrolling frame layout whose children are grouped into scraps through
 * ScrapLayout.LayoutParams. Each layout pass rebuilds the content height and a map from scrap
 * index to that scrap's mAutoScrollTop. D-pad presses the children leave unhandled go to
 * executeKeyEvent. It finds the next focusable view with FocusFinder, works out a scroll delta in
 * computeScrollDistance, animates it with a Scroller stepped in computeScroll, and moves focus.
 * Entering another scrap notifies OnScrapChangeListeners, scrollToScrap jumps between stored scrap
 * tops, and computeFinalRect predicts where a view will sit once scrolling ends.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import com.zalnotix.tvlayout.TvFrameLayoutCompat;
import com.zalnotix.tvlayout.TvScaledFrameLayout;
import com.zalnotix.ui.base.util.LogHelper;
import com.zalnotix.ui.tv.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ScrapLayout extends TvFrameLayoutCompat {

    public static final String TAG = ScrapLayout.class.getSimpleName();
    /**
     * Receives the delta of each key-driven scroll.
     */
    public ScrapLayout.OnScrollChangeListener onScrollChangeListener;
    private Scroller mScroller;
    private Rect mTempRect;
    /**
     * Bottom of the lowest child plus its bottom margin and this view's bottom padding, rebuilt in
     * onLayout; it caps downward scrolls.
     */
    private int mClientRealHeight;
    /**
     * Set in onLayout; true only when the content is taller than this view. Key scrolling and the
     * scroll handling in computeFinalRect depend on it.
     */
    private boolean isCanScroll;
    /**
     * Extra distance added to downward scrolls and subtracted from upward ones, so the focused
     * view stops short of the edge.
     */
    private int mScrollOffset;

    private List<OnScrapChangeListener> mOnScrapChangeListeners;
    /**
     * Scrap of the most recently focused child or the last scrollToScrap target; 0 until either
     * happens.
     */
    public int mCurrentScrapPosition;

    public static class LayoutParams extends TvScaledFrameLayout.FrameMarginParams {

        /**
         * Children with the same scrapIndex form one scrap.
         */
        public int scrapIndex;
        /**
         * Scroll Y used when focus lands near this scrap's top, and the target of scrollToScrap.
         */
        public int mAutoScrollTop;

        public LayoutParams(int scrapIndex, int mAutoScrollTop, int margin, int leftMargin, int topMargin, int rightMargin){
            super(margin, leftMargin, topMargin, rightMargin);
            this.scrapIndex = scrapIndex;
            this.mAutoScrollTop = mAutoScrollTop;
        }

        @Override
        public String toString() {
            return "LayoutParams{" +
                    "scrapIndex=" + scrapIndex +
                    ", mAutoScrollTop=" + mAutoScrollTop +
                    "}";
        }
    }

    /**
     * Maps scrapIndex to mAutoScrollTop; when children of one scrap disagree, the last child in
     * order wins, and SparseIntArray.get yields 0 for an index never stored.
     */
    private SparseIntArray mScrapeTopArray = new SparseIntArray();
    /**
     * Milliseconds, the Scroller's unit.
     */
    private static final int DEFAULT_DURATION = 500;


    public ScrapLayout(Context context) {
        super(context);
        init();
    }

    public ScrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mTempRect = new Rect();
        mScroller = new Scroller(getContext());
    }

    public void setScrollOffset(int offset){
        mScrollOffset = offset;
    }

    public int getMaxScrollDistance(){
        // 0 when the content fits or there are no children; otherwise content height minus view
        // height, e.g. 2400 - 1080 = 1320.
        return isCanScroll && getChildCount() > 0 ? (mClientRealHeight - getHeight()) : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reset first so values from removed or moved children do not carry over.
        mClientRealHeight = 0;
        mScrapeTopArray.clear();
        getClientRealHeight();
    }



    private void getClientRealHeight(){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++){
            View v = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
            if(mScrapeTopArray.get(layoutParams.scrapIndex) != layoutParams.mAutoScrollTop){
                mScrapeTopArray.put(layoutParams.scrapIndex, layoutParams.mAutoScrollTop);
            }
            // getBottom is already in this view's coordinates, so only padding and margin are
            // added.
            int bottom = v.getBottom() + getPaddingBottom();
            bottom += layoutParams.bottomMargin;
            mClientRealHeight = Math.max(mClientRealHeight, bottom);
        }
        // Compared with the height at this layout pass.
        isCanScroll = mClientRealHeight > getHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and normal focus handling see the key first; only unhandled keys trigger
        // scrolling here.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    public boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Cleared so a failed search leaves no rectangle from an earlier key.
        mTempRect.setEmpty();
        // Acts only on key-down presses while the content can scroll; each D-pad key maps to its
        // focus direction.
        if(isCanScroll && event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (!handled) handled = doScroll(FOCUS_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (!handled) handled = doScroll(FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!handled) handled = doScroll(FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!handled) handled = doScroll(FOCUS_RIGHT);
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }


    public boolean doScroll(int direction) {

        boolean handled = false;

        // Focus held by this layout itself counts as none, so FocusFinder searches from the edge
        // for the given direction.
        View source = findFocus();
        if (source == this) {
            source = null;
        }

        View nextFocused = FocusFinder.getInstance().findNextFocus(this, source, direction);
        if (nextFocused == null) {
            // Returning false lets the key keep travelling when nothing lies in that direction.
            return false;
        }


        if (ViewHelper.isChild(nextFocused, this)) {
            // The drawing rect starts in the view's own coordinates; after the offset below it is
            // in this layout's content coordinates, which computeScrollDistance compares with
            // getScrollY.
            nextFocused.getDrawingRect(mTempRect);
            // Move the rectangle into this layout's coordinate system
            offsetDescendantRectToMyCoords(nextFocused, mTempRect);
            int scrollDelta = computeScrollDistance(mTempRect, nextFocused);
            // The scroll starts before focus moves, and listeners get the delta even when it is 0.
            smoothScrollBy(0, scrollDelta);
            if (onScrollChangeListener != null) {
                onScrollChangeListener.onScrollChange(scrollDelta);
            }
            nextFocused.requestFocus(direction);
        }else{
            LogHelper.showLog(this, "is not child view Of Screen");
        }
        // True even when the found view is not a descendant and nothing scrolls, so the key is
        // still consumed.
        handled = true;

        return handled;
    }

    public interface OnScrollChangeListener {
        /**
         * 滑动处理
         */
        void onScrollChange(int offset);
    }

    public final void smoothScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy, DEFAULT_DURATION);
    }

    public final void smoothScrollBy(int dx, int dy, int duration) {
        if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }

        // Starts from the current scroll position and computeScroll applies it frame by frame, so
        // a second call restarts from wherever the first animation had reached.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }
    /**
     * Climbs to the ancestor that is a direct child of this layout, whose params carry the scrap
     * data; null for a null view or when that child's params are another type.
     */
    private LayoutParams getChildLayoutParams(View v) {
        if (v == null) {
            return null;
        } else {
            while (v.getParent() != null
                    && (v.getParent() instanceof View)
                    && v.getParent() != this) {
                v = (View) v.getParent();
            }
            return (v.getLayoutParams() instanceof LayoutParams) ?
                    (LayoutParams) v.getLayoutParams() : null;
        }
    }

    /**
     * Returns the vertical scroll needed to show focusedRect, and also updates the current scrap
     * and notifies listeners on a scrap change. Worked case: height 1000, scrollY 0, offset 50,
     * autoTop 0, content 2000, rect 1100..1300 takes the second branch: 1300 - 1000 + 50 = 350,
     * under the cap 2000 - 1000.
     */
    protected int computeScrollDistance(Rect focusedRect, View forbidFocusView) {

        int scrollDelta = 0;

        if (getChildCount() == 0) {
            return scrollDelta;
        }

        final LayoutParams lp = getChildLayoutParams(forbidFocusView);

        if (lp == null) {
            return scrollDelta;
        }

        // Listeners see the new params before mCurrentScrapPosition changes, so during the
        // callback it still holds the old scrap.
        if(lp.scrapIndex != mCurrentScrapPosition){
            dispatchScrapChange(lp);
            mCurrentScrapPosition = lp.scrapIndex;
        }

        int height = getHeight();
        int screenTop = getScrollY();
        int screenBottom = screenTop + height;

        // Focused view is the top most
        if (focusedRect.bottom + mScrollOffset - lp.mAutoScrollTop <= height) {
            // The view fits within one screen height below its scrap's top, so the scroll goes to
            // mAutoScrollTop itself, never above scroll position 0.
            scrollDelta -= (screenTop - lp.mAutoScrollTop);
            scrollDelta = Math.max(scrollDelta, -getScrollY());
        }
        // Focused view is the bottom most
        else if (focusedRect.bottom + mScrollOffset > screenBottom && focusedRect.top > screenTop) {
            // Reached when the view's bottom plus the offset passes the screen bottom while its
            // top is below the screen top; views taller than the screen align their top, others
            // their bottom.
            if (focusedRect.height() > height) {
                // Align to top
                scrollDelta += (focusedRect.top - screenTop);
            } else {
                // Align to bottom
                scrollDelta += (focusedRect.bottom - screenBottom);
            }
            scrollDelta += mScrollOffset;
            // Caps the scroll so the screen bottom never passes the content bottom.
            scrollDelta = Math.min(scrollDelta, mClientRealHeight - screenBottom);
        }
        // The top most is partially cut off
        else if (focusedRect.top - mScrollOffset < screenTop && focusedRect.bottom < screenBottom) {
            // Reached when the view's top minus the offset is above the screen top while its
            // bottom is on screen; the alignment is mirrored, then the offset scrolls further up.
            if (focusedRect.height() > height) {
                // Align to Bottom
                scrollDelta -= (screenBottom - focusedRect.bottom);
            } else {
                // Align to Top
                scrollDelta -= (screenTop - focusedRect.top);
            }
            scrollDelta -= mScrollOffset;
            // Never scrolls above position 0.
            scrollDelta = Math.max(scrollDelta, -getScrollY());
        }
        return scrollDelta;
    }

    @Override
    public void computeScroll() {
        // Runs on each draw; scrolling and invalidating repeat until the Scroller reports it is
        // finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Adds the left and top margins of each ancestor between child and this layout, but not the
     * child's own; each such ancestor must use MarginLayoutParams or the cast fails.
     */
    private void getOffsetRect(View child, Rect rect) {

        View actualChild = child;
        ViewParent actualParent = child.getParent();
        while (actualParent != null && actualParent instanceof View && actualParent != this) {
            actualChild = (View) actualParent;
            actualParent = actualChild.getParent();

            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) actualChild.getLayoutParams();
            rect.offset(marginLayoutParams.leftMargin, marginLayoutParams.topMargin);
        }
    }

    /**
     * Predicts v's on-screen rectangle: its margin box from layout params, widened by sx of its
     * size (sx/2 per side) and shifted by ancestor margins. Example: width 200 and sx 0.1 give oX
     * 10, so left = leftMargin - 10 + getLeft(). When the content can scroll, the rectangle also
     * moves by the scroll, and a new scroll may be started.
     */
    public Rect computeFinalRect(View v, float sx){
        if (v == null) {
            return null;
        }else{
            MarginLayoutParams marginLayoutParams = ((MarginLayoutParams)v.getLayoutParams());
            int width = marginLayoutParams.width;
            int height = marginLayoutParams.height;
            int oX = (int) (width * sx / 2f);
            int oY = (int) (height * sx / 2f);
            int left = sx == 0 ? marginLayoutParams.leftMargin + getLeft() : marginLayoutParams.leftMargin - oX + getLeft();
            int top = sx == 0 ? marginLayoutParams.topMargin : marginLayoutParams.topMargin - oY;
            int right = sx == 0 ? marginLayoutParams.leftMargin + width + getLeft() : marginLayoutParams.leftMargin + width + oX + getLeft();
            int bottom = sx == 0 ? marginLayoutParams.topMargin + height : marginLayoutParams.topMargin + height + oY;
            Rect rect = new Rect(left, top, right, bottom);
            getOffsetRect(v, rect);
            if (isCanScroll){
                // With no scroll running, computes and starts the scroll v needs (which can also
                // notify scrap listeners), then subtracts both that delta and the current scroll
                // Y.
                if(mScroller.isFinished()){
                    mTempRect.setEmpty();
                    v.getDrawingRect(mTempRect);
                    offsetDescendantRectToMyCoords(v, mTempRect);
                    int scrollDelta = computeScrollDistance(mTempRect, v);
                    if(scrollDelta != 0){
                        smoothScrollBy(0, scrollDelta, DEFAULT_DURATION);
                    }
                    int scrollY = getScrollY();
                    rect.top = rect.top - scrollDelta - scrollY;
                    rect.bottom = rect.bottom - scrollDelta - scrollY;
                }else{
                    // While a scroll runs, the Scroller's end position is used as the final scroll
                    // Y, and no new scroll starts.
                    rect.top -= mScroller.getFinalY();
                    rect.bottom -= mScroller.getFinalY();
                }
            }
            return rect;
        }

    }

    private void dispatchScrapChange(LayoutParams lp) {
        // No-op until a listener has been added.
        if (mOnScrapChangeListeners != null) {
            for (OnScrapChangeListener l : mOnScrapChangeListeners) {
                l.onScrapChange(lp);
            }
        }
    }

    /**
     * Scrolls straight to the stored top of scrapPosition without moving focus or notifying
     * listeners; an index never stored counts as top 0. Nothing happens if it is already current.
     */
    public void scrollToScrap(int scrapPosition){
        if(mCurrentScrapPosition != scrapPosition){
            int scrollDelta = 0;
            int height = getHeight();
            int screenTop = getScrollY();
            if(mCurrentScrapPosition < scrapPosition){
                int scrapTop = mScrapeTopArray.get(scrapPosition);
                scrollDelta = scrapTop - screenTop;
                // Forward moves are capped at the content end: content 3000, height 1000, scrollY
                // 500 and stored top 2500 give 2000, capped to 3000 - 1500 = 1500.
                scrollDelta = Math.min(scrollDelta, mClientRealHeight - (height + screenTop));
            }else if(mCurrentScrapPosition > scrapPosition){
                int scrapTop = mScrapeTopArray.get(scrapPosition);
                scrollDelta -= (screenTop - scrapTop);
                // Backward moves never go above position 0.
                scrollDelta = Math.max(scrollDelta, -getScrollY());
            }
            smoothScrollBy(0, scrollDelta, DEFAULT_DURATION);
            mCurrentScrapPosition = scrapPosition;
        }
    }


    public interface OnScrapChangeListener {
        void onScrapChange(LayoutParams lp);
    }
    /**
     * The list is created on first add, and a listener already present is not added again.
     */
    public void addOnPageChangeListener(OnScrapChangeListener onPageChangeListener) {
        if (mOnScrapChangeListeners == null) {
            mOnScrapChangeListeners = new ArrayList<OnScrapChangeListener>();
        }
        if(!mOnScrapChangeListeners.contains(onPageChangeListener)){
            mOnScrapChangeListeners.add(onPageChangeListener);
        }
    }

    public void removeOnPageChangeListener(OnScrapChangeListener onPageChangeListener) {
        if (mOnScrapChangeListeners != null && mOnScrapChangeListeners.contains(onPageChangeListener)) {
            mOnScrapChangeListeners.remove(onPageChangeListener);
        }
    }

    public void clearOnPageChangeListeners() {
        if (mOnScrapChangeListeners != null) {
            mOnScrapChangeListeners.clear();
        }
    }

}
