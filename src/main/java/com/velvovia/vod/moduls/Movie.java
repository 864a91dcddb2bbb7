/*
 * Built by MainActivity from a category's JSON. It has no setters, and each address field already
 * carries its language's domain.
 */
package com.velvovia.vod.moduls;

import java.util.List;

/**
 * A card of a category: a movie with its stream and subtitle, or a series whose seasons
 * (getVods) hold the episodes.
 */
public class Movie {
    private String movie_name;
    private String movie_poster;
    private String rating;
    private String description;
    private String url;
    /**
     * Empty when the JSON entry has no subtitle, which makes play send issubtitle false. Otherwise
     * it is a full address.
     */
    private String urlsub;
    /**
     * Seasons in JSON order. When MainActivity parses a movie without seasons, this is an empty
     * list, not null.
     */
    private List<Session> vods;

    public Movie(String movie_name, String movie_poster, String rating, String description, String url, String urlsub, List<Session> vods) {
        this.movie_name = movie_name;
        this.movie_poster = movie_poster;
        this.rating = rating;
        this.description = description;
        this.url = url;
        this.urlsub = urlsub;
        this.vods = vods;
    }

    public String getMovie_name() {
        return movie_name;
    }

    public String getMovie_poster() {
        return movie_poster;
    }

    public String getRating() {
        return rating;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlsub() {
        return urlsub;
    }

    public List<Session> getVods() {
        return vods;
    }
}
