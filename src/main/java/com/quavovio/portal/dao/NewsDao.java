/*
 * Maps News entities to the NEWS table for greenDAO. Properties fixes each field's ordinal and
 * column name, createTable and dropTable manage the table, bindValues writes an entity into an
 * insert or update statement, and the two readEntity methods turn a cursor row back into a News.
 * Every column, the key included, is TEXT. One ordinal sequence ties all of these together:
 * ordinal i is cursor column offset plus i and statement parameter i plus 1. Changing the field
 * list means changing every one of these places and the schema version together.
 */
package com.quavovio.portal.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quavovio.portal.entity.News;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NEWS, keyed on idStr (TEXT PRIMARY KEY); one column per field of News, in field order.
 */
public class NewsDao extends AbstractDao<News, String> {

    /**
     * This is the same name quoted in createTable and dropTable, and all three must agree.
     */
    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News; the ordinal is the column index.
     */
    public static class Properties {
        /**
         * This is the only property flagged true as the key. It is a String, which matches the
         * DAO's key type in AbstractDao<News, String>.
         */
        public final static Property IdStr = new Property(0, String.class, "idStr", true, "ID_STR");
        public final static Property Author = new Property(1, String.class, "author", false, "AUTHOR");
        /**
         * Counts are TEXT like every other field here, so sorting on CLICK_COUNT compares strings:
         * 9 sorts after 10.
         */
        public final static Property ClickCount = new Property(2, String.class, "clickCount", false, "CLICK_COUNT");
        public final static Property Count = new Property(3, String.class, "count", false, "COUNT");
        public final static Property Expandkeyword = new Property(4, String.class, "expandkeyword", false, "EXPANDKEYWORD");
        /**
         * Dates are kept exactly as the entity holds them; this DAO does no conversion.
         */
        public final static Property Fabiaodate = new Property(5, String.class, "fabiaodate", false, "FABIAODATE");
        public final static Property Gupiaocode = new Property(6, String.class, "gupiaocode", false, "GUPIAOCODE");
        public final static Property Keyword = new Property(7, String.class, "keyword", false, "KEYWORD");
        public final static Property Laiyuan = new Property(8, String.class, "laiyuan", false, "LAIYUAN");
        public final static Property Netaddress = new Property(9, String.class, "netaddress", false, "NETADDRESS");
        public final static Property Showprivilege = new Property(10, String.class, "showprivilege", false, "SHOWPRIVILEGE");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        /**
         * The column is spelled W_ZTYPE, with an underscore after W. Queries and createTable must
         * use that spelling.
         */
        public final static Property WZType = new Property(12, String.class, "wZType", false, "W_ZTYPE");
        public final static Property Wzabstrace = new Property(13, String.class, "wzabstrace", false, "WZABSTRACE");
        public final static Property Wzimgurl = new Property(14, String.class, "wzimgurl", false, "WZIMGURL");
        public final static Property Wztitle = new Property(15, String.class, "wztitle", false, "WZTITLE");
        public final static Property Content = new Property(16, String.class, "content", false, "CONTENT");
        /**
         * ShowNews is a String, not a Boolean, so whatever text the entity holds is written
         * unchanged.
         */
        public final static Property ShowNews = new Property(17, String.class, "showNews", false, "SHOW_NEWS");
        public final static Property NewsImg = new Property(18, String.class, "newsImg", false, "NEWS_IMG");
        public final static Property NewsAbstrace = new Property(19, String.class, "newsAbstrace", false, "NEWS_ABSTRACE");
        public final static Property NewsTitle = new Property(20, String.class, "newsTitle", false, "NEWS_TITLE");
        /**
         * This is the last ordinal, 21. A News row therefore spans 22 cursor columns, and
         * bindValues uses parameters 1 to 22.
         */
        public final static Property NewsId = new Property(21, String.class, "newsId", false, "NEWS_ID");
    }

