/*
 * Immutable record of one remembered login: account, password, temp flag, login type and third
 * party uid, all fixed at construction.
 */
package com.milerix.aonegame.model;

/**
 * One account remembered by AoneKeeper.
 */
public class AoneAccountInfo {

    public final String account;
    public final String password;
    public final boolean isTemp;
    /**
     * AoneLoginActivity prefills its fields only from a recent account whose type is empty.
     */
    public final String type;
    public final String thirdPartyUid;

    public AoneAccountInfo(String account, String password, boolean isTemp, String type, String thirdPartyUid) {
        this.account = account;
        this.password = password;
        this.isTemp = isTemp;
        this.type = type;
        this.thirdPartyUid = thirdPartyUid;
    }
}
