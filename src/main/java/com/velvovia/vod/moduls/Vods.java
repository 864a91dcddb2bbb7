package com.velvovia.vod.moduls;

import java.util.List;

/**
 * One type of the catalogue (movie, series, kids): its name, the address of its language list
 * and, once loaded, its languages.
 */
public class Vods {
    private List<Vod> languegs;
    private String name;
    private String urlVod;
    private String image;

    public Vods(List<Vod> languegs, String name, String urlVod, String image) {
        this.languegs = languegs;
        this.name = name;
        this.urlVod = urlVod;
        this.image = image;
    }

    public List<Vod> getLanguegs() {
        return languegs;
    }

    public void setLanguegs(List<Vod> languegs) {
        this.languegs = languegs;
    }

    public String getName() {
        return name;
    }

    public String getUrlVod() {
        return urlVod;
    }
}
