/*
 * Finds a child view by id and caches it in a SparseArray kept as the parent's tag, so repeated
 * lookups skip findViewById.
 */
package com.lordara.video.search.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 功能：根据view身上的tag缓存和取出View
 */

public class ViewUtils {

    public static <T extends View> T  findView(View view, int id) {
        // The parent's tag must be unset or already this cache; any other tag object causes a
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }


}
