package com.velvovia.vod.moduls;

import java.util.ArrayList;
import java.util.List;

/**
 * One episode: its stream, the address of its subtitle-language list (cfg.txt) and, once that
 * list is loaded, its languages (empty until then).
 */
public class Serese {
    private String url;
    private String urlsub;
    private List<String> langSubs = new ArrayList<>();

    public Serese(String url, String urlsub) {
        this.url = url;
        this.urlsub = urlsub;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlsub() {
        return urlsub;
    }

    public List<String> getlangSubs() {
        return langSubs;
    }

    public void setlangSubs(List<String> langSubs) {
        this.langSubs = langSubs;
    }
}
