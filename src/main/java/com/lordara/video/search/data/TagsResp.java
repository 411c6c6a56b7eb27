/*
 * Holds a count and a list of Tag entries, each with an id, a name and important and selected
 * flags.
 */
package com.lordara.video.search.data;

import java.util.List;

/**
 * 标签列表返回
 */

public class TagsResp {
    public int count;
    public List<Tag> tags;

    public static class Tag {
        public int id;
        public String name;
        public boolean important;
        public boolean selected;
    }
}
