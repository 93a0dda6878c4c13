/*
 * Carries one record of forty mutable fields, almost all of them String, with a getter and a
 * setter for each field and no logic of its own. A record can be built empty and filled through
 * setters, or filled in one step by the constructor that takes every field by position in
 * declaration order. No method checks or derives a value, so whatever a caller passes, null
 * included, is stored and handed back as is. Callers must read the Integer and Boolean fields with
 * care, because they may be null.
 */
package com.quavovio.portal.entity;

/**
 * No equals, hashCode or toString is declared, so instances compare by identity and print in the
 * default Object form. Two records holding the same values are therefore not equal.
 */
public class WeiComment  {


    /**
     * Leaves every field null, including wtlZan, wtlhasZan and wtlhasColl. A caller that unboxes
     * getWtlZan, getWtlhasZan or getWtlhasColl before they are set gets a NullPointerException.
     */
    public WeiComment(){}

    /**
     * Binds its forty arguments purely by position, in the same order as the field declarations
     * below. Thirty-seven of them are String, so swapping two neighbouring text arguments still
     * compiles and silently stores each value in the other field. Only wtlZan (14th, Integer) and
     * wtlhasZan and wtlhasColl (16th and 17th, Boolean) are checked by type.
     */
    public WeiComment(String idStr,String image,String wtlListTime,String wtlListTitle,String userName,String userid,
                      String usertype,String contenttitle,String content,String wtlListContent,String band,
                      String wtlZF,String wtlPL,Integer wtlZan,String wtlSC,Boolean wtlhasZan, Boolean wtlhasColl,
                      String imgList,String wtlzf,String zftype,String data,String wtlPlNum,String wtlcontenttitle,String wtlContent ,String weiId,
                      String wtlData,String wtlName ,String wtluserName ,String wtlusertype,String imgwtlList,
                      String showNews,String newsAbstrace,String newsId,String newsImg,String newsTitle,
                      String sourceShowNews,String sourceNewsAbstrace,String sourceNewsId,String sourceNewsImg,String sourceNewsTitle
                      ){
        this.idStr=idStr;//微博id
        this.image=image;//用户头像
        this.wtlListTime=wtlListTime;//微博发布时间
        this.wtlListTitle=wtlListTitle;//来自
        this.userName=userName;//用户名
        this.userid=userid;//用户id
        this.usertype=usertype;//用户身份
        this.contenttitle=contenttitle;
        this.content=content;//用户原创发布的微博
        this.wtlListContent=wtlListContent;//微博文字内容
        // band and wtlZF are separate fields filled from separate arguments, and nothing here
        // copies one into the other, so a caller must supply each on its own.
        this.band=band;//转发数
        this.wtlZF=wtlZF;//转发数
        this.wtlPL=wtlPL;//评论数
        // wtlZan is the only count held as Integer, while the neighbouring wtlZF, wtlPL and wtlSC
        // stay String. Arithmetic or comparison on those three needs parsing by the caller.
        this.wtlZan=wtlZan;//点赞数
        this.wtlSC=wtlSC;//收藏数
        this.wtlhasZan=wtlhasZan;//是否点赞
        this.wtlhasColl=wtlhasColl;//是否收藏
        this.imgList=imgList;//用户原创发布的图片
        // wtlzf differs from wtlZF only in letter case. They are two independent fields with their
        // own accessors (getWtlzf and getWtlZF), so an edit must pick the right one.
        this.wtlzf=wtlzf;//转发多少人了
        this.zftype=zftype;//是否是转发的微博
        this.data=data;//用户原创发布的微博time
        this.wtlPlNum=wtlPlNum;//评论信息数量
        this.wtlcontenttitle=wtlcontenttitle;
        this.wtlContent=wtlContent;//评论信息
        this.weiId=weiId;//微博id
        this.wtlData=wtlData;//评论时间
        this.wtlName=wtlName;//讨论用户名
        this.wtluserName=wtluserName;//评论用户名
        this.wtlusertype=wtlusertype;//评论用户身份
        this.imgwtlList=imgwtlList;//转发微博中的图片
        // The five news fields here and the five source-prefixed fields after them take the same
        // types in the same sequence. Passing one group in the other group's slots compiles
        // without any warning.
        this.showNews=showNews;//转发的新闻
        this.newsAbstrace=newsAbstrace;//被转发的新闻摘要
        this.newsId=newsId;//被转发的新闻id
        this.newsImg=newsImg;//被转发的新闻图片
        this.newsTitle=newsTitle;//被转发的新闻标题
        this.sourceShowNews=sourceShowNews;//被转发的新闻
        this.sourceNewsAbstrace=sourceNewsAbstrace;//被转发的新闻摘要
        this.sourceNewsId=sourceNewsId;//被转发的新闻id
        this.sourceNewsImg=sourceNewsImg;//被转发的新闻图片
        this.sourceNewsTitle=sourceNewsTitle;//被转发的新闻标题

    }


    private String idStr;
    private String image;
    private String wtlListTime;
    private String wtlListTitle;
    private String userName;
    private String userid;
    private String usertype;
    private String contenttitle;
    private String content;
    private String wtlListContent;
    private String band;
    private String wtlZF;
    private String wtlPL;
    /**
     * Stays null until it is set. No default of zero is applied anywhere in this class.
     */
    private Integer wtlZan;
    private String wtlSC;
    /**
     * These are Boolean wrappers rather than boolean, so each holds three states: true, false, or
     * null when never set.
     */
    private Boolean wtlhasZan;
    private Boolean wtlhasColl;
    private String imgList;
    private String wtlzf;
    private String zftype;
    private String data;
    private String wtlPlNum;
    private String wtlcontenttitle;
    private String wtlContent;
    private String weiId;
    private String wtlData;
    private String wtlName;
    private String wtluserName ;
    private String wtlusertype;
    private String imgwtlList;
    private String showNews;
    private String newsAbstrace;
    private String newsId;
    private String newsImg;
    private String newsTitle;
    private String sourceShowNews;
    private String sourceNewsAbstrace;
    private String sourceNewsId;
    private String sourceNewsImg;
    private String sourceNewsTitle;


    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWtlListTime() {
        return wtlListTime;
    }

