/*
 * Pairs an int nid with a LayoutHeadResp.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.LayoutHeadResp;

public class LoadHeadRespEvent {
    public LayoutHeadResp headResp;
    /**
     * The sole constructor always overwrites this initial 0.
     */
    public int nid = 0;

    public LoadHeadRespEvent(int nid, LayoutHeadResp headResp) {
        this.nid = nid;
        this.headResp = headResp;
    }
}
