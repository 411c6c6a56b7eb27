/*
 * Wraps one FilterTagsResp in the public field mTagsResp.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.FilterTagsResp;

public class UpdateFilterTagEvent {

    public FilterTagsResp mTagsResp;

    public UpdateFilterTagEvent(FilterTagsResp tagsResp) {
        this.mTagsResp = tagsResp;
    }

    /**
     * The printed label is "tagsResp", not the field name mTagsResp, so search logs for that
     * label.
     */
    @Override
    public String toString() {
        return "UpdateFilterTagEvent{" +
                "tagsResp=" + mTagsResp +
                '}';
    }
}