    /**
     * Builds the DAO from its config alone, with no session attached.
     */
    public NewsDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the constructor above, but it also passes the owning session to AbstractDao.
     */
    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second call does nothing. With false, the statement fails if
        // NEWS already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns must appear in ordinal order because readEntity reads by position. ID_STR as
        // TEXT PRIMARY KEY rejects a plain insert of an id that is already stored.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" +
                "\"ID_STR\" TEXT PRIMARY KEY," +
                "\"AUTHOR\" TEXT," +
                "\"CLICK_COUNT\" TEXT," +
                "\"COUNT\" TEXT," +
                "\"EXPANDKEYWORD\" TEXT," +
                "\"FABIAODATE\" TEXT," +
                "\"GUPIAOCODE\" TEXT," +
                "\"KEYWORD\" TEXT," +
                "\"LAIYUAN\" TEXT," +
                "\"NETADDRESS\" TEXT," +
                "\"SHOWPRIVILEGE\" TEXT," +
                "\"STATUS\" TEXT," +
                "\"W_ZTYPE\" TEXT," +
                "\"WZABSTRACE\" TEXT," +
                "\"WZIMGURL\" TEXT," +
                "\"WZTITLE\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"SHOW_NEWS\" TEXT," +
                "\"NEWS_IMG\" TEXT," +
                "\"NEWS_ABSTRACE\" TEXT," +
                "\"NEWS_TITLE\" TEXT," +
                "\"NEWS_ID\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an error. DevOpenHelper passes
        // true.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // Bindings are cleared first because greenDAO reuses compiled statements. A field skipped
        // below as null is then stored as SQL NULL instead of a value left over from the previous
        // entity.
        stmt.clearBindings();
        String idStr = entity.getIdStr();
        if (idStr != null) {
            // Parameters are 1-based, so ordinal 0 binds to 1. The same one-step shift holds for
            // every field below; for example, fabiaodate at ordinal 5 binds to 6.
            stmt.bindString(1, idStr);
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(2, author);
        }
        String clickCount = entity.getClickCount();
        if (clickCount != null) {
            stmt.bindString(3, clickCount);
        }
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(4, count);
        }
        String expandkeyword = entity.getExpandkeyword();
        if (expandkeyword != null) {
            stmt.bindString(5, expandkeyword);
        }
        String fabiaodate = entity.getFabiaodate();
        if (fabiaodate != null) {
            stmt.bindString(6, fabiaodate);
        }
        String gupiaocode = entity.getGupiaocode();
        if (gupiaocode != null) {
            stmt.bindString(7, gupiaocode);
        }
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(8, keyword);
        }
        String laiyuan = entity.getLaiyuan();
        if (laiyuan != null) {
            stmt.bindString(9, laiyuan);
        }
        String netaddress = entity.getNetaddress();
        if (netaddress != null) {
            stmt.bindString(10, netaddress);
        }
        String showprivilege = entity.getShowprivilege();
        if (showprivilege != null) {
            stmt.bindString(11, showprivilege);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }
        String wZType = entity.getWZType();
        if (wZType != null) {
            stmt.bindString(13, wZType);
        }
        String wzabstrace = entity.getWzabstrace();
        if (wzabstrace != null) {
            stmt.bindString(14, wzabstrace);
        }
        String wzimgurl = entity.getWzimgurl();
        if (wzimgurl != null) {
            stmt.bindString(15, wzimgurl);
        }
        String wztitle = entity.getWztitle();
        if (wztitle != null) {
            stmt.bindString(16, wztitle);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(17, content);
        }
        String showNews = entity.getShowNews();
        if (showNews != null) {
            stmt.bindString(18, showNews);
        }
        String newsImg = entity.getNewsImg();
        if (newsImg != null) {
            stmt.bindString(19, newsImg);
        }
        String newsAbstrace = entity.getNewsAbstrace();
        if (newsAbstrace != null) {
            stmt.bindString(20, newsAbstrace);
        }
        String newsTitle = entity.getNewsTitle();
        if (newsTitle != null) {
            stmt.bindString(21, newsTitle);
        }
        String newsId = entity.getNewsId();
        if (newsId != null) {
            // newsId, at ordinal 21, takes the last parameter, 22.
            stmt.bindString(22, newsId);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. A NULL key comes back as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected News readEntity(Cursor cursor, int offset) {
        // Rebuilds a News through the all-fields constructor, whose arguments must stay in ordinal
        // order. offset lets the same code read an entity that starts partway through a wider
        // cursor, such as a joined query, so column 0 here is cursor column offset.
        return new News(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // idStr
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // author
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clickCount
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // count
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // expandkeyword
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fabiaodate
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gupiaocode
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // keyword
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // laiyuan
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // netaddress
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // showprivilege
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // status
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // wZType
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // wzabstrace
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // wzimgurl
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // wztitle
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // content
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // showNews
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // newsImg
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // newsAbstrace
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // newsTitle
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // newsId
        );
    }

    @Override
    protected void readEntity(Cursor cursor, News entity, int offset) {
        // Refills an existing instance in place, as greenDAO does when it refreshes an entity.
        // Every setter runs, so a NULL column sets the field to null rather than keeping its
        // earlier value.
        entity.setIdStr(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAuthor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClickCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpandkeyword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFabiaodate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGupiaocode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKeyword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLaiyuan(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNetaddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShowprivilege(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWZType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setWzabstrace(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWzimgurl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWztitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShowNews(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNewsImg(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNewsAbstrace(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNewsTitle(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // newsId reads cursor column offset plus 21, which matches its Property ordinal.
        entity.setNewsId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    @Override
    protected String updateKeyAfterInsert(News entity, long rowId) {
        // The key is the string already in the entity, not SQLite's rowId, so an insert leaves
        // idStr unchanged.
        return entity.getIdStr();
    }

    @Override
    protected String getKey(News entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getIdStr();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that News objects may be changed in place.
        return true;
    }

}
