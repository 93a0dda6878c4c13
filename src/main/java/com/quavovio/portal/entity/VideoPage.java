/*
 * Immutable holder for one banner page: the constructor fixes all five values and the getters only
 * read them back.
 */
package com.quavovio.portal.entity;

/**
 * One page of the video banner; an empty stockCode means the page opens the video itself.
 */
public class VideoPage {

    private String idStr;
    private String stockCode;
    private String content;
    private String title;
    private String url;

    /**
     * Stores each argument as given, with no checks, so a null argument is kept as null and is not
     * turned into an empty string.
     */
    public VideoPage(String idStr, String stockCode, String content, String title, String url) {
        this.idStr = idStr;
        this.stockCode = stockCode;
        this.content = content;
        this.title = title;
        this.url = url;
    }

    public String getIdStr() {
        return idStr;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
