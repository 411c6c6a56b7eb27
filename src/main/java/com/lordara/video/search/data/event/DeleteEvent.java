/*
 * Bundles a count, a SearchItem, a position and a child flag in public fields.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.SearchItem;

public class DeleteEvent {
    public int mDeleteCount;
    public SearchItem mSearchItem;
    public int mPosition;
    public boolean isChild;

    public DeleteEvent(int infoIndex, SearchItem searchItem, int position, boolean isChild) {
        // The first argument, named infoIndex, is what gets stored as mDeleteCount.
        mDeleteCount = infoIndex;
        mSearchItem = searchItem;
        mPosition = position;
        this.isChild = isChild;
    }
}
