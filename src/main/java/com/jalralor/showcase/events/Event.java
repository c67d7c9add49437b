package com.jalralor.showcase.events;

/**
 * A show of the listing, read from the web service's JSON with Gson.
 */
public class Event {
    /**
     * Gson fills these fields by name, so renaming one breaks the reading of the JSON.
     */
    private String showKey;
    private String showName;
    private String authCode;
    private String accessRights;

    public String getShowKey() {
        return showKey;
    }

    public String getShowName() {
        return showName;
    }

    /** Non-empty when the show asks for an access code. */
    public String getAuthCode() {
        return authCode;
    }

    /** "2" when the show asks for a login. */
    public String getAccessRights() {
        return accessRights;
    }
}
