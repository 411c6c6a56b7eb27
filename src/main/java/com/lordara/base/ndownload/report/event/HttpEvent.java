package com.lordara.base.ndownload.report.event;

/**
 * An HTTP download event (start, success, fail, cancel). All share one UDP event id; the action
 * id tells them apart. The fields are sent as the report's extra data.
 */
public abstract class HttpEvent extends BaseEvent {
    /**
     * UDP event id of the HTTP download events, next to the P2P download events (0x701).
     */
    private static final short EVENT_ID = 0x702;

    int sourcetype;
    String fileid;
    String url;
    int size;

    /**
     * @param sourceType 1 without a P2P file id, 2 with one (DownloadInfo.getSourceType)
     * @param fileId     the P2P file id, or null
     * @param url        the download url
     * @param sizeKb     size in KB
     */
    HttpEvent(int sourceType, String fileId, String url, int sizeKb) {
        this.sourcetype = sourceType;
        this.fileid = fileId;
        this.url = url;
        this.size = sizeKb;
    }

    @Override
    public short eventId() {
        return EVENT_ID;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "actionId=" + actionId() +
                ", sourcetype=" + sourcetype +
                ", fileid='" + fileid + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                '}';
    }
}
