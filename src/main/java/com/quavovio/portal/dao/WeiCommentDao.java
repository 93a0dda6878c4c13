/*
 * Maps WeiComment entities to the WEI_COMMENT table for greenDAO. It has 40 columns and three
 * non-text types: wtlZan is an INTEGER count, and the two flags wtlhasZan and wtlhasColl are
 * stored as INTEGER 1, 0 or NULL. Properties sets each field's ordinal, createTable lays out the
 * columns in that order, bindValues writes parameter ordinal plus 1, and both readEntity methods
 * read cursor column offset plus ordinal. All four must change together, along with the schema
 * version in DaoMaster.
 */
package com.quavovio.portal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quavovio.portal.entity.WeiComment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table WEI_COMMENT, keyed on idStr (TEXT PRIMARY KEY); one column per field of WeiComment, in field order.
 */
public class WeiCommentDao extends AbstractDao<WeiComment, String> {

    /**
     * This is quoted verbatim in createTable and dropTable, and all three must agree.
     */
    public static final String TABLENAME = "WEI_COMMENT";

    /**
     * Properties of entity WeiComment; the ordinal is the column index.
     */
    public static class Properties {
        /**
         * This is the key property, a String like the DAO's key type. Its ordinal 0 is both cursor
         * column offset and statement parameter 1.
         */
        public final static Property IdStr = new Property(0, String.class, "idStr", true, "ID_STR");
        public final static Property Image = new Property(1, String.class, "image", false, "IMAGE");
        /**
         * Times are TEXT, and the DAO stores whatever string the entity holds without parsing it.
         */
        public final static Property WtlListTime = new Property(2, String.class, "wtlListTime", false, "WTL_LIST_TIME");
        public final static Property WtlListTitle = new Property(3, String.class, "wtlListTitle", false, "WTL_LIST_TITLE");
        public final static Property UserName = new Property(4, String.class, "userName", false, "USER_NAME");
        public final static Property Userid = new Property(5, String.class, "userid", false, "USERID");
        /**
         * Usertype is TEXT, so type codes are stored and compared as strings.
         */
        public final static Property Usertype = new Property(6, String.class, "usertype", false, "USERTYPE");
        public final static Property Contenttitle = new Property(7, String.class, "contenttitle", false, "CONTENTTITLE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property WtlListContent = new Property(9, String.class, "wtlListContent", false, "WTL_LIST_CONTENT");
        public final static Property Band = new Property(10, String.class, "band", false, "BAND");
        public final static Property WtlZF = new Property(11, String.class, "wtlZF", false, "WTL_ZF");
        /**
         * WtlZF and WtlPL stay strings, so sorting WTL_PL compares text and puts 9 after 10. Only
         * WTL_ZAN compares as a number.
         */
        public final static Property WtlPL = new Property(12, String.class, "wtlPL", false, "WTL_PL");
        /**
         * Declared Integer rather than String. That is why createTable gives WTL_ZAN the INTEGER
         * type and bindValues uses bindLong for it.
         */
        public final static Property WtlZan = new Property(13, Integer.class, "wtlZan", false, "WTL_ZAN");
        /**
         * WtlSC sits between the Integer and Boolean properties; its TEXT column keeps ordinal 14
         * and parameter 15.
         */
        public final static Property WtlSC = new Property(14, String.class, "wtlSC", false, "WTL_SC");
        /**
         * Booleans have no SQLite type of their own. They are written as 1 or 0 and read back by
         * testing for non-zero.
         */
        public final static Property WtlhasZan = new Property(15, Boolean.class, "wtlhasZan", false, "WTLHAS_ZAN");
        /**
         * Same encoding as WtlhasZan, at the next ordinal, 16.
         */
        public final static Property WtlhasColl = new Property(16, Boolean.class, "wtlhasColl", false, "WTLHAS_COLL");
        /**
         * ImgList and ImgwtlList are single TEXT columns, and whatever string the entity holds is
         * stored unchanged.
         */
        public final static Property ImgList = new Property(17, String.class, "imgList", false, "IMG_LIST");
        public final static Property Wtlzf = new Property(18, String.class, "wtlzf", false, "WTLZF");
        public final static Property Zftype = new Property(19, String.class, "zftype", false, "ZFTYPE");
        /**
         * Data is plain TEXT; this DAO never parses its contents.
         */
        public final static Property Data = new Property(20, String.class, "data", false, "DATA");
        public final static Property WtlPlNum = new Property(21, String.class, "wtlPlNum", false, "WTL_PL_NUM");
        public final static Property Wtlcontenttitle = new Property(22, String.class, "wtlcontenttitle", false, "WTLCONTENTTITLE");
        public final static Property WtlContent = new Property(23, String.class, "wtlContent", false, "WTL_CONTENT");
        public final static Property WeiId = new Property(24, String.class, "weiId", false, "WEI_ID");
        public final static Property WtlData = new Property(25, String.class, "wtlData", false, "WTL_DATA");
        public final static Property WtlName = new Property(26, String.class, "wtlName", false, "WTL_NAME");
        public final static Property WtluserName = new Property(27, String.class, "wtluserName", false, "WTLUSER_NAME");
        public final static Property Wtlusertype = new Property(28, String.class, "wtlusertype", false, "WTLUSERTYPE");
        public final static Property ImgwtlList = new Property(29, String.class, "imgwtlList", false, "IMGWTL_LIST");
        /**
         * These five news properties take ordinals 30 to 34 in the order ShowNews, NewsAbstrace,
         * NewsId, NewsImg, NewsTitle. That order differs from NewsDao's order for the same names.
         */
        public final static Property ShowNews = new Property(30, String.class, "showNews", false, "SHOW_NEWS");
        public final static Property NewsAbstrace = new Property(31, String.class, "newsAbstrace", false, "NEWS_ABSTRACE");
        public final static Property NewsId = new Property(32, String.class, "newsId", false, "NEWS_ID");
        public final static Property NewsImg = new Property(33, String.class, "newsImg", false, "NEWS_IMG");
        public final static Property NewsTitle = new Property(34, String.class, "newsTitle", false, "NEWS_TITLE");
        /**
         * The five Source properties repeat the news order above at ordinals 35 to 39.
         */
        public final static Property SourceShowNews = new Property(35, String.class, "sourceShowNews", false, "SOURCE_SHOW_NEWS");
        public final static Property SourceNewsAbstrace = new Property(36, String.class, "sourceNewsAbstrace", false, "SOURCE_NEWS_ABSTRACE");
        public final static Property SourceNewsId = new Property(37, String.class, "sourceNewsId", false, "SOURCE_NEWS_ID");
        public final static Property SourceNewsImg = new Property(38, String.class, "sourceNewsImg", false, "SOURCE_NEWS_IMG");
        /**
         * This is the last ordinal, 39. A row spans 40 cursor columns, and bindValues fills
         * parameters 1 to 40.
         */
        public final static Property SourceNewsTitle = new Property(39, String.class, "sourceNewsTitle", false, "SOURCE_NEWS_TITLE");
    }

