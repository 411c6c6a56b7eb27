package com.lordara.video.search.data;

import com.lordara.video.search.data.bean.SubjectItem;

import java.util.List;

/**
 * One topic page: its look (style, focusStyle, background) and its videos. Kept whole in
 * SubjectDao as Gson JSON, so every field here is both read from the reply and cached.
 */
public class SubjectResp {
    public int id;
    public int version;
    public String name;
    public String thumb;
    public String background;
    /**
     * "landscape", "landscape_custom" or another layout name.
     */
    public String style;
    /**
     * "shaoer" for the kids' focus style.
     */
    public String focusStyle;
    public List<SubjectItem> lists;

    @Override
    public String toString() {
        return "SubjectResp{" +
                "id=" + id +
                ", version=" + version +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", background='" + background + '\'' +
                ", style='" + style + '\'' +
                ", focusStyle='" + focusStyle + '\'' +
                ", lists=" + lists +
                '}';
    }
}
