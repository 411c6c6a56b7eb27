package com.lordara.video.search.business.subject;

import com.lordara.video.search.data.SubjectItem;

import java.util.List;

/**
 * A subject content view that shows a list of subject items and returns the item at a position.
 */
public interface SubjectDataView {
    void setData(List<SubjectItem> datas);

    SubjectItem getItem(int index);
}
