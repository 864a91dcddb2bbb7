package com.velvovia.vod.moduls;

/**
 * One subtitle cue: shown from start_time to end_time (milliseconds), with its text.
 */
public class SubtitleModel {
    private long start_time;
    private long end_time;
    private String title;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A cue is filled once it has text.
     */
    public boolean is_empty() {
        return title == null;
    }
}
