package com.milerix.aonegame.message;

/**
 * The app's id, language, version and channel, as AoneGame sets them at init.
 */
public class AppVersionInfo {

    public int app_id;
    public String app_lang;
    public int major_version;
    public int minor_version;
    public int revision_version;
    public String channel;
    public String ext;
}
