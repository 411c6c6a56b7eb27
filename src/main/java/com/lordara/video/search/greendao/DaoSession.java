/*
 * Gives one unit of work over the database its own set of the six table DAOs. For each table, the
 * constructor copies the DAO configuration held by DaoMaster and gives that copy an identity scope
 * of the requested type. It then builds the DAO on the copy and registers it under its entity
 * class. The getters hand those same DAO instances out, and clear empties every scope at once.
 */
package com.lordara.video.search.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig hotListDaoConfig;
    private final DaoConfig naviDBDaoConfig;
    private final DaoConfig layoutHeadDBDaoConfig;
    private final DaoConfig starScreenDBDaoConfig;
    private final DaoConfig subjectDBDaoConfig;
    private final DaoConfig trackVideoDaoConfig;

    private final HotListDao hotListDao;
    private final NaviDBDao naviDBDao;
    private final LayoutHeadDBDao layoutHeadDBDao;
    private final StarScreenDBDao starScreenDBDao;
    private final SubjectDBDao subjectDBDao;
    private final TrackVideoDao trackVideoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared configuration is cloned so that the identity scope set up on the next line
        // belongs to this session only. Sessions made from the same DaoMaster therefore never
        // share cached entities. A DAO class that DaoMaster did not register gives null here, and
        // the clone call then throws.
        hotListDaoConfig = daoConfigMap.get(HotListDao.class).clone();
        hotListDaoConfig.initIdentityScope(type);

        naviDBDaoConfig = daoConfigMap.get(NaviDBDao.class).clone();
        naviDBDaoConfig.initIdentityScope(type);

        layoutHeadDBDaoConfig = daoConfigMap.get(LayoutHeadDBDao.class).clone();
        layoutHeadDBDaoConfig.initIdentityScope(type);

        starScreenDBDaoConfig = daoConfigMap.get(StarScreenDBDao.class).clone();
        starScreenDBDaoConfig.initIdentityScope(type);

        subjectDBDaoConfig = daoConfigMap.get(SubjectDBDao.class).clone();
        subjectDBDaoConfig.initIdentityScope(type);

        trackVideoDaoConfig = daoConfigMap.get(TrackVideoDao.class).clone();
        trackVideoDaoConfig.initIdentityScope(type);

        hotListDao = new HotListDao(hotListDaoConfig, this);
        naviDBDao = new NaviDBDao(naviDBDaoConfig, this);
        layoutHeadDBDao = new LayoutHeadDBDao(layoutHeadDBDaoConfig, this);
        starScreenDBDao = new StarScreenDBDao(starScreenDBDaoConfig, this);
        subjectDBDao = new SubjectDBDao(subjectDBDaoConfig, this);
        trackVideoDao = new TrackVideoDao(trackVideoDaoConfig, this);

        // Registering by entity class lets the session's generic entity calls, such as inserting a
        // HotList, find the matching DAO.
        registerDao(HotList.class, hotListDao);
        registerDao(NaviDB.class, naviDBDao);
        registerDao(LayoutHeadDB.class, layoutHeadDBDao);
        registerDao(StarScreenDB.class, starScreenDBDao);
        registerDao(SubjectDB.class, subjectDBDao);
        registerDao(TrackVideo.class, trackVideoDao);
    }

    /**
     * Empties every table's identity scope, so later loads read rows from the database again
     * instead of returning cached objects. Entity objects already handed out keep their values.
     */
    public void clear() {
        hotListDaoConfig.getIdentityScope().clear();
        naviDBDaoConfig.getIdentityScope().clear();
        layoutHeadDBDaoConfig.getIdentityScope().clear();
        starScreenDBDaoConfig.getIdentityScope().clear();
        subjectDBDaoConfig.getIdentityScope().clear();
        trackVideoDaoConfig.getIdentityScope().clear();
    }

    public HotListDao getHotListDao() {
        return hotListDao;
    }

    public NaviDBDao getNaviDBDao() {
        return naviDBDao;
    }

    public LayoutHeadDBDao getLayoutHeadDBDao() {
        return layoutHeadDBDao;
    }

    public StarScreenDBDao getStarScreenDBDao() {
        return starScreenDBDao;
    }

    public SubjectDBDao getSubjectDBDao() {
        return subjectDBDao;
    }

    public TrackVideoDao getTrackVideoDao() {
        return trackVideoDao;
    }

}
