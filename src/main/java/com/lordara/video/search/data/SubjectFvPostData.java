/*
 * Wraps a list of SearchItem objects from the bean package, not the SearchItem in this package, as
 * its only field; it can be built from one item or from a whole list.
 */
package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SubjectFvPostData {
    private final List<SearchItem> list;

    /**
     * Puts the single item into a new one-element ArrayList.
     */
    public SubjectFvPostData(SearchItem item) {
        List<SearchItem> items = new ArrayList<>();
        items.add(item);
        this.list = items;
    }

    public SubjectFvPostData(List<SearchItem> list) {
        // Keeps the caller's list reference, so later changes to that list are seen here.
        this.list = list;
    }
}
