/*
 * Caches DateItems track entries in a greenDAO table, one Gson JSON string per entry. saveTracks
 * clears the table and inserts the new list on the application's executor, so it returns before
 * the write finishes. loadTracks reads and parses every row on the calling thread. Both directions
 * log their elapsed milliseconds.
 */
package com.lordara.video.search.database;

import com.google.gson.Gson;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.data.bean.DateItems;
import com.lordara.video.search.greendao.TrackVideo;
import com.lordara.video.search.greendao.TrackVideoDao;
import com.lordara.video.search.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackDao {

    public static void saveTracks(final List<DateItems> tracks) {
        // A null or empty list returns early, so the tracks already stored are left in place.
        if (tracks == null || tracks.isEmpty()){
            return;
        }
        MainApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                TrackVideoDao dao = GreenDaoDBHelper.INSTANCE.getTrackVideoDao();
                // The old rows are deleted before the new ones are inserted together in one
                // transaction.
                dao.deleteAll();
                List<TrackVideo> trackVideos = new ArrayList<>();
                // tracks is read when the executor runs this task, not at the time of the
                // saveTracks call.
                for (DateItems track : tracks) {
                    trackVideos.add(toDb(track));
                }
                dao.insertOrReplaceInTx(trackVideos);
                LogUtils.log("xxxx_track_set", System.currentTimeMillis()-start+"");
            }
        });
    }

    public static List<DateItems> loadTracks() {
        long start = System.currentTimeMillis();
        // Rows come back in whatever order loadAll returns them, and each one is parsed into its
        // own DateItems.
        TrackVideoDao dao = GreenDaoDBHelper.INSTANCE.getTrackVideoDao();
        List<TrackVideo> dbs = dao.loadAll();
        List<DateItems> tracks = new ArrayList<>();
        for (TrackVideo trackVideo : dbs) {
            tracks.add(fromDb(trackVideo));
        }
        LogUtils.log("xxxx_track_get", System.currentTimeMillis()-start+"");
        return tracks;
    }

    private static TrackVideo toDb(DateItems track) {
        TrackVideo db = new TrackVideo();
        // The whole DateItems object is stored as JSON in a single column.
        db.setDateItem(new Gson().toJson(track));
        return db;
    }

    private static DateItems fromDb(TrackVideo db) {
        return new Gson().fromJson(db.getDateItem(), DateItems.class);
    }

}
