/*
 * Holds one TRACK_VIDEO row for TrackVideoDao: id stays null on a new object until the DAO stores
 * the row id after insert, and dateItem holds the DATE_ITEM text, which may be null.
 */
package com.lordara.video.search.greendao;

// Entity of the TRACK_VIDEO table (greenDAO 2.x generated-code form).
public class TrackVideo {

    private Long id;
    private String dateItem;

    public TrackVideo() {
    }

    public TrackVideo(Long id) {
        this.id = id;
    }

    public TrackVideo(Long id, String dateItem) {
        this.id = id;
        this.dateItem = dateItem;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDateItem() {
        return dateItem;
    }

    public void setDateItem(String dateItem) {
        this.dateItem = dateItem;
    }

}
