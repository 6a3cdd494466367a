/*
 * Holds banner data from a bannerinfo XML element: an ad server, a banner URL, a basis string, a
 * position string and three integer counters. Each field has a plain getter and setter. The fields
 * carry no XML annotations of their own.
 */
package de.velravik.maptrip.tbsearch.TBSearch.Models;

import org.simpleframework.xml.Root;

/**
 * strict = false lets deserialization skip XML content that has no matching member instead of
 * failing.
 */
@Root(name = "bannerinfo", strict = false)
public class TBBannerItem {
    
    private String mAdServer;
    
    private String mBannerUrl;
    
    private String mBasedOn;
    
    /**
     * The three int counters read 0 until their setters run.
     */
    private int    mMostBook;
    
    private int    mMostChapter;
    
    private int    mMostPub;
    
    private String mPosition;

    public String getAdServer() {
        return mAdServer;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public String getBasedOn() {
        return mBasedOn;
    }

    public int getMostBook() {
        return mMostBook;
    }

    public int getMostChapter() {
        return mMostChapter;
    }

    public int getMostPub() {
        return mMostPub;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setAdServer(String adServer) {
        this.mAdServer = adServer;
    }

    public void setBannerUrl(String bannerUrl) {
        this.mBannerUrl = bannerUrl;
    }

    public void setBasedOn(String basedOn) {
        this.mBasedOn = basedOn;
    }

    public void setMostBook(int mostBook) {
        this.mMostBook = mostBook;
    }

    public void setMostChapter(int mostChapter) {
        this.mMostChapter = mostChapter;
    }

    public void setMostPub(int mostPub) {
        this.mMostPub = mostPub;
    }

    public void setPosition(String position) {
        this.mPosition = position;
    }
}
