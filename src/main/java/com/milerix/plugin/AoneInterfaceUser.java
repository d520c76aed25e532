/*
 * Supplies a login plugin base in which each account operation does nothing or answers with an
 * empty string, null or false. The class keeps a login result listener and a query result
 * listener. onResult and onQueryResult pass a code and message to the matching listener only when
 * one is set, and getIconId resolves mIconName as a drawable from mContext.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class AoneInterfaceUser {
	/**
	 * Must be non-null before getIconId is called; no method in this class assigns it.
	 */
	protected Context mContext;
    private AoneLoginResultListener mResultListener;
    private AoneIapQueryResultListener mQueryResultListener;
    public String mIconName = "aone_sdk_icon";

    public void configDeveloperInfo(Hashtable<String, String> cpInfo){

    };

    public void login(){
    	
    };
    
    public void logout(){
    	
    };

    public boolean isLogined() {
    	return false;
    };
    
    public String getSessionID(){
    	return "";
    };
    
    public String getUId(){
    	return "";
    };
    
    public String getUserName() {
    	return "";
    };
    
    public String getPictureUrl(){
    	return "";
    };
    
    public void setDebugMode(boolean debug) {
    };

    public String getSDKVersion() {
        return "";
    };

    public String getPluginVersion() {
        return "";
    };
    
    public Object getAccessToken() {
        return null;
    };
    
    public Object getFacebookObj(){
    	return null;
    };

     
    public void setResultListener(AoneLoginResultListener listener) {
    	this.mResultListener = listener;
    };
    
    public AoneLoginResultListener getResultListener(){
    	return mResultListener;
    }
    
    public void onResult(int ret, String msg){
    	if(mResultListener != null){
    		mResultListener.onResult(ret, msg);
    	}
    };
    
    public void setQueryResultListener(AoneIapQueryResultListener listener) {
    	this.mQueryResultListener = listener;
    };
    
    public AoneIapQueryResultListener getQueryResultListener(){
    	return mQueryResultListener;
    }
    
    /**
     * If no query listener is set, the call is dropped without any error.
     */
    public void onQueryResult(int ret, String msg){
    	if(mQueryResultListener != null){
    		mQueryResultListener.onQueryResult(ret, msg);
    	}
    };

    /**
     * Returns 0 when no drawable named mIconName exists in the package, since that is what
     * Resources.getIdentifier gives for an unknown name.
     */
    public int getIconId(){
	   	//图片直接放在drawable下面
		int iconId = mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName());
	 	return iconId;	
    };
     
	public ActivityEventListener getActivityEventListener(){
		return null;
	};
	
	public void saveSession(String uid){};
	
	public String getRefreshToken(){
		return "";
	};
	
	public Hashtable<String, String> toRefreshAccessToken(String refreshToken){
		// The default returns null instead of a token table, so callers must check for null.
		return null;
	};
	
	/**
	 * The default treats every token as valid.
	 */
	public boolean isTokenInvalid(String accessToken){
		return false;
	};
}
