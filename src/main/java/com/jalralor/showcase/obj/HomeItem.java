package com.jalralor.showcase.obj;

/**
 * One item of the show's bottom bar: a menu row of the show database or a fixed entry.
 */
public class HomeItem {
    /** Drawable value meaning "no local icon": the bar then loads the remote menu icon. */
    private static final int NO_LOCAL_ICON = -1;

    private String keyId;
    /**
     * 0 until set.
     */
    private int netCode;
    private String iconLocation;
    private String title;
    /**
     * Final and always NO_LOCAL_ICON, so every item takes the remote icon from iconLocation.
     */
    private final int drawable = NO_LOCAL_ICON;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getNetCode() {
        return netCode;
    }

    public void setNetCode(int netCode) {
        this.netCode = netCode;
    }

    public String getIconLocation() {
        return iconLocation;
    }

    public void setIconLocation(String iconLocation) {
        this.iconLocation = iconLocation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }
}
