/*
 * Builds login and payment plugin objects by reflection from names in the configuration, keeps
 * them in static lists plus a name-keyed map, and forwards app calls to them. init must run first:
 * it stores the Context, sets up the wrapper and configuration, then creates each plugin with that
 * Context. Payment calls pick a plugin by its configured name. Login picks a user plugin by list
 * index and remembers it for later user-id and session queries.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AoneIapPluginManager {
  private static Context sContext;
  private static AoneIapPluginManager sManager;
  
  // 保存全部的SDK对象
  private static ArrayList<AoneInterfaceUser> mUserSdks = new ArrayList<AoneInterfaceUser>();
  private static ArrayList<AoneInterfaceIAP> mIapSdks = new ArrayList<AoneInterfaceIAP>();
  /**
   * Keyed by the configured payment name, not by the class name it resolves to, so pay,
   * getProductId and getReceipt must be given that configured name.
   */
  private static HashMap<String, Object> mIapSdkMaps = new HashMap<String, Object>();
  
  private static String TAG = "AonePluginManager";
  /**
   * Set only by login; getUId and getSessionID read it, so they need a prior login call.
   */
  private static AoneInterfaceUser mLoginingSdk;
  

  public static void init(Context context) {
    // The Context is stored before loadPlugins because initPlugin passes it to each plugin
    // constructor and returns null while it is unset.
    sContext = context;
    PluginWrapper.init(context);
    
    AoneConfigManager.init(context);
    
    loadPlugins();
  }
  
  private static void loadPlugins() {
    loadPluginObjects();
  }
  
  private static void loadPluginObjects() {
    // 初始化用户sdk
    for (int i = 0; i < getUserSdkNames().size(); i++) {
      Object plugin = initPlugin(getUserSdkNames().get(i));
      if (plugin == null) continue;
      // A plugin that fails to load is skipped, so this list can be shorter than the configured
      // name list and later indices shift down.
      mUserSdks.add((AoneInterfaceUser) plugin);
    }
    // 初始化支付sdk, 并按名称保存
    for (int i = 0; i < getIapSdkNames().size(); i++) {
      String name = getIapSdkNames().get(i);
      Object plugin = initPlugin(AoneConfigManager.getClassName(name));
      // A failed plugin load adds no entry here or in the map.
      if (plugin == null) continue;
      mIapSdks.add((AoneInterfaceIAP) plugin);
      mIapSdkMaps.put(name, plugin);
    }
  }
  
  /**
   * Returns null when the class is missing, the Context is unset, or reflection fails, for example
   * with no Context constructor or a throwing constructor. Callers skip a null result.
   */
  protected static Object initPlugin(String className) {
    Object plugin = null;
    Class<?> pluginClass = null;
    Log.d(TAG, "class name : ----" + className + "----");

    try {
      // The configured name is relative: "AliPay" resolves to com.milerix.plugin.AliPay, and the
      // class must declare a constructor taking a single Context.
      String fullName = "com.milerix.plugin." + className;
      pluginClass = Class.forName(fullName);
    } catch (ClassNotFoundException e) {
      Log.e(TAG, "Class " + className + " not found.");
      e.printStackTrace();
      return plugin;
    }
    
    try {
      if (sContext != null) {
        Constructor<?> constructor = pluginClass.getDeclaredConstructor(Context.class);
        plugin = constructor.newInstance(sContext);
      } else {
        Log.e(TAG, "Plugin " + className + " wasn't initialized.");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return plugin;
  }
  
  public static void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Activity results go only to the wrapper's listener, not straight to the plugin lists here.
    PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
  }
  
  public static ArrayList<String> getUserSdkNames() {
    return AoneConfigManager.getUserSdkNames();
  }
  
  public static ArrayList<String> getIapSdkNames() {
    return AoneConfigManager.getIapSdkNames();
  }
  
  public static int getUserSdkCount() {
    // Counts configured names, not loaded plugins, so with one of three names failing to load this
    // gives 3 while getUserSdks has length 2.
    return getUserSdkNames().size();
  }
  
  public static int getIapSdkCount() {
    return getIapSdkNames().size();
  }
  
  public static AoneInterfaceUser[] getUserSdks() {
    // Copies into a new array, unlike getIapSdks, which hands back the live static list.
    AoneInterfaceUser[] sdks = new AoneInterfaceUser[mUserSdks.size()];
    for (int i = 0; i < sdks.length; i++)
      sdks[i] = mUserSdks.get(i);
    return sdks;
  }
  
  public static ArrayList<AoneInterfaceIAP> getIapSdks() {
    return mIapSdks;
  }
  
  /**
   * Each loaded user plugin gets the same listener and developer info; plugins that failed to load
   * get nothing.
   */
  public static void initUserSdksParams(AoneLoginResultListener resultListener,
                                        Hashtable<String, String> developerInfo) {
    for (int i = 0; i < mUserSdks.size(); i++) {
      mUserSdks.get(i).setResultListener(resultListener);
      mUserSdks.get(i).configDeveloperInfo(developerInfo);
    }
  }
  
  public static void initIapSdksParams(AoneIapResultListener resultListener,
                                       Hashtable<String, String> developerInfo) {
    for (int i = 0; i < mIapSdks.size(); i++) {
      mIapSdks.get(i).setResultListener(resultListener);
      mIapSdks.get(i).configDeveloperInfo(developerInfo);
    }
  }
  
  public static int[] getUserIconIds() {
    int[] userSdkIcons = new int[mUserSdks.size()];
    for (int i = 0; i < mUserSdks.size(); i++) {
      int iconId = mUserSdks.get(i).getIconId();
      // A non-positive id is only logged and still stored, so the array keeps one slot per loaded
      // plugin in list order.
      if (iconId <= 0) {
        Log.e(TAG, "Error! not find sdk icon!");
      }
      userSdkIcons[i] = iconId;
    }
    return userSdkIcons;
  }
  
  public static int[] getIapIconIds() {
    int[] iapSdkIcons = new int[mIapSdks.size()];
    for (int i = 0; i < mIapSdks.size(); i++) {
      int iconId = mIapSdks.get(i).getIconId();
      if (iconId <= 0) {
        Log.e(TAG, "Error! not find sdk icon!");
      }
      iapSdkIcons[i] = iconId;
    }
    return iapSdkIcons;
  }
  
  /**
   * 登陆平台之一.
   * @param arrayIndex 用户SDK的下标
   */
  public static void login(int arrayIndex) {
    // The index refers to the loaded list from getUserSdks, which may differ from the configured
    // name order after failed loads.
    mLoginingSdk = mUserSdks.get(arrayIndex);
    mLoginingSdk.login();
  }
  
  public static String getUId() {
    return mLoginingSdk.getUId();
  }
  
  public static String getSessionID() {
    return mLoginingSdk.getSessionID();
  }
  
  public static void pay(String sdkName, Hashtable<String, String> orderInfo) {
    Object sdk = mIapSdkMaps.get(sdkName);
    // An unknown or failed-to-load name only logs an error and places no order.
    if (sdk == null) {
      Log.e(TAG, "Error! no pay sdk for:" + sdkName);
    } else {
      ((AoneInterfaceIAP) sdk).payForProduct(orderInfo);
    }
  }

  public static boolean isDefaultPaySdk(String name) {
    return AoneConfigManager.isDefaultPaySdk(name);
  }

  public static String getDefaultPaySdkName() {
    return AoneConfigManager.getDefaultPaySdkName();
  }

  public static String getIapSdkTypeByName(String name) {
    return AoneConfigManager.getTypeByName(name);
  }
  
  public static boolean notNeedProductId(String sdkName) {
    return AoneConfigManager.notNeedProductId(sdkName);
  }
  
  public static boolean commitAfterPay(String sdkName) {
    return AoneConfigManager.commitAfterPay(sdkName);
  }
  
  public static String getProductId(String sdkName) {
    AoneInterfaceIAP payObj = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
    if (payObj != null) {
      return payObj.getProductId();
    }
    // An unknown name gives an empty string rather than null; getReceipt below does the same.
    return "";
  }
  
  public static String getReceipt(String sdkName) {
    AoneInterfaceIAP payObj = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
    if (payObj != null) {
      return payObj.getRecipt();
    }
    return "";
  }
}
