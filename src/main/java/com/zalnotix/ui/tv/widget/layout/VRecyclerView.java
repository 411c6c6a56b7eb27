/*
 * A RecyclerView that routes focus through a ViewGroupFocusCache. focusSearch results and
 * requestChildFocus calls pass through the cache, which calls back into onChildFocused as focus
 * moves. There, both focused views are mapped to this list's direct children. When focus crosses
 * from one item to another, the single deprecated listener is notified first, then the listener
 * list. Requests to bring a child rectangle on screen use the scrollImmediate flag in place of the
 * caller's argument.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zalnotix.ui.tv.util.ViewHelper;
import com.zalnotix.ui.tv.view.ViewGroupFocusCache;

import java.util.ArrayList;
import java.util.List;

public class VRecyclerView extends RecyclerView implements ViewGroupFocusCache.OnChildFocusChangeListener
{
    /**
     * Created in every constructor through init, so it is set before any focus call arrives.
     */
    private ViewGroupFocusCache focusCache;
    private FocusedChildChangeListener focusedChildChangeListener;
    /**
     * Created lazily on the first add; remove and clear do nothing while it is still null.
     */
    private List<FocusedChildChangeListener> mFocusedChildChangeListeners;
    private boolean scrollImmediate = false;
    
    public interface FocusedChildChangeListener
    {
        void onFocusedChildChange(View oldFocusedChild, View newFocusChild);
    }

    public interface OnChildFocusChangeListener extends ViewGroupFocusCache.OnChildFocusChangeListener
    {
    }

    public VRecyclerView(Context context) {
        super(context);
        init();
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        focusCache = new ViewGroupFocusCache(this);
        // This view registers as the cache's own listener so the cache can call onChildFocused.
        // Listeners added later through addOnChildFocusChangeListener go to the same cache.
        focusCache.addOnChildFocusChangeListener(this);
    }

    
    public void addOnChildFocusChangeListener(OnChildFocusChangeListener listener){
        focusCache.addOnChildFocusChangeListener(listener);
    }

    
    public void setCacheFocusPositionEnable(boolean cacheFocusPositionEnable){
        focusCache.setCacheFocusPositionEnable(cacheFocusPositionEnable);
    }
    
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        // The cache receives both the platform's candidate and the current focus, and whatever it
        // returns is where focus goes.
        return focusCache.focusSearch(nextFocus, focused);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Passes the deepest focused view, not the direct child, to the cache.
        focusCache.requestChildFocus(focused);
    }


    @Override
    public void onChildFocused(View currentPreFocus, View currentFocus) {
        View newFocusChild = ViewHelper.getChild(this, currentFocus);
        View oldFocusChild = ViewHelper.getChild(this, currentPreFocus);
        // Notifies only when focus moves between two different items. Moving within one item sends
        // nothing, and so does a move where either view maps to no child, since getChild then
        // returns null.
        if (newFocusChild != null && oldFocusChild != null && newFocusChild != oldFocusChild) {
            if (focusedChildChangeListener != null)
                focusedChildChangeListener.onFocusedChildChange(oldFocusChild, newFocusChild);

            dispatchOnFocusedChildChange(oldFocusChild,newFocusChild);
        }
    }
    
    /**
     * Does nothing; the listener interface requires this method.
     */
    @Override
    public void onFocusAttached(View view, boolean hasFocus) {

    }

    @Deprecated
    public void setFocusedChildChangeListener(FocusedChildChangeListener focusedChildChangeListener) {
        this.focusedChildChangeListener = focusedChildChangeListener;
    }

    public void addFocusedChildChangeListener(FocusedChildChangeListener listener) {
        if (mFocusedChildChangeListeners == null)
            mFocusedChildChangeListeners = new ArrayList<>();
        mFocusedChildChangeListeners.add(listener);
    }

    public void removeFocusedChildChangeListener(FocusedChildChangeListener listener) {
        if (mFocusedChildChangeListeners != null)
            mFocusedChildChangeListeners.remove(listener);
    }

    public void clearFocusedChildChangeListener() {
        if (mFocusedChildChangeListeners != null)
            mFocusedChildChangeListeners.clear();
    }

    public void dispatchOnFocusedChildChange(View oldFocusChild, View newFocusChild) {
        if (mFocusedChildChangeListeners != null) {
            // Iterates over a copy so a callback can add or remove listeners without breaking the
            // loop, and skips null entries, which addFocusedChildChangeListener accepts.
            List<FocusedChildChangeListener> listeners = new ArrayList<>(mFocusedChildChangeListeners);
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                FocusedChildChangeListener focusedChildChangeListener = listeners.get(i);
                if (focusedChildChangeListener!=null)
                    focusedChildChangeListener.onFocusedChildChange(oldFocusChild, newFocusChild);
            }
        }

    }

    
    public void setScrollImmediate(boolean scrollImmediate) {
        this.scrollImmediate = scrollImmediate;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // The caller's immediate argument is discarded: scrollImmediate false means a smooth
        // scroll, and true means a jump.
        return super.requestChildRectangleOnScreen(child, rect, scrollImmediate);
    }
    
    public void resetFocusCacheState(View fromFocusView) {
        focusCache.resetCacheState(fromFocusView);
    }

}
