/*
 * Stand-in for the cocos2d-x plug-in host: the interface its user (login) plug-ins implement.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/** A user (login) plug-in, as the host calls it. */
public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    String getPluginVersion();

    String getSDKVersion();

    String getSessionID();

    String getUId();

    boolean isLogined();

    void login();

    void logout();

    void setDebugMode(boolean debug);
}
