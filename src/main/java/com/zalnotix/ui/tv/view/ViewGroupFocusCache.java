/*
 * Tracks focus entering and leaving a container and reports each change to registered listeners.
 * requestChildFocus handles a child gaining focus, focusSearch examines the result of a focus
 * search, and resetCacheState marks focus as gone. All three share isFocusDetached, which is set
 * when focus leaves and cleared on the first arrival, so attach events fire once per entry. With
 * caching on, the index of the last focused child is kept so that requestChildFocus can move focus
 * back to it.
 */
package com.zalnotix.ui.tv.view;

import android.view.View;
import android.view.ViewGroup;

import com.zalnotix.ui.tv.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ViewGroupFocusCache {

    /**
     * Matches what indexOfChild returns for a view that is not a direct child. getChildAt returns
     * null for this index, so a cleared cache falls back to the requested view.
     */
    private static final int NO_POSITION = -1;
    private ViewGroup attachedClient;
    private boolean mCacheFocusPositionEnable;
    /**
     * Starts true so that the first requestChildFocus counts as focus entering and fires the
     * attach events.
     */
    private boolean isFocusDetached = true;
    private int mCacheFocusPosition = NO_POSITION;
    private View currentFocus;
    private List<OnChildFocusChangeListener> mOnChildFocusChangeListeners;

    public ViewGroupFocusCache(ViewGroup attachedClient) {
        this.attachedClient = attachedClient;
    }

    public void setCacheFocusPositionEnable(boolean cacheFocusPositionEnable) {
        mCacheFocusPositionEnable = cacheFocusPositionEnable;
    }

    /**
     * If ViewHelper.isChild reports newBoundary inside attachedClient, the cached index is
     * cleared. Otherwise, with caching on, the index of currentFocus is stored, which is -1 if it
     * is not a direct child. Listeners then get currentFocus as the first argument and null as the
     * second.
     */
    public void resetCacheState(View newBoundary) {
        isFocusDetached = true;
        if (ViewHelper.isChild(newBoundary, attachedClient)) {
            mCacheFocusPosition = NO_POSITION;
        } else {
            if (mCacheFocusPositionEnable && currentFocus != null) {
                mCacheFocusPosition = attachedClient.indexOfChild(currentFocus);
            }
        }
        if (currentFocus != null && ViewHelper.isChild(currentFocus, attachedClient)) {
            dispatchOnChildFocused(null, currentFocus);
        }
    }

    /**
     * Only the first call after a detach notifies listeners. With caching on and a stored index
     * that names an existing child, focus is moved to that child and it is reported instead of the
     * requested view. A missing child falls back to currentFocus.
     */
    public void requestChildFocus(View currentFocus) {
        this.currentFocus = currentFocus;
        if (mCacheFocusPositionEnable) {
            if (isFocusDetached) {
                isFocusDetached = false;
                View childFocus = attachedClient.getChildAt(mCacheFocusPosition);
                if (childFocus != null) {
                    childFocus.requestFocus();
                    dispatchOnChildFocused(childFocus, null);
                    dispatchOnFocusAttached(childFocus, true);
                } else {
                    dispatchOnChildFocused(currentFocus, null);
                    dispatchOnFocusAttached(currentFocus, true);
                }
            }
        } else {
            if (isFocusDetached) {
                isFocusDetached = false;
                dispatchOnChildFocused(currentFocus, null);
                dispatchOnFocusAttached(currentFocus, true);
            }
        }
    }

    /**
     * While focus is attached and the two views differ, listeners get focused and
     * focusSearchInput, with null in place of focused when it lies outside attachedClient. A
     * non-null focused outside the container marks focus detached, caches the index of
     * focusSearchInput when caching is on, and sends onFocusAttached(false). Any other result,
     * null included, marks focus attached. focused is returned unchanged.
     */
    public View focusSearch(View focused, View focusSearchInput) {
        if (!isFocusDetached && focused != null && focused != focusSearchInput) {
            //switch focus in container
            if (ViewHelper.isChild(focused, attachedClient)) {
                dispatchOnChildFocused(focused, focusSearchInput);
            } else {
                dispatchOnChildFocused(null, focusSearchInput);
            }
        }

        if (focused != null && !ViewHelper.isChild(focused, attachedClient)) {
            isFocusDetached = true;
            if (mCacheFocusPositionEnable) {
                mCacheFocusPosition = attachedClient.indexOfChild(focusSearchInput);
            }
            dispatchOnFocusAttached(focusSearchInput, false);
        }
        else {
            isFocusDetached = false;
        }
        return focused;
    }

    /**
     * Loops over a copy so a listener may add or remove listeners during its callback. Null
     * entries, which the add method accepts, are skipped.
     */
    public void dispatchOnChildFocused(View oldFocus, View newFocus) {
        if (mOnChildFocusChangeListeners != null) {
            List<OnChildFocusChangeListener> listeners = new ArrayList<>(mOnChildFocusChangeListeners);
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                OnChildFocusChangeListener focusChangeListener = listeners.get(i);
                if (focusChangeListener == null) continue;
                focusChangeListener.onChildFocused(oldFocus, newFocus);
            }
        }
    }

    public void dispatchOnFocusAttached(View child, boolean hasFocus) {
        if (mOnChildFocusChangeListeners != null) {
            List<OnChildFocusChangeListener> listeners = new ArrayList<>(mOnChildFocusChangeListeners);
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                OnChildFocusChangeListener focusChangeListener = listeners.get(i);
                if (focusChangeListener == null) continue;
                focusChangeListener.onFocusAttached(child, hasFocus);
            }
        }
    }

    /**
     * Duplicates are kept, and each one is called once per event.
     */
    public void addOnChildFocusChangeListener(OnChildFocusChangeListener onChildFocusChangeListener) {
        if (mOnChildFocusChangeListeners == null) {
            mOnChildFocusChangeListeners = new ArrayList<>();
        }
        mOnChildFocusChangeListeners.add(onChildFocusChangeListener);
    }

    public void removeOnChildFocusChangeListener(OnChildFocusChangeListener onChildFocusChangeListener) {
        if (mOnChildFocusChangeListeners != null) {
            mOnChildFocusChangeListeners.remove(onChildFocusChangeListener);
        }
    }

    public void clearOnChildFocusChangeListener() {
        if (mOnChildFocusChangeListeners != null) {
            mOnChildFocusChangeListeners.clear();
        }
    }


    public interface OnChildFocusChangeListener {
        void onChildFocused(View oldFocus, View newFocus);

        void onFocusAttached(View child, boolean hasFocus);
    }
}
