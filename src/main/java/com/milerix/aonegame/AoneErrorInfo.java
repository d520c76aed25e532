package com.milerix.aonegame;

/**
 * An error handed to the game's login and pay listeners: a code and a message.
 */
public class AoneErrorInfo {

    private final int code;
    private final String message;

    public AoneErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AoneErrorInfo{code=" + code + ", message=" + message + "}";
    }
}
