package com.milerix.aonegame;

/**
 * Login type names shared by AoneGame and AoneLoginManager.
 */
public class AoneConstants {

    public static final String LOGINTYPE_AONE = "aone";
    public static final String LOGINTYPE_QUICK = "quick";
}
