/*
 * Binds NewsDao and WeiCommentDao to one SQLiteDatabase and registers each under its entity class,
 * so the base session's generic insert, load and query calls route by entity type. clear empties
 * the entity caches of both DAOs.
 */
package com.quavovio.portal.dao;

import android.database.sqlite.SQLiteDatabase;

import com.quavovio.portal.entity.News;
import com.quavovio.portal.entity.WeiComment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig newsDaoConfig;
    private final DaoConfig weiCommentDaoConfig;

    private final NewsDao newsDao;
    private final WeiCommentDao weiCommentDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so initIdentityScope gives this session its own entity cache
        // without changing the shared config in the map. A missing key makes get return null, and
        // the clone then throws.
        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        weiCommentDaoConfig = daoConfigMap.get(WeiCommentDao.class).clone();
        weiCommentDaoConfig.initIdentityScope(type);

        newsDao = new NewsDao(newsDaoConfig, this);
        weiCommentDao = new WeiCommentDao(weiCommentDaoConfig, this);

        registerDao(News.class, newsDao);
        registerDao(WeiComment.class, weiCommentDao);
    }

    /**
     * Empties both entity caches only; the rows in the database stay.
     */
    public void clear() {
        newsDaoConfig.getIdentityScope().clear();
        weiCommentDaoConfig.getIdentityScope().clear();
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public WeiCommentDao getWeiCommentDao() {
        return weiCommentDao;
    }

}
