package com.velvovia.vod.moduls;

import java.util.List;

/**
 * One season of a series: its episodes.
 */
public class Session {
    private List<Serese> urllangs;

    public Session(List<Serese> urllangs) {
        this.urllangs = urllangs;
    }

    public List<Serese> getUrllangs() {
        return urllangs;
    }
}
