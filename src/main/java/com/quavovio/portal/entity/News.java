/*
 * News is a plain bean of 22 string fields with matching getters and setters, stored through the
 * NewsDao that DaoSession registers for it. It can be built empty and filled by setters, or filled
 * all at once by the all-fields constructor. Every field is a String, including clickCount, count
 * and fabiaodate. No parsing, range check or null check happens here, so callers convert values
 * themselves.
 */
package com.quavovio.portal.entity;

public class News {

    /**
     * Null until set; the class itself puts no uniqueness rule on it.
     */
    private String idStr;

    private String author;
    private String clickCount;
    private String count;
    private String expandkeyword;
    private String fabiaodate;
    private String gupiaocode;
    private String keyword;
    private String laiyuan;
    private String netaddress;
    private String showprivilege;
    private String status;
    private String wZType;
    private String wzabstrace;
    private String wzimgurl;
    private String wztitle;
    private String content;
    private String showNews;
    private String newsImg;
    private String newsAbstrace;
    private String newsTitle;
    /**
     * This is the last field and the last constructor parameter, so a new field must be added to
     * both in the same position.
     */
    private String newsId;

    /**
     * Leaves every field null; code that fills the object through setters starts here.
     */
    public News() {
    }

    /**
     * Takes the 22 values in field declaration order. Because all are strings, swapping two
     * arguments still compiles and silently puts values in the wrong fields.
     */
    public News(String idStr, String author, String clickCount, String count, String expandkeyword, String fabiaodate, String gupiaocode, String keyword, String laiyuan, String netaddress, String showprivilege, String status, String wZType, String wzabstrace, String wzimgurl, String wztitle, String content, String showNews, String newsImg, String newsAbstrace, String newsTitle, String newsId) {
        this.idStr = idStr;
        this.author = author;
        this.clickCount = clickCount;
        this.count = count;
        this.expandkeyword = expandkeyword;
        this.fabiaodate = fabiaodate;
        this.gupiaocode = gupiaocode;
        this.keyword = keyword;
        this.laiyuan = laiyuan;
        this.netaddress = netaddress;
        this.showprivilege = showprivilege;
        this.status = status;
        this.wZType = wZType;
        this.wzabstrace = wzabstrace;
        this.wzimgurl = wzimgurl;
        this.wztitle = wztitle;
        this.content = content;
        this.showNews = showNews;
        this.newsImg = newsImg;
        this.newsAbstrace = newsAbstrace;
        this.newsTitle = newsTitle;
        this.newsId = newsId;
    }

    /**
     * Returns whatever was last stored, or null if nothing was.
     */
    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getClickCount() {
        return clickCount;
    }

    /**
     * Kept as text, so the caller must parse it before any increment or comparison, and the parse
     * fails on a non-numeric value.
     */
    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getExpandkeyword() {
        return expandkeyword;
    }

    public void setExpandkeyword(String expandkeyword) {
        this.expandkeyword = expandkeyword;
    }

    public String getFabiaodate() {
        return fabiaodate;
    }

    /**
     * Stored as given; no date format is checked.
     */
    public void setFabiaodate(String fabiaodate) {
        this.fabiaodate = fabiaodate;
    }

    public String getGupiaocode() {
        return gupiaocode;
    }

    public void setGupiaocode(String gupiaocode) {
        this.gupiaocode = gupiaocode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLaiyuan() {
        return laiyuan;
    }

    public void setLaiyuan(String laiyuan) {
        this.laiyuan = laiyuan;
    }

    public String getNetaddress() {
        return netaddress;
    }

    public void setNetaddress(String netaddress) {
        this.netaddress = netaddress;
    }

    public String getShowprivilege() {
        return showprivilege;
    }

    public void setShowprivilege(String showprivilege) {
        this.showprivilege = showprivilege;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The accessors use WZType while the field is wZType, so code that matches by field name needs
     * the lowercase w.
     */
    public String getWZType() {
        return wZType;
    }

    public void setWZType(String WZType) {
        this.wZType = WZType;
    }

    public String getWzabstrace() {
        return wzabstrace;
    }

    public void setWzabstrace(String wzabstrace) {
        this.wzabstrace = wzabstrace;
    }

    public String getWzimgurl() {
        return wzimgurl;
    }

    /**
     * Stored unchecked, so an empty or malformed address passes through.
     */
    public void setWzimgurl(String wzimgurl) {
        this.wzimgurl = wzimgurl;
    }

    public String getWztitle() {
        return wztitle;
    }

    public void setWztitle(String wztitle) {
        this.wztitle = wztitle;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the reference as is, with no length limit or trimming.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getShowNews() {
        return showNews;
    }

    public void setShowNews(String showNews) {
        this.showNews = showNews;
    }

    public String getNewsImg() {
        return newsImg;
    }

    public void setNewsImg(String newsImg) {
        this.newsImg = newsImg;
    }

    public String getNewsAbstrace() {
        return newsAbstrace;
    }

    public void setNewsAbstrace(String newsAbstrace) {
        this.newsAbstrace = newsAbstrace;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsId() {
        return newsId;
    }

    /**
     * The last of the 22 setters; like the others, it accepts null.
     */
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
