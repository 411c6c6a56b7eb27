package com.lordara.video.search.data.bean;

import java.util.List;

/**
 * One date of the series calendar (zhuiju): its label (format), its release time in epoch
 * seconds (freshTime) and the series of that date. today is local only, set by CatchActivity.
 * Cached whole as Gson JSON by TrackDao.
 */
public class DateItems {
    private String format;
    private long freshTime;
    private boolean today;
    private List<TrackItem> items;

    public String getFormat() {
        return format;
    }

    public long getFreshTime() {
        return freshTime;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public List<TrackItem> getItems() {
        return items;
    }

    public void setItems(List<TrackItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "DateItems{" +
                "format='" + format + '\'' +
                ", freshTime=" + freshTime +
                ", today=" + today +
                ", items=" + items +
                '}';
    }
}
