package com.milerix.aonegame.message;

/**
 * The device's details, filled from AoneDevice at init.
 */
public class DeviceInfo {

    public String device_id;
    public String locale;
    public String language;
    public String model;
    public String os;
    public String imei;
    public String ip;
    public String mac;
    public String idfa;
}
