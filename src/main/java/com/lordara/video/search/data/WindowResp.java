/*
 * Holds the window reply's version and pic string; it implements Serializable, so both fields go
 * through standard Java serialization.
 */
package com.lordara.video.search.data;

import java.io.Serializable;

public class WindowResp implements Serializable {
    public int version;
    public String pic;

    @Override
    public String toString() {
        return "WindowResp{" +
                "version=" + version +
                ", pic='" + pic + '\'' +
                '}';
    }
}
