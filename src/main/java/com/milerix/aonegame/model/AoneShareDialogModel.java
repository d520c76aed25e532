package com.milerix.aonegame.model;

/**
 * One cell of the share picker: the share target's name and its icon's drawable id.
 */
public class AoneShareDialogModel {

    private String shareName;
    private int shareImageId;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public int getShareImageId() {
        return shareImageId;
    }

    public void setShareImageId(int shareImageId) {
        this.shareImageId = shareImageId;
    }
}
