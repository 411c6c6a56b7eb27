/*
 * Holds a title and three lists of FilterTagItem options (areas, tags and years). It offers
 * getters and setters for the lists, a completeness check, and Parcelable support so it can be
 * passed between Android components. The title has no accessor and is only reachable as a public
 * field.
 */
package com.lordara.video.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.video.search.data.bean.FilterTagItem;

import java.util.List;

public class FilterTagsResp implements Parcelable {
    public String title;
    public List<FilterTagItem> areas;//地区
    public List<FilterTagItem> tags;//类型
    public List<FilterTagItem> years;//年份

    /**
     * Returns true only when all three lists are non-null and non-empty; the title is not checked.
     * For example, areas with 2 items, tags with 5 and years empty gives false, because one empty
     * list is enough.
     */
    public boolean hasData() {
        return !(tags == null || tags.isEmpty() || areas == null || areas.isEmpty() || years == null || years.isEmpty());
    }

    public List<FilterTagItem> getAreas() {
        return areas;
    }

    public void setAreas(List<FilterTagItem> areas) {
        this.areas = areas;
    }

    public List<FilterTagItem> getTags() {
        return tags;
    }

    public void setTags(List<FilterTagItem> tags) {
        this.tags = tags;
    }

    public List<FilterTagItem> getYears() {
        return years;
    }

    public void setYears(List<FilterTagItem> years) {
        this.years = years;
    }

    @Override
    public String toString() {
        return "FilterTagsResp{" +
                "areas=" + areas +
                ", tags=" + tags +
                ", years=" + years +
                '}';
    }

    /**
     * A public no-argument constructor is declared explicitly, because declaring the Parcel
     * constructor removes the implicit default one.
     */
    public FilterTagsResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, areas, tags and years in that order. The Parcel constructor must read them back in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // writeTypedList stores a null list as a marker that createTypedArrayList reads back as
        // null. A missing list therefore stays null after a round trip rather than becoming an
        // empty list, and callers of hasData still see it as missing.
        dest.writeTypedList(this.areas);
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.years);
    }

    protected FilterTagsResp(Parcel in) {
        this.title = in.readString();
        this.areas = in.createTypedArrayList(FilterTagItem.CREATOR);
        this.tags = in.createTypedArrayList(FilterTagItem.CREATOR);
        this.years = in.createTypedArrayList(FilterTagItem.CREATOR);
    }

    public static final Parcelable.Creator<FilterTagsResp> CREATOR = new Parcelable.Creator<FilterTagsResp>() {
        @Override
        public FilterTagsResp createFromParcel(Parcel source) {
            return new FilterTagsResp(source);
        }

        @Override
        public FilterTagsResp[] newArray(int size) {
            return new FilterTagsResp[size];
        }
    };
}
