/*
 * Holds one greenDAO connection to wavideo.db and hands out the DAOs for its tables to the static
 * helper classes. Being an enum with a single constant, its constructor runs once, on first use of
 * INSTANCE. It opens the database through VersionedDbOpenHelper, which drops and recreates the
 * tables on a version change, and builds every DAO up front.
 */
package com.lordara.video.search.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.lordara.video.search.MainApplication;
import com.lordara.video.search.greendao.DaoMaster;
import com.lordara.video.search.greendao.HotListDao;
import com.lordara.video.search.greendao.LayoutHeadDBDao;
import com.lordara.video.search.greendao.NaviDBDao;
import com.lordara.video.search.greendao.StarScreenDBDao;
import com.lordara.video.search.greendao.SubjectDBDao;
import com.lordara.video.search.greendao.TrackVideoDao;

public enum GreenDaoDBHelper {

    INSTANCE;

    public static final String DB_NAME = "wavideo.db";
    private HotListDao mHotListDao;
    private SubjectDBDao subjectDBDao;
    private TrackVideoDao mTrackVideoDao;
    private StarScreenDBDao mStarScreenDBDao;
    private NaviDBDao mNaviDBDao;
    private LayoutHeadDBDao mLayoutHeadDBDao;

    /**
     * Each DAO comes from its own newSession call, so they share the database but not a session.
     */
    GreenDaoDBHelper() {
        Application context = MainApplication.getContext();
        VersionedDbOpenHelper openHelper = new VersionedDbOpenHelper(context, DB_NAME, null);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        mHotListDao = master.newSession().getHotListDao();
        subjectDBDao = master.newSession().getSubjectDBDao();
        mTrackVideoDao = master.newSession().getTrackVideoDao();
        mStarScreenDBDao = master.newSession().getStarScreenDBDao();
        mNaviDBDao = master.newSession().getNaviDBDao();
        mLayoutHeadDBDao = master.newSession().getLayoutHeadDBDao();
    }

    /**
     * Getters only return fields set in the constructor; none of them opens or creates anything.
     */
    public HotListDao getHotListDao() {
        return mHotListDao;
    }

    public SubjectDBDao getSubjectDBDao() {
        return subjectDBDao;
    }

    public TrackVideoDao getTrackVideoDao() {
        return mTrackVideoDao;
    }

    public StarScreenDBDao getStarScreenDBDao() {
        return mStarScreenDBDao;
    }

    public NaviDBDao getNaviDBDao() {
        return mNaviDBDao;
    }

    public LayoutHeadDBDao getLayoutHeadDBDao() {
        return mLayoutHeadDBDao;
    }

}