    public void setWtlListTime(String wtlListTime) {
        this.wtlListTime = wtlListTime;
    }

    public String getWtlListTitle() {
        return wtlListTitle;
    }

    public void setWtlListTitle(String wtlListTitle) {
        this.wtlListTitle = wtlListTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getContenttitle() {
        return contenttitle;
    }

    public void setContenttitle(String contenttitle) {
        this.contenttitle = contenttitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWtlListContent() {
        return wtlListContent;
    }

    public void setWtlListContent(String wtlListContent) {
        this.wtlListContent = wtlListContent;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    /**
     * Returns wtlZF, the upper-case variant. getWtlzf further down returns the separate lower-case
     * field.
     */
    public String getWtlZF() {
        return wtlZF;
    }

    public void setWtlZF(String wtlZF) {
        this.wtlZF = wtlZF;
    }

    public String getWtlPL() {
        return wtlPL;
    }

    public void setWtlPL(String wtlPL) {
        this.wtlPL = wtlPL;
    }

    public Integer getWtlZan() {
        return wtlZan;
    }

    public void setWtlZan(Integer wtlZan) {
        this.wtlZan = wtlZan;
    }

    public String getWtlSC() {
        return wtlSC;
    }

    public void setWtlSC(String wtlSC) {
        this.wtlSC = wtlSC;
    }

    /**
     * Named get rather than is because the type is the Boolean wrapper. It may return null, and
     * unboxing that null throws NullPointerException.
     */
    public Boolean getWtlhasZan() {
        return wtlhasZan;
    }

    public void setWtlhasZan(Boolean wtlhasZan) {
        this.wtlhasZan = wtlhasZan;
    }

    public Boolean getWtlhasColl() {
        return wtlhasColl;
    }

    public void setWtlhasColl(Boolean wtlhasColl) {
        this.wtlhasColl = wtlhasColl;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    /**
     * Returns wtlzf, which the constructor fills from its 19th argument. getWtlZF returns the
     * 12th.
     */
    public String getWtlzf() {
        return wtlzf;
    }

    public void setWtlzf(String wtlzf) {
        this.wtlzf = wtlzf;
    }

    public String getZftype() {
        return zftype;
    }

    public void setZftype(String zftype) {
        this.zftype = zftype;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getWtlPlNum() {
        return wtlPlNum;
    }

    public void setWtlPlNum(String wtlPlNum) {
        this.wtlPlNum = wtlPlNum;
    }

    public String getWtlcontenttitle() {
        return wtlcontenttitle;
    }

    public void setWtlcontenttitle(String wtlcontenttitle) {
        this.wtlcontenttitle = wtlcontenttitle;
    }

    public String getWtlContent() {
        return wtlContent;
    }

    public void setWtlContent(String wtlContent) {
        this.wtlContent = wtlContent;
    }

    public String getWeiId() {
        return weiId;
    }

    public void setWeiId(String weiId) {
        this.weiId = weiId;
    }

    public String getWtlData() {
        return wtlData;
    }

    public void setWtlData(String wtlData) {
        this.wtlData = wtlData;
    }

    public String getWtlName() {
        return wtlName;
    }

    public void setWtlName(String wtlName) {
        this.wtlName = wtlName;
    }

    public String getWtluserName() {
        return wtluserName;
    }

    public void setWtluserName(String wtluserName) {
        this.wtluserName = wtluserName;
    }

    public String getWtlusertype() {
        return wtlusertype;
    }

    public void setWtlusertype(String wtlusertype) {
        this.wtlusertype = wtlusertype;
    }

    public String getImgwtlList() {
        return imgwtlList;
    }

    public void setImgwtlList(String imgwtlList) {
        this.imgwtlList = imgwtlList;
    }

    public String getShowNews() {
        return showNews;
    }

    public void setShowNews(String showNews) {
        this.showNews = showNews;
    }

    public String getNewsAbstrace() {
        return newsAbstrace;
    }

    public void setNewsAbstrace(String newsAbstrace) {
        this.newsAbstrace = newsAbstrace;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsImg() {
        return newsImg;
    }

    public void setNewsImg(String newsImg) {
        this.newsImg = newsImg;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getSourceShowNews() {
        return sourceShowNews;
    }

    public void setSourceShowNews(String sourceShowNews) {
        this.sourceShowNews = sourceShowNews;
    }

    public String getSourceNewsAbstrace() {
        return sourceNewsAbstrace;
    }

    public void setSourceNewsAbstrace(String sourceNewsAbstrace) {
        this.sourceNewsAbstrace = sourceNewsAbstrace;
    }

    public String getSourceNewsId() {
        return sourceNewsId;
    }

    public void setSourceNewsId(String sourceNewsId) {
        this.sourceNewsId = sourceNewsId;
    }

    public String getSourceNewsImg() {
        return sourceNewsImg;
    }

    public void setSourceNewsImg(String sourceNewsImg) {
        this.sourceNewsImg = sourceNewsImg;
    }

    public String getSourceNewsTitle() {
        return sourceNewsTitle;
    }

    /**
     * Like every setter in this class, it stores the argument without a check, so null or empty
     * text replaces any earlier value.
     */
    public void setSourceNewsTitle(String sourceNewsTitle) {
        this.sourceNewsTitle = sourceNewsTitle;
    }



}