    /**
     * Builds the DAO from its config only, with no session attached.
     */
    public WeiCommentDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also hands the owning DaoSession to AbstractDao.
     */
    public WeiCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement is skipped when WEI_COMMENT exists.
        // DaoMaster.OpenHelper passes false because it runs on a new database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns must appear in ordinal order because readEntity reads by position. WTL_ZAN,
        // WTLHAS_ZAN and WTLHAS_COLL are the only INTEGER columns, and ID_STR as TEXT PRIMARY KEY
        // rejects a plain insert of an id that is already stored.
        db.execSQL("CREATE TABLE " + constraint + "\"WEI_COMMENT\" (" +
                "\"ID_STR\" TEXT PRIMARY KEY," +
                "\"IMAGE\" TEXT," +
                "\"WTL_LIST_TIME\" TEXT," +
                "\"WTL_LIST_TITLE\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"USERID\" TEXT," +
                "\"USERTYPE\" TEXT," +
                "\"CONTENTTITLE\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"WTL_LIST_CONTENT\" TEXT," +
                "\"BAND\" TEXT," +
                "\"WTL_ZF\" TEXT," +
                "\"WTL_PL\" TEXT," +
                "\"WTL_ZAN\" INTEGER," +
                "\"WTL_SC\" TEXT," +
                "\"WTLHAS_ZAN\" INTEGER," +
                "\"WTLHAS_COLL\" INTEGER," +
                "\"IMG_LIST\" TEXT," +
                "\"WTLZF\" TEXT," +
                "\"ZFTYPE\" TEXT," +
                "\"DATA\" TEXT," +
                "\"WTL_PL_NUM\" TEXT," +
                "\"WTLCONTENTTITLE\" TEXT," +
                "\"WTL_CONTENT\" TEXT," +
                "\"WEI_ID\" TEXT," +
                "\"WTL_DATA\" TEXT," +
                "\"WTL_NAME\" TEXT," +
                "\"WTLUSER_NAME\" TEXT," +
                "\"WTLUSERTYPE\" TEXT," +
                "\"IMGWTL_LIST\" TEXT," +
                "\"SHOW_NEWS\" TEXT," +
                "\"NEWS_ABSTRACE\" TEXT," +
                "\"NEWS_ID\" TEXT," +
                "\"NEWS_IMG\" TEXT," +
                "\"NEWS_TITLE\" TEXT," +
                "\"SOURCE_SHOW_NEWS\" TEXT," +
                "\"SOURCE_NEWS_ABSTRACE\" TEXT," +
                "\"SOURCE_NEWS_ID\" TEXT," +
                "\"SOURCE_NEWS_IMG\" TEXT," +
                "\"SOURCE_NEWS_TITLE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true avoids an error when the table is missing; DevOpenHelper relies on this
        // before it recreates the table.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEI_COMMENT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WeiComment entity) {
        // Cleared first so that a field skipped below as null ends up as SQL NULL, instead of
        // carrying over a value from the entity bound before on the reused statement.
        stmt.clearBindings();
        String idStr = entity.getIdStr();
        if (idStr != null) {
            // Statement parameters are 1-based: ordinal 0 binds to parameter 1, and every later
            // field keeps that one-step shift.
            stmt.bindString(1, idStr);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(2, image);
        }
        String wtlListTime = entity.getWtlListTime();
        if (wtlListTime != null) {
            stmt.bindString(3, wtlListTime);
        }
        String wtlListTitle = entity.getWtlListTitle();
        if (wtlListTitle != null) {
            stmt.bindString(4, wtlListTitle);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(5, userName);
        }
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(6, userid);
        }
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(7, usertype);
        }
        String contenttitle = entity.getContenttitle();
        if (contenttitle != null) {
            stmt.bindString(8, contenttitle);
        }
        String content = entity.getContent();
        if (content != null) {
            // content, at ordinal 8, binds to parameter 9. A null content leaves the column NULL.
            stmt.bindString(9, content);
        }
        String wtlListContent = entity.getWtlListContent();
        if (wtlListContent != null) {
            stmt.bindString(10, wtlListContent);
        }
        String band = entity.getBand();
        if (band != null) {
            stmt.bindString(11, band);
        }
        String wtlZF = entity.getWtlZF();
        if (wtlZF != null) {
            stmt.bindString(12, wtlZF);
        }
        String wtlPL = entity.getWtlPL();
        if (wtlPL != null) {
            stmt.bindString(13, wtlPL);
        }
        Integer wtlZan = entity.getWtlZan();
        if (wtlZan != null) {
            // The Integer is unboxed and widened to long for bindLong. A null count is left
            // unbound and stored as NULL, not 0.
            stmt.bindLong(14, wtlZan);
        }
        String wtlSC = entity.getWtlSC();
        if (wtlSC != null) {
            stmt.bindString(15, wtlSC);
        }
        Boolean wtlhasZan = entity.getWtlhasZan();
        if (wtlhasZan != null) {
            // true binds 1 and false binds 0. null stays unbound, so the column can hold three
            // states: 1, 0 or NULL.
            stmt.bindLong(16, wtlhasZan ? 1L : 0L);
        }
        Boolean wtlhasColl = entity.getWtlhasColl();
        if (wtlhasColl != null) {
            // Same three-state encoding as wtlhasZan, at parameter 17.
            stmt.bindLong(17, wtlhasColl ? 1L : 0L);
        }
        String imgList = entity.getImgList();
        if (imgList != null) {
            stmt.bindString(18, imgList);
        }
        String wtlzf = entity.getWtlzf();
        if (wtlzf != null) {
            stmt.bindString(19, wtlzf);
        }
        String zftype = entity.getZftype();
        if (zftype != null) {
            stmt.bindString(20, zftype);
        }
        String data = entity.getData();
        if (data != null) {
            // data goes to parameter 21 for ordinal 20, so readEntity finds it at cursor column
            // offset plus 20.
            stmt.bindString(21, data);
        }
        String wtlPlNum = entity.getWtlPlNum();
        if (wtlPlNum != null) {
            stmt.bindString(22, wtlPlNum);
        }
        String wtlcontenttitle = entity.getWtlcontenttitle();
        if (wtlcontenttitle != null) {
            stmt.bindString(23, wtlcontenttitle);
        }
        String wtlContent = entity.getWtlContent();
        if (wtlContent != null) {
            stmt.bindString(24, wtlContent);
        }
        String weiId = entity.getWeiId();
        if (weiId != null) {
            stmt.bindString(25, weiId);
        }
        String wtlData = entity.getWtlData();
        if (wtlData != null) {
            stmt.bindString(26, wtlData);
        }
        String wtlName = entity.getWtlName();
        if (wtlName != null) {
            stmt.bindString(27, wtlName);
        }
        String wtluserName = entity.getWtluserName();
        if (wtluserName != null) {
            stmt.bindString(28, wtluserName);
        }
        String wtlusertype = entity.getWtlusertype();
        if (wtlusertype != null) {
            stmt.bindString(29, wtlusertype);
        }
        String imgwtlList = entity.getImgwtlList();
        if (imgwtlList != null) {
            stmt.bindString(30, imgwtlList);
        }
        String showNews = entity.getShowNews();
        if (showNews != null) {
            // The news fields take parameters 31 to 35 in their Property order; they are not in
            // NewsDao's order.
            stmt.bindString(31, showNews);
        }
        String newsAbstrace = entity.getNewsAbstrace();
        if (newsAbstrace != null) {
            stmt.bindString(32, newsAbstrace);
        }
        String newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindString(33, newsId);
        }
        String newsImg = entity.getNewsImg();
        if (newsImg != null) {
            stmt.bindString(34, newsImg);
        }
        String newsTitle = entity.getNewsTitle();
        if (newsTitle != null) {
            stmt.bindString(35, newsTitle);
        }
        String sourceShowNews = entity.getSourceShowNews();
        if (sourceShowNews != null) {
            // The source fields take parameters 36 to 40, in the same order as the news fields
            // above.
            stmt.bindString(36, sourceShowNews);
        }
        String sourceNewsAbstrace = entity.getSourceNewsAbstrace();
        if (sourceNewsAbstrace != null) {
            stmt.bindString(37, sourceNewsAbstrace);
        }
        String sourceNewsId = entity.getSourceNewsId();
        if (sourceNewsId != null) {
            stmt.bindString(38, sourceNewsId);
        }
        String sourceNewsImg = entity.getSourceNewsImg();
        if (sourceNewsImg != null) {
            stmt.bindString(39, sourceNewsImg);
        }
        String sourceNewsTitle = entity.getSourceNewsTitle();
        if (sourceNewsTitle != null) {
            // This is parameter 40, the last. A new field needs ordinal 40, parameter 41 and a
            // column at the end of createTable. Existing databases gain that column only when
            // SCHEMA_VERSION rises, so that onUpgrade runs.
            stmt.bindString(40, sourceNewsTitle);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Reads the String key from the first column of this entity's block, returning null for a
        // NULL key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected WeiComment readEntity(Cursor cursor, int offset) {
        // Builds a new WeiComment through the all-fields constructor in ordinal order: column
        // offset plus i feeds argument i, and offset lets an entity start partway through a wider
        // cursor. wtlZan comes back through getInt. The two flags come back through getShort
        // compared with 0, so a stored 1 gives true, 0 gives false and NULL gives null.
        return new WeiComment(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // idStr
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // image
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wtlListTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wtlListTitle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userid
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // usertype
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contenttitle
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // wtlListContent
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // band
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // wtlZF
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // wtlPL
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // wtlZan
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // wtlSC
                cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // wtlhasZan
                cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // wtlhasColl
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // imgList
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // wtlzf
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // zftype
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // data
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // wtlPlNum
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // wtlcontenttitle
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // wtlContent
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // weiId
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // wtlData
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // wtlName
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // wtluserName
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // wtlusertype
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // imgwtlList
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // showNews
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // newsAbstrace
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // newsId
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // newsImg
                cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // newsTitle
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // sourceShowNews
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // sourceNewsAbstrace
                cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // sourceNewsId
                cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // sourceNewsImg
                cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // sourceNewsTitle
        );
    }

    @Override
    protected void readEntity(Cursor cursor, WeiComment entity, int offset) {
        // Refills an existing WeiComment in place, as greenDAO does on refresh. Every setter runs,
        // so a NULL column clears the field rather than keeping its old value.
        entity.setIdStr(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWtlListTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWtlListTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsertype(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContenttitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWtlListContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBand(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWtlZF(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWtlPL(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // NULL stays null; any stored integer is read back with getInt.
        entity.setWtlZan(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setWtlSC(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any non-zero value reads as true, so 1 gives true and 0 gives false; NULL gives null.
        entity.setWtlhasZan(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        // Same decoding for wtlhasColl, at column offset plus 16.
        entity.setWtlhasColl(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setImgList(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWtlzf(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setZftype(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setData(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setWtlPlNum(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setWtlcontenttitle(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setWtlContent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWeiId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setWtlData(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setWtlName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setWtluserName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setWtlusertype(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setImgwtlList(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setShowNews(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setNewsAbstrace(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setNewsId(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setNewsImg(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setNewsTitle(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setSourceShowNews(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setSourceNewsAbstrace(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setSourceNewsId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSourceNewsImg(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // This is the last column, offset plus 39, which matches SourceNewsTitle's ordinal.
        entity.setSourceNewsTitle(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
    }

    @Override
    protected String updateKeyAfterInsert(WeiComment entity, long rowId) {
        // The key is the entity's own idStr, so the rowId returned by the insert is ignored.
        return entity.getIdStr();
    }

    @Override
    protected String getKey(WeiComment entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getIdStr();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that WeiComment objects may be updated in place.
        return true;
    }

}
