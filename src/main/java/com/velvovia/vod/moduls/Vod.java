package com.velvovia.vod.moduls;

import java.util.List;

/**
 * One language of a catalogue type: where its category list is downloaded from, the domain that
 * the paths inside that list are joined to, and the categories once they are loaded (null
 * before).
 */
public class Vod {
    private String domain;
    private String prefix;
    private String image;
    private String name;
    private String download;
    private List<Catagore> catagores;

    public Vod(String domain, String prefix, String image, String name, String download, List<Catagore> catagores) {
        this.domain = domain;
        this.prefix = prefix;
        this.image = image;
        this.name = name;
        this.download = download;
        this.catagores = catagores;
    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public String getDownload() {
        return download;
    }

    public List<Catagore> getCatagores() {
        return catagores;
    }

    public void setCatagores(List<Catagore> catagores) {
        this.catagores = catagores;
    }
}
