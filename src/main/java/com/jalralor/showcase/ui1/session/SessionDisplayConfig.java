/*
 * Holds three flags, all true from the start, for whether a session's day, time and location are
 * shown. Each setter returns this so calls chain. For example, new
 * SessionDisplayConfig().setShowTime(false).setShowLocation(false) keeps only the day.
 */
package com.jalralor.showcase.ui1.session;

/**
 * Which parts of a session's info line are shown; all of them by default.
 */
public class SessionDisplayConfig {
    private boolean showDay = true;
    private boolean showTime = true;
    private boolean showLocation = true;

    public boolean isShowDay() {
        return showDay;
    }

    public SessionDisplayConfig setShowDay(boolean showDay) {
        this.showDay = showDay;
        return this;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public SessionDisplayConfig setShowTime(boolean showTime) {
        this.showTime = showTime;
        return this;
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    public SessionDisplayConfig setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
        return this;
    }
}
