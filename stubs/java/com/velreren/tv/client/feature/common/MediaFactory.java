// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client.feature.common;

import com.velreren.tv.client.data.Album;
import com.velreren.tv.client.data.Media;
import com.velreren.tv.client.data.Playlist;
import com.velreren.tv.client.data.Video;

public class MediaFactory {

    /**
     * @param type "VIDEO", "PLAYLIST", else an album
     */
    public static Media createMedia(String type, String sid, String id, String subId, int episode, int page) {
        if ("VIDEO".equals(type)) {
            Video v = new Video();
            fill(v, sid, id, subId);
            v.setEpisode(episode);
            v.setPage(page);
            return v;
        } else if ("PLAYLIST".equals(type)) {
            Playlist p = new Playlist();
            fill(p, sid, id, subId);
            p.setEpisode(episode);
            p.setPage(page);
            return p;
        }
        Album a = new Album();
        fill(a, sid, id, subId);
        a.setEpisode(episode);
        a.setPage(page);
        return a;
    }

    private static void fill(Media media, String sid, String id, String subId) {
        media.setSid(sid);
        media.setId(id);
        media.setSubId(subId);
    }
}
