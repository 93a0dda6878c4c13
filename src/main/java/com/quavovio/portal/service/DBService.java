/*
 * Wraps two greenDAO sessions, one for News and one for WeiComment, behind a lazily created shared
 * instance. getInstance must be called first: it stores the application context, takes both
 * sessions from BaseApplication and caches their DAOs. Every other method delegates straight to
 * the matching DAO. Loads, raw queries, single saves and deletes act at once, while the list
 * savers batch their inserts in one session transaction.
 */
package com.quavovio.portal.service;

import android.content.Context;
import android.util.Log;

import com.quavovio.portal.applicapion.BaseApplication;
import com.quavovio.portal.dao.DaoSession;
import com.quavovio.portal.dao.NewsDao;
import com.quavovio.portal.dao.WeiCommentDao;
import com.quavovio.portal.entity.News;
import com.quavovio.portal.entity.WeiComment;

import java.util.List;

/**
 * 单例实现greenDao数据库的查询、更新
 *
 * Singleton implementation of greenDao database query, update
 */
public class DBService {
    /**
     * Holds the application context rather than the caller's, so this static field does not keep a
     * passed-in Activity reachable.
     */
    private static Context appContext;
    private DaoSession mNewsDaoSession;
    private DaoSession mWeiCommentDaoSession;

    private static final String TAG = DBService.class.getSimpleName();

    private static DBService mInstance;
    private NewsDao newsDao;
    private WeiCommentDao weiCommentDao;

    /**
     * Only the first call uses the context argument; later calls return the cached instance and
     * ignore it.
     */
    public static DBService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBService();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            mInstance.mNewsDaoSession = BaseApplication
                    .getNewsDaoSession(appContext);
            mInstance.mWeiCommentDaoSession = BaseApplication
                    .getWeiCommentDaoSession(appContext);
            // The DAOs are taken from the sessions once here, and every method below uses these
            // cached references.
            mInstance.newsDao=mInstance.mNewsDaoSession.getNewsDao();
            mInstance.weiCommentDao=mInstance.mWeiCommentDaoSession.getWeiCommentDao();
        }

        return mInstance;
    }

    /**
     * 按主键查询元素，适合仅有一个主键的表
     */
    public News loadNews(){
        return newsDao.load(null);
    }

    /**
     * 按主键查询元素，适合多于一个主键的表
     */
    public News loadNews(long key){
        // Looks the row up by its SQLite rowid, not by the entity's declared key property.
        return newsDao.loadByRowId(key);
    }

    /**
     * 返回表中所有几类内容
     */
    public List<News> loadAllNews(){
        return newsDao.loadAll();
    }

    /**
     * 按主键查询元素，适合仅有一个主键的表
     */
    public WeiComment loadWeiComment(){
        return weiCommentDao.load(null);
    }

    /**
     * 按主键查询元素，适合多于一个主键的表
     */
    public WeiComment loadWeiComment(long key){
        return weiCommentDao.loadByRowId(key);
    }

    /**
     * 返回表中所有几类内容
     */
    public List<WeiComment> loadAllWeiComment(){
        return weiCommentDao.loadAll();
    }

    /**
     * 按传入的sql语句进行查询
     */
    public List<News> queryNews(String where, String... params){
        // The where text is appended to the DAO's own SELECT statement, and params bind to its ?
        // placeholders in order.
        return newsDao.queryRaw(where, params);
    }

    /**
     * 按传入的sql语句进行查询
     */
    public List<WeiComment> queryWeiComment(String where, String... params){
        return weiCommentDao.queryRaw(where, params);
    }

    /**
     * 插入或替换单个元素
     */
    public long saveNews(News mNews) {
        // insertOrReplace overwrites a row with the same primary key instead of failing, and
        // returns the row id of the written row.
        return newsDao.insertOrReplace(mNews);
    }

    /**
     * 插入或替换单个元素
     */
    public long saveWeiComment(WeiComment mWeiComment) {
        return weiCommentDao.insertOrReplace(mWeiComment);
    }

    /**
     * 事务处理插入集合中的元素，用于插入大量数据
     */
    public void saveNewsList(final List<News> list) {
        // A null or empty list returns at once without opening a transaction.
        if (list == null || list.isEmpty()) {
            return;
        }
        // runInTx wraps every insert in one transaction, so if any insert throws, the whole batch
        // is rolled back rather than half written.
        newsDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    News mNews = list.get(i);
                    newsDao.insertOrReplace(mNews);
                }
            }
        });
    }

    /**
     * 事务处理插入集合中的元素，用于插入大量数据
     */
    public void saveWeiCommentList(final List<WeiComment> list) {
        // Same guard as saveNewsList: null or empty input does nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        // One transaction for the whole list, with rollback of all inserts if any of them throws.
        weiCommentDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    WeiComment mWeiComment = list.get(i);
                    weiCommentDao.insertOrReplace(mWeiComment);
                }
            }
        });
    }

    /**
     * 删除表中所有元素
     */
    public void deleteAllNews(){
        // Clears every row of the News table, then logs it at info level.
        newsDao.deleteAll();
        Log.i(TAG, "delete all news data!");
    }

    /**
     * 移除单个元素
     */
    public void deleteNews(News mNews){
        newsDao.delete(mNews);
    }

    /**
     * 删除表中所有元素
     */
    public void deleteAllWeiComment(){
        // Clears every row of the WeiComment table, then logs it at info level.
        weiCommentDao.deleteAll();
        Log.i(TAG, "delete all wtl data!");
    }

    /**
     * 移除单个元素
     */
    public void deleteWeiComment(WeiComment mWeiComment){
        weiCommentDao.delete(mWeiComment);
    }
}
