/*
 * Plain result object for an update check, built with all three values at once and with fields
 * left public and mutable.
 */
package com.valvafen.orcatv.api.update;

/**
 * Answer of an update check: whether the app is up to date, the server's message and the address
 * of the new version.
 */
public final class UpdateInfo {
    public boolean upToDate;
    public String message;
    public String url;
    public UpdateInfo(boolean upToDate, String message, String url) {
        this.upToDate = upToDate;
        this.message = message;
        this.url = url;
    }
}
