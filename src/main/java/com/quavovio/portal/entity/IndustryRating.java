/*
 * Mutable holder for one industry row, built empty by the no-argument constructor and filled
 * through its setters; each field stays null until its setter is called.
 */
package com.quavovio.portal.entity;

/**
 * One industry row [id, name, rate]; rate is the display text of the change, e.g. "-1.23%".
 */
public class IndustryRating {

    private String id;
    private String name;
    private String rate;

    public IndustryRating() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
