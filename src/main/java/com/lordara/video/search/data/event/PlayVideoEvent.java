/*
 * Bundles an int udpSrc, a srcDetail string and a MultiSrcVideo in public fields.
 */
package com.lordara.video.search.data.event;

import com.lordara.video.search.data.bean.MultiSrcVideo;

public class PlayVideoEvent {
    public int udpSrc;
    public String srcDetail;
    public MultiSrcVideo video;

    public PlayVideoEvent(int udpSrc, String srcDetail, MultiSrcVideo video) {
        this.udpSrc = udpSrc;
        this.srcDetail = srcDetail;
        this.video = video;
    }

    /**
     * Only srcDetail is wrapped in single quotes; a null srcDetail prints as 'null' and a null
     * video as "video=null".
     */
    @Override
    public String toString() {
        return "PlayVideoEvent{" +
                ", udpSrc=" + udpSrc +
                ", srcDetail='" + srcDetail + '\'' +
                ", video=" + video +
                '}';
    }
}
