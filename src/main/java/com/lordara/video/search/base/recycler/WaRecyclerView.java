/*
 * Routes focus search to the layout manager's d(focused, direction) first, and uses the default
 * search only when that returns null.
 */
package com.lordara.video.search.base.recycler;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;

import com.lordara.video.search.utils.Logger;

public class WaRecyclerView extends android.support.v7.widget.RecyclerView{

    /**
     * 先交给 LayoutManager 查找下一个焦点，找不到时再走默认的查找逻辑
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View view = getLayoutManager().d(focused, direction);
        if (view == null) {
            // The log line runs a second, separate FocusFinder search on each fallback only to
            // print its result.
            Logger.log("WaGridLayoutManager", "focusSearch: " + FocusFinder.getInstance().findNextFocus(this, focused, direction));
            view = super.focusSearch(focused, direction);
        }
        return view;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    protected WaRecyclerView(Context context) {
        super(context);
    }

}
