package com.lordara.video.search.data.bean;

/**
 * One "spare time" line (relaxtime), shown in turn while the user waits.
 */
public class RelaxTime {
    private String text;

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "RelaxTime{" +
                "text='" + text + '\'' +
                '}';
    }
}
