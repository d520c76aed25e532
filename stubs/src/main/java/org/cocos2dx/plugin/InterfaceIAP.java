/*
 * Stand-in for the cocos2d-x plug-in host: the interface its in-app purchase plug-ins implement.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/** An in-app purchase plug-in, as the host calls it. */
public interface InterfaceIAP {
    String getPluginVersion();

    String getSDKVersion();

    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void payForProduct(Hashtable<String, String> payInfo);

    void setDebugMode(boolean debug);

    boolean canRequestProducts();
}
