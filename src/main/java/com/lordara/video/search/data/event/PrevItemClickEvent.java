/*
 * Wraps one PrevItem in a public field assigned by the constructor.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.PrevItem;

public class PrevItemClickEvent {

    public PrevItem item;

    public PrevItemClickEvent(PrevItem item) {
        this.item = item;
    }
}
