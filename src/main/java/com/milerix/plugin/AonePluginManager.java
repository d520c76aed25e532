/*
 * A static registry that builds user, payment, analytics and share plugins by reflection and
 * routes calls to them by sdk name. The names, and the class name for each, come from
 * AoneConfigManager. init must run first: it stores the context, sets up PluginWrapper,
 * AoneConfigManager and AoneAonesdkManager, then loads analytics plugins; user, payment and share
 * plugins load only when their load methods are called. Each category keeps a list in config order
 * and a name-keyed map holding the same instances, cleared and rebuilt together. Login-related
 * calls go through mLoginingSdk, the user plugin last selected by login, getUId, toRefreshToken,
 * isTokenInvalid or getSDKVersion.
 */
package com.milerix.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AonePluginManager{
	private static String TAG = "AonePluginManager";
	
	/**
	 * Each list holds its category's loaded plugins in config order for index-based access such as
	 * icon ids; the matching map below holds the same instances keyed by sdk name.
	 */
	private static ArrayList<AoneInterfaceUser> mUserSdks = new ArrayList<AoneInterfaceUser>();
	private static ArrayList<AoneInterfaceAnalytics> mAnalyticsSdks = new ArrayList<AoneInterfaceAnalytics>();
	private static ArrayList<AoneInterfaceShare> mShareSdks = new ArrayList<AoneInterfaceShare>();
	private static ArrayList<AoneInterfaceIAP> mIapSdks = new ArrayList<AoneInterfaceIAP>();
	private static HashMap<String,Object> mUserSdkMaps = new HashMap<String, Object>();
	private static HashMap<String,Object> mIapSdkMaps = new HashMap<String, Object>();
	private static HashMap<String,Object> mAnalyticsSdkMaps = new HashMap<String, Object>();
	private static HashMap<String,Object> mShareSdkMaps = new HashMap<String, Object>();
	/**
	 * Key of the user plugin used by initUserSdksParams and initUserSdkResultListener; while it is
	 * empty, initUserSdkResultListener does nothing.
	 */
	private static String mSdkName ="";
	private static String mRecentAccount="";
	private static String mRecentAccountType="";
	private static String mSignReqData = "";
	private static String mRegisterType = "accountRegister";
	private static Context sContext;
	/**
	 * initIapSdksParams configures payment plugins only while this is false.
	 */
	private static boolean isInitIapParamed = false;

	private static Service mService;
	
	/**
	 * getSessionID, saveSession, getAccessToken and getFacebookObj dereference this directly, so a
	 * plugin must be selected first; getPictureUrl, getRefreshToken and getUserName return an
	 * empty string while it is null.
	 */
	private static AoneInterfaceUser mLoginingSdk;
	/**
	 * Developer config from setConfingInfo; passed to the user plugin in initUserSdksParams and
	 * read for the user protocol and account binding keys.
	 */
	private static Hashtable<String,String> mCpInfo;
	private static AoneShareResultListener mAoneShareResultListener;    //分享监听者
	private static Hashtable<String,String> mShareCpInfo;   //分享参数信息数组
	private static AoneQueryNoListener mQueryNoListener;
	private static AonePluginManager sManager;
	/***
	 * 初始化运营sdk
	 * @param context
     */
	public static void init(Context context) {
		// loadAnalyticsPlugins reads sdk names and class names from AoneConfigManager, so it runs
		// after AoneConfigManager.init.
		Log.d(TAG, "init begin");
		// Kept so initUserSdksParams can load user plugins on demand without a context argument.
		sContext = context;
		//初始化反射插件
		PluginWrapper.init(context);
		//读configJson 文件
		AoneConfigManager.init(context);
		//初始化init
		AoneAonesdkManager.init(context);
		
		//加载全平台统计配置
		loadAnalyticsPlugins(context);
		
		Log.d(TAG, "init end");
	}
	
	/**
	 * Rebuilds the user plugins from the configured names. The old instances' listeners are first
	 * removed from PluginWrapper's activity event listener, so replaced plugins stop receiving
	 * activity events.
	 */
	public static void loadUserPlugins(Context context) {
		Log.d(TAG, "loadUserPlugins begin");
		for(AoneInterfaceUser p:mUserSdks){
			PluginWrapper.getActivityEventListener().removeListener(p.getActivityEventListener());
		}
		mUserSdks.clear();
		mUserSdkMaps.clear();
		// A plugin that initPlugin could not build (null) is left out of the list and the map.
		for(int i=0;i<getUserSdkNames().size();i++) {
			String sdkName = getUserSdkNames().get(i);
			Log.d(TAG,"sdk name:"+sdkName);
			// initPlugin prefixes the configured class name with the package; the cast assumes the
			// class implements AoneInterfaceUser, otherwise a ClassCastException leaves this
			// method.
			Object p =initPlugin(context,AoneConfigManager.getClassName(sdkName));
			if (p == null) continue;
			mUserSdks.add((AoneInterfaceUser)p);
			mUserSdkMaps.put(sdkName, p);			
		}		
		
		Log.d(TAG, "loadUserPlugins end");
	}
	
	/**
	 * Same rebuild as loadUserPlugins for payment plugins; a name whose class can't be built is
	 * skipped, so getIapSdks can be shorter than getIapSdkCount.
	 */
	public static void loadIapPlugins(Context context) {
		Log.d(TAG, "loadIapPlugins begin");
		for(AoneInterfaceIAP p:mIapSdks) {
			PluginWrapper.getActivityEventListener().removeListener(p.getActivityEventListener());
		}
		mIapSdks.clear();
		mIapSdkMaps.clear();
		for(int i=0;i<getIapSdkNames().size();i++) {
			String sdkName =  getIapSdkNames().get(i);
			Log.d(TAG,"sdk name:"+sdkName);
			Object p =initPlugin(context,AoneConfigManager.getClassName(sdkName));
			if (p == null) continue;
			mIapSdks.add( ((AoneInterfaceIAP)p) );			
			mIapSdkMaps.put(sdkName, p);			
		}
		Log.d(TAG, "loadIapPlugins end");
	}
	
	/**
	 * Unlike the user and payment loaders, this one clears the old instances without removing any
	 * activity event listeners.
	 */
	public static void loadAnalyticsPlugins(Context context) {
		Log.d(TAG, "loadAnalyticsPlugins begin");
		mAnalyticsSdks.clear();
		mAnalyticsSdkMaps.clear();
		for(int i=0;i<getAnalyticsSdkNames().size();i++) {
			String sdkName = getAnalyticsSdkNames().get(i);
			Log.d(TAG,"analytics sdk name:"+sdkName);
			Object p =initPlugin(context,AoneConfigManager.getClassName(sdkName));
			if (p == null) continue;
			mAnalyticsSdks.add( ((AoneInterfaceAnalytics)p) );
			mAnalyticsSdkMaps.put(sdkName, p);			
		}		
		Log.d(TAG, "loadAnalyticsPlugins end");
	}
	
	/**
	 * initShareSdksParams reaches only plugins already in mShareSdks, so it has an effect only
	 * after this load.
	 */
	public static void loadSharePlugins(Context context) {
		Log.d(TAG, "loadSharePlugins begin");
		mShareSdks.clear();
		mShareSdkMaps.clear();
		for(int i=0;i<getShareSdkNames().size();i++) {
			String sdkName = getShareSdkNames().get(i);
			Log.d(TAG,"sdk name:"+sdkName);
			Object p =initPlugin(context,AoneConfigManager.getClassName(sdkName));
			if (p == null) continue;
			mShareSdks.add( ((AoneInterfaceShare)p) );			
			mShareSdkMaps.put(sdkName, p);
		}
		Log.d(TAG, "loadSharePlugins end");
	}

	
	/**
	 * Builds the instance by reflection from "com.milerix.plugin." plus className, through a
	 * constructor that takes a Context. It returns null on a null context, a missing class, a
	 * missing constructor or any constructor failure, and never throws.
	 */
	protected  static Object initPlugin(Context context, String className) {
		Object plugin = null;
		Log.d(TAG,"class name : ----"+className+"----");
		try {
			String fullClsName = "com.milerix.plugin." + className;
			Class<?> cls = Class.forName(fullClsName);
			if (context != null) {
				// getDeclaredConstructor also finds a non-public constructor, but newInstance on
				// one that is not accessible throws, which the generic catch turns into a null
				// result.
				Constructor<?> ctor = cls.getDeclaredConstructor(Context.class);				
				plugin = ctor.newInstance(context);
			} else {
				Log.e(TAG, "Plugin " + className + " wasn't initialized.");
			}
		} catch( ClassNotFoundException e )
			{
			Log.e(TAG, "Class " + className + " not found.");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return plugin;
	}

	/**
	 * Forwards to PluginWrapper's shared activity event listener; share plugins get results
	 * separately through setActivityResult.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}

	public static ArrayList<String> getUserSdkNames() {
		return AoneConfigManager.getUserSdkNames();
	}
    
	public static ArrayList<String> getIapSdkNames() {
		return AoneConfigManager.getIapSdkNames();
	}

	public static ArrayList<String> getAnalyticsSdkNames() {
		return AoneConfigManager.getAnalyticsSdkNames();
	}
	
	
    public static ArrayList<String> getShareSdkNames(){
    	return AoneConfigManager.getShareSdkNames();
    }
    
    /**
     * sdk 是否不用安装运营统计
     */
    public static boolean isNotNeedInstall(String sdkName) {
    	// The analytics config holds the flag as text: a missing or empty value gives false, and
    	// Boolean.parseBoolean gives true only for "true" in any case, so "yes" gives false.
    	String isNotInstall= AoneConfigManager.getAnalyticsMaps().get(sdkName);
    	boolean notNeedInstall = false; 
    	if(isNotInstall !=null &&isNotInstall.length()>0) {
    		notNeedInstall=Boolean.parseBoolean(isNotInstall);
    		System.out.println(sdkName+"  isNotNeedInstall:"+notNeedInstall);
    	} else {
    		System.out.println(sdkName+"  isNotNeedInstall:isNotInstall");
    	}
    	return notNeedInstall;
    }

	/**
	 * Counts configured names, not loaded plugins, so it can exceed getUserSdks().length before
	 * loadUserPlugins runs or when a class failed to load.
	 */
	public static int getUserSdkCount() {
		return getUserSdkNames().size();
	}

	public static int getIapSdkCount() {
		return getIapSdkNames().size();
	}

	public static int getShareSdkCount() {
		return getShareSdkNames().size();
	}
    
	/**
	 * Copies into a new array, so changing the result does not touch the internal list; getIapSdks
	 * instead hands out the list itself.
	 */
	public static AoneInterfaceUser[] getUserSdks() {
		AoneInterfaceUser[] sdks = new AoneInterfaceUser[mUserSdks.size()];
		for(int i = 0; i < sdks.length; i++) {
			sdks[i] = mUserSdks.get(i);
		}	
		return sdks;
	}
	
public static ArrayList<AoneInterfaceIAP> getIapSdks(){
    	
    	return mIapSdks;
	}

	
	/**
	 * Looks up the plugin named by setSdkName; if it is not loaded, user plugins are loaded from
	 * sContext and the lookup repeats. If it is still missing (unset, unknown or failed name), the
	 * calls below throw NullPointerException. mCpInfo should be set through setConfingInfo before
	 * this runs.
	 */
	public static void initUserSdksParams(AoneLoginResultListener listener) {
		System.out.println("mSdkName=="+mSdkName);
		AoneInterfaceUser sdk =  ((AoneInterfaceUser)mUserSdkMaps.get(mSdkName));
		if(sdk==null) {
			System.out.println("mSdkName22=="+mSdkName);
			loadUserPlugins(sContext);
			sdk =  ((AoneInterfaceUser)mUserSdkMaps.get(mSdkName));
		}

		sdk.setResultListener(listener);
		sdk.configDeveloperInfo(mCpInfo);
	}
	
	/**
	 * A non-empty name with no loaded plugin gives a null lookup, and setResultListener then
	 * throws NullPointerException.
	 */
	public static void initUserSdkResultListener(AoneLoginResultListener listener) {
		if(!"".equals(mSdkName)) {
			AoneInterfaceUser sdk =  ((AoneInterfaceUser)mUserSdkMaps.get(mSdkName));
			sdk.setResultListener(listener);
		}
	}
	
	/**
	 * Passes the same cpInfo to each loaded payment plugin in list order; with no prior
	 * loadIapPlugins the list is empty and nothing happens.
	 */
	public static void initIapSdksParams(Hashtable<String,String> cpInfo) {
		if(!isInitIapParamed) {
			for (int i=0;i<mIapSdks.size();i++) {
				System.out.println("mIapSdks.get(i)");
				System.out.println(mIapSdks.get(i));
				 mIapSdks.get(i).configDeveloperInfo(cpInfo);
			}
		}
	}
	
	

	/**
	 * Every loaded payment plugin receives the same listener, in list order.
	 */
	public static void initPaySDKAfterconfigDeveloperInfo(AoneAfterQueryNoConsumeListener listener) {
		for (int i=0;i<mIapSdks.size();i++) {
			System.out.println("initPaySDKAfterconfigDeveloperInfo mIapSdks.get(i)");
			System.out.println(mIapSdks.get(i));
			 mIapSdks.get(i).initSDKAfterconfigDeveloperInfo(listener);
		}
	}
	
	
	public static void initAnalyticsSdksParams() {
		for (int i=0;i<mAnalyticsSdks.size();i++) {
			mAnalyticsSdks.get(i).configDeveloperInfo();
		}
	}

	/**
	 * Uses the share info and listener stored by setShareCpInfo and setAoneShareResultListener, so
	 * those setters must come first; both are applied to each plugin before its
	 * configDeveloperInfo.
	 */
	public static void initShareSdksParams(Hashtable<String,String> cpInfo) {
		for (int i=0;i<mShareSdks.size();i++) {
			mShareSdks.get(i).setShareCpInfo(mShareCpInfo);
			mShareSdks.get(i).setResultListener(mAoneShareResultListener);
			mShareSdks.get(i).configDeveloperInfo(cpInfo);
		}
	}

	/**
	 * Index i matches getUserSdks()[i]; an id of zero or below is only logged and still stored, so
	 * callers must check each entry.
	 */
	public static int[] getUserIconIds() {
		int ids[] = new int[mUserSdks.size()];
		for(int i = 0; i < mUserSdks.size(); i++) {
			int id = mUserSdks.get(i).getIconId();
			if(id <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			ids[i] = id;
		}
		return ids;
	}

	public static int[] getIapIconIds() {
		int ids[] = new int[mIapSdks.size()];
		for(int i = 0; i < mIapSdks.size(); i++) {
			int id = mIapSdks.get(i).getIconId();
			if(id <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			ids[i] = id;
		}
		return ids;
	}
	    

	/**
	 * Returns 0 when no payment plugin is loaded under name.
	 */
	public static int getIapIconIdByName(String name) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(name);
		int id  = 0;
		if(sdk == null) {
			Log.e(TAG, "Error! no sdk for:"+name);
		}
		else {
			id = sdk.getIconId();
		}
		return id;
	}
	
	/**
	 * Stores the plugin as the current one before calling login, so getUId, getSessionID and the
	 * other getters read from it afterwards; an unknown name throws NullPointerException.
	 */
	public static void login(String loginSdkName) {
		mLoginingSdk = (AoneInterfaceUser)mUserSdkMaps.get(loginSdkName);
		mLoginingSdk.login();
	}

	
	/**
	 * The name is used only when no plugin is current; once one is set it is ignored, e.g. after
	 * login("a"), getUId("b") still returns a's id.
	 */
	public static String getUId(String loginSdkName) {
		if( mLoginingSdk == null ) {

			mLoginingSdk = (AoneInterfaceUser)mUserSdkMaps.get(loginSdkName);
		}
		return mLoginingSdk.getUId();
	}


	public static String getPictureUrl() {
		if(mLoginingSdk!=null) {
			return mLoginingSdk.getPictureUrl();
		} else {
			return "";
		}
	}
	
	public static String getSessionID() {
		return mLoginingSdk.getSessionID();
	}

	public static String getRefreshToken() {
		if(mLoginingSdk == null ) {
			return "";
		}
		// A null token from the plugin becomes an empty string; the plugin's getter runs twice,
		// once for the test and once for the value.
		return (null == mLoginingSdk.getRefreshToken()) ? "" : mLoginingSdk.getRefreshToken();
	}
	
	public static String getUserName() {
		if(mLoginingSdk !=null) {
			return mLoginingSdk.getUserName();
		} else {
			return "";
		}
		
	}


	public static void saveSession(String uid){
		mLoginingSdk.saveSession(uid);
	}

	
	public static Object getAccessToken() {
		return mLoginingSdk.getAccessToken();
	}

	public static Object getFacebookObj() {
		return mLoginingSdk.getFacebookObj();
	}

	
	/**
	 * Scans a HashMap, so the order is not fixed; the first user plugin whose icon id equals
	 * viewId gives its type through AoneConfigManager. Returns null when none matches, and if two
	 * plugins share an id either may win.
	 */
	public static String getSdkTypeByIconId(int viewId) {
		for (Map.Entry<String, ?> entry : mUserSdkMaps.entrySet()) {
			AoneInterfaceUser sdk = (AoneInterfaceUser)entry.getValue();
			if(sdk.getIconId() == viewId) {
				String name = entry.getKey();
				return AoneConfigManager.getTypeByName(name);
			}
		}		
		return null;
	}


	/**
	 * An unknown payType is only logged; no listener hears about it.
	 */
	public static void pay(String payType, Hashtable<String,String> params) {
		System.out.println("sdkName2=="+payType);
		
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(payType);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:"+payType);
		}
		else {
			sdk.payForProduct(params);
		}
	}
	
	public static void analytics(String analyticsName, String eventID, Hashtable<String,Object> params) {
		AoneInterfaceAnalytics sdk = (AoneInterfaceAnalytics)mAnalyticsSdkMaps.get(analyticsName);
		if(sdk == null) {
			Log.e(TAG, "Error! no analystics sdk for:"+analyticsName);
		}
		else {
			// An "Install" event is dropped for a plugin whose analytics config flag is true;
			// every other event, and Install for other plugins, is passed to logEvent.
			if("Install".equals(eventID) && isNotNeedInstall(analyticsName)) {
				
			} else {
				sdk.logEvent(eventID, params);
			}
		}
	}

    //分享
	public static void share(String name, Hashtable<String, String> param,AoneShareResultListener listener) {
		System.out.println("AonePluginManager==share:"+mShareSdkMaps);
		AoneInterfaceShare sdk = (AoneInterfaceShare)mShareSdkMaps.get(name);
		System.out.println(name);
		System.out.println(sdk);
		if( sdk == null ) {
			Log.e(TAG, "Error! no share sdk for:"+name);
		}
		else {
			sdk.share(param, listener);
		}
	}


	public static boolean isDefaultPaySdk(String payName) {
		return AoneConfigManager.isDefaultPaySdk(payName);
	}

	public static String getDefaultPaySdkName() {
		return AoneConfigManager.getDefaultPaySdkName();
	}
    
	public static String getSdkTypeByName(String name) {
		return AoneConfigManager.getTypeByName(name);
	}

	public static boolean notNeedProductId(String type) {
		return AoneConfigManager.notNeedProductId(type);
	}
	
	
	public static boolean commitAfterPay(String type) {
		return AoneConfigManager.commitAfterPay(type);
	}

	
	/**
	 * Returns an empty string for an unknown type, which callers cannot tell apart from a plugin
	 * that reports an empty id.
	 */
	public static String getProductId(String type) {
		AoneInterfaceIAP sdk= (AoneInterfaceIAP)mIapSdkMaps.get(type);
		if( sdk == null ) {
			return "";
		}
		return sdk.getProductId();
		
	}
	
	public static String getReceipt(String type) {
		AoneInterfaceIAP sdk= (AoneInterfaceIAP)mIapSdkMaps.get(type);
		if( sdk == null ) {
			return "";
		}
		return sdk.getRecipt();
		
	}
		
	
	public static void setIapSdksContext(Context context, AoneIapResultListener listener) {
		for (int i=0;i<mIapSdks.size();i++) {
			mIapSdks.get(i).setResultListener(listener);
			mIapSdks.get(i).setContext(context);
		}
	}
	
	/**
	 * The context must also implement AoneIapResultListener; the cast is inside the loop, so it
	 * throws ClassCastException only when at least one payment plugin is loaded.
	 */
	public static void setIapSdksContext(Context context) {
		for (int i=0;i<mIapSdks.size();i++) {
			
			AoneIapResultListener listener = (AoneIapResultListener)context;
			mIapSdks.get(i).setResultListener(listener);
			mIapSdks.get(i).setContext(context);
		}
	}
	
	public static void setConfingInfo(Hashtable<String,String> cpInfo) {
		AonePluginManager.mCpInfo = cpInfo;
	}
	
	public static Hashtable<String,String> getConfingInfo() {
		return  AonePluginManager.mCpInfo;
	}
	
	public static void setSdkName(String sdkname) {
		System.out.println("AonePluginManager=====setsdkname=="+sdkname);
		mSdkName = sdkname;
	}
	
	public static String getSdkName() {
		return mSdkName;
	}

    //得到统计appid
	public static String getAnalyticsAppidByName(String key) {
		return AoneConfigManager.getAnalyticsAppidByName(key);
	}
	
	public static String  getAnalyticsappSignature(String key) {
		return AoneConfigManager.getAnalyticsappSignature(key);
	}
	
	public static String getAnalyticsChannelId(String key) {
		return AoneConfigManager.getAnalyticsChannelId(key);
	}

	public static void setRecentAccount(String account) {
		mRecentAccount = account;		
	}
	
	public static String getRecentAccount() {
		return mRecentAccount;
	}
	
	public static void setRecentAccountType(String accountType) {
		mRecentAccountType = accountType;		
	}
	
	public static String getRecentAccountType() {
		return mRecentAccountType;
	}
	
	public static List<String> getThirdPartyLoginType() {
		return AoneConfigManager.getThirdPartyLoginType();
	}

	/**
	 * Only the first share plugin in config order receives the result.
	 */
	public static void setActivityResult(int requestCode, int resultCode, Intent data) {
		if(mShareSdks.size()>0) {
			AoneInterfaceShare sdk = mShareSdks.get(0);
			if(sdk!=null) {
				sdk.onActivityResult( requestCode,resultCode, data );
			}
		}
		
	}
	
	public static String getShareSdkName(String key) {
		return AoneConfigManager.getShareSdkName(key);
	}
	
	 /**
	  * Also makes the plugin for sdkType the current one, changing what getUId, getSessionID and
	  * the other getters return afterwards; an unknown sdkType throws NullPointerException.
	  */
	 public static Hashtable<String, String> toRefreshToken(String accessToken,String sdkType) {
		 mLoginingSdk = (AoneInterfaceUser)mUserSdkMaps.get(sdkType);
		return mLoginingSdk.toRefreshAccessToken(accessToken);
	}

	/**
	 * Same side effect as toRefreshToken: the current login plugin becomes the one for sdkType.
	 */
	public static boolean isTokenInvalid(String jsonText,String sdkType) {
		mLoginingSdk = (AoneInterfaceUser)mUserSdkMaps.get(sdkType);
		return  mLoginingSdk.isTokenInvalid(jsonText);
	}
	
	public static String getLoginAnalyticsByName(String sdkName) {
		return AoneConfigManager.getLoginAnalyticsByName(sdkName);
	}

    //设置分享listener
	public static void setAoneShareResultListener(AoneShareResultListener listener) {
		mAoneShareResultListener = listener;
	}

	public static void setShareCpInfo(Hashtable<String, String> info){
		mShareCpInfo = info;
	}

	/**
	 * Returns an empty string when no payment plugin is loaded under sdkName.
	 */
	public static String getSignReqData(String sdkName) {
		AoneInterfaceIAP sdk= (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if(sdk==null) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
			
		} else {
			
			return sdk.getSignReqData();
		}
		return "";
	}
	
	public static boolean isBeginPay(String sdkName) {
		AoneInterfaceIAP sdk= (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if(sdk==null) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
			
		} else {
			
			return sdk.isBeginPay();
		}
		return false;
	}
	
	public static void setPayProductInfo(String type,Hashtable<String,String> params) {
		
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(type);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:"+type);
		}
		else {
			sdk.setPayProductInfo(params);
		}
	}

	public static void setSignRespData(String sdkName, String result) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if(sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
		}
		else {
			sdk.setSignRespData(result);
		}
	}
	
	public static void setRealPayType(String sdkName,String realPayType) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if( sdk == null ) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
		} else {
			sdk.setRealPayType(realPayType);
		}
	}
	
	public static List<String> getPayIconNames() {
		return PluginWrapper.getmPayIconNames();
	}

	/**
	 * Returns an empty string when no config is set or it lacks the key.
	 */
	public static String getUserProtocolUrl() {
		if(mCpInfo!=null) {
			if(mCpInfo.containsKey("UserProtocolUrl")) {
				return mCpInfo.get("UserProtocolUrl");
			} else {
				return "";
			}
		} else {
			return "";
		}
		
	}
	public static boolean isShowUserProtocol() {
		if(mCpInfo!=null) {
			if(mCpInfo.containsKey("IsShowUserProtocol")) {
				// Only "true" in any case yields true; a missing config or key yields false.
				return Boolean.parseBoolean(mCpInfo.get("IsShowUserProtocol"));
			} else {
				return false;
			}
		} else {
			return false;
		}
		
	}
	
	/**
	 * Side effect: a known key also becomes the current login plugin, as in toRefreshToken; an
	 * unknown key returns an empty string.
	 */
	public static String getSDKVersion(String key) {
		if(mUserSdkMaps!=null) {
			if(mUserSdkMaps.containsKey(key)) {
				mLoginingSdk = (AoneInterfaceUser)mUserSdkMaps.get(key);
				return mLoginingSdk.getSDKVersion();
			}
		}
		return "";
		
	}

	/**
	 * Returns the raw config value, or "no" when the config or the key is missing.
	 */
	public static String isNeedBindQuickLoginAccount() {
		if( null!= mCpInfo) {
			if( mCpInfo.containsKey("KZBindingAccount")){
				return mCpInfo.get("KZBindingAccount");
			}
		}
		return "no";
	}
	
	public static void retryCommitReceipt(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if( sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
		} else {
			sdk.retryCommitReceipt();
		}
	}
	
	public static void setService(Service service) {		
		AonePluginManager.mService = service;
	}
	
	public static Service getService() {
		return AonePluginManager.mService;
	}
	
	
	public static void setRegisterType(String type) {
		AonePluginManager.mRegisterType = type;
	}
	
	public static String getRegisterType() {
		return AonePluginManager.mRegisterType;
	}
	
	public static void retryConsume(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if( sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
		} else {
			sdk.retryConsume();
		}
	}
	
	public  interface AonePluginManagerListener{
		void onLoadUserPluginFinished();
	}

	/**
	 * Starts as an empty JSON object, so getRoleData returns null only after setRoleData(null).
	 */
	private static JSONObject mRoleInfo=new JSONObject();

	/**
	 * Returns null when no payment plugin is loaded under sdkName.
	 */
	public static AoneQueryReceiptStatusListener getReceiptListener(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if( sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
		} else {
			return sdk.getReceiptListener();
		}
		return null;
	}
	
	/**
	 * Returns null, not an empty list, when no payment plugin is loaded under sdkName.
	 */
	public static List<AonePurchaseData> getQueryNoConsumeData(String sdkName) {
		AoneInterfaceIAP sdk = (AoneInterfaceIAP)mIapSdkMaps.get(sdkName);
		if( sdk == null) {
			Log.e(TAG, "Error! no pay sdk for:"+sdkName);
		} else {
			return sdk.getQueryNoConsumeData();
		}
		return null;
	}

	public static void setRoleData(JSONObject roleInfo) {
		AonePluginManager.mRoleInfo = roleInfo;
	}
	public static JSONObject getRoleData() {
		return AonePluginManager.mRoleInfo;
	}

	/**
	 * Holds a single listener; each call replaces the previous one.
	 */
	public static void setQueryNoListener(AoneQueryNoListener listener) {
		mQueryNoListener=listener;
	};
	public static AoneQueryNoListener getQueryNoListener() {
		return mQueryNoListener;
	};

	
}
