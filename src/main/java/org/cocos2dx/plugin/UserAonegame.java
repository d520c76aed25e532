/*
 * Implements the login interface over AoneGame and reports each action through
 * UserWrapper.onActionResult: 0 for success, 1 for failure, 2 for cancel, 3 for logout. The
 * constructor starts analytics and registers a listener that forwards activity lifecycle events to
 * the SDK. configDeveloperInfo must succeed before login: it reads appId and appKey from the
 * aonesdk.json asset on the main thread, calls AoneGame.init and sets isInited, which login checks
 * first. A successful login fills the uid, session and profile fields. Most other public methods
 * pass straight through to AoneGame.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAonegame implements InterfaceUser {
    private Activity activity = null;
    private InterfaceUser mAdapter = null;
    /**
     * Static, so one setDebugMode call affects every instance; it only gates LogD output.
     */
    private static boolean isDebug = false;
    
    // sdk info
    private String appId;
    private String appKey;

    // login state
    private boolean isInited = false;
    private boolean isLogined = false;
    /**
     * Empty until a login succeeds, while uid stays null until then.
     */
    private String session = "";
    private String uid;
    private String mDisplayName = "";
    private boolean mIsCreateAccount = false;
    
    private JSONObject jsonExData;
    
    // log tag
    private static String TAG = "UserAonegame";
    
    /**
     * One listener instance is reused for every login call, and it writes the login state fields
     * of this object.
     */
    AoneLoginListener listener = new AoneLoginListener() {
		
		@Override
		public void onLoginSucceed(Bundle bundle) {
			isLogined = true;
			// The id and token come from the SDK, not the bundle, so they are set even when the
			// bundle is null.
			uid = AoneGame.getUserId();
			session = AoneGame.getToken();
			if(bundle!=null){
			    mDisplayName = bundle.getString("displayName");
			    String pictureUrl= bundle.getString("pictureUrl");
			    // Bundle.getBoolean yields false when the key is absent.
			    mIsCreateAccount = bundle.getBoolean("isCreateAccount");
			    AonegameWrapper.setDisplayName(mDisplayName);
			    AonegameWrapper.setPictureUrl(pictureUrl);
			}
			
			System.out.println("succeed-uid:::"+uid);
			System.out.println("succeed-arg0:::"+bundle);
			
			System.out.println(activity);
			System.out.println(activity.isFinishing());
			
			Log.d("devlog", "---------------------------------------------------uuuu="+uid);
			Log.d("devlog", "---------------------------------------------------uuuu="+bundle);
			String userInfo = AonegameWrapper.getUserInfo();
			Log.d("devlog", "---------------------------------------------------userInfo="+userInfo);
			
			UserWrapper.onActionResult(mAdapter, 0, "Login successed");

		}

		@Override
		public void onLoginFailed(AoneErrorInfo errorInfo) {
			System.out.print("ErrorInfo-arg0:::"+errorInfo);
			// Failure leaves isLogined unchanged.
			UserWrapper.onActionResult(mAdapter, 1, "Login failed");
			
		}

		@Override
		public void onLoginCanceled() {
			UserWrapper.onActionResult(mAdapter, 2, "Login cancel");
		}
	};
	public UserAonegame(Context context){
		activity = (Activity)context;
		mAdapter = this;
		AoneGame.initAnalytics(context);
		
		Log.d(TAG,"UserAonegame");
		
		// Without this registration the SDK never receives the onCreate, onResume, onPause,
		// onDestroy or onActivityResult calls.
		PluginWrapper.getActivityEventListener().addListener(new OnegameActivityEventListener());
		
	}
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		 // Once initialised, further calls return at once and send no result callback.
		 if (isInited)
	            return;

		 PluginWrapper.runOnMainThread(new Runnable() {
	            @Override
	            public void run() {
	            	 try {
	                    // If the asset cannot be read this returns null, which fails as bad JSON.
	                    String json = getStringFromFile("aonesdk.json");
	                    JSONObject jsonObject = new JSONObject(json != null ? json : "");
	                    // JSONObject.get throws JSONException when a key is absent, so a missing
	                    // appId is reported as a format error.
	                    appId = (String) jsonObject.get("appId");
	                    appKey = (String) jsonObject.get("appKey");
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    UserWrapper.onActionResult(mAdapter, 1, "init failed! json format error!");
	                    return;
	                }
	            	 
	            	 if(appId==null||appKey==null){
	            		 UserWrapper.onActionResult(mAdapter, 1, "init failed! appId or appKey is null!");
	            		 return;
	            	 }
	            	 System.out.print("appId:11::"+appId);
	            	 // The SDK is initialised before isInited is set, so login cannot pass its
	            	 // check ahead of init.
	            	 AoneGame.init(activity, appId, appKey);
	                 isInited = true;
	                 System.out.print("---------------init ok");
				     UserWrapper.onActionResult(mAdapter, 0, "init success");
	            }
	        });
	}
	 private String getStringFromFile (String fileName) {
	    	String jsonStr=null;
	    	try{
	    	    InputStream is = activity.getAssets().open(fileName);
	    	    // The whole asset is read in a single read of available() bytes.
	    	    int size = is.available();
	    	    byte[] buffer = new byte[size];
	    	    is.read(buffer);
	    	    is.close();
	    	    jsonStr = new String(buffer, "utf-8");
	    	}catch (IOException e) {
	    		 e.printStackTrace();
				 jsonStr=null;
	    	}
	    	return jsonStr;
	 }
	
	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		return AoneGame.getVersion();
	}

	@Override
	public String getSessionID() {
		// Logout does not clear this, so the last token is still returned after logging out.
		return session;
	}

	@Override
	public String getUId() {
		return uid;
	}

	@Override
	public boolean isLogined() {
		return isLogined;
	}
	
	public String getUserAccount()
    {
		System.out.println("getUserAccount=="+"mDisplayName=="+mDisplayName);
        return mDisplayName;
    }
	
	public boolean isCreateAccount()
    {
		System.out.println("getUserAccount=="+"isCreateAccount=="+mIsCreateAccount);
        return mIsCreateAccount;
    }
	
	public static void setDeviceId(String deviceId) {
        AoneGame.setDeviceId(deviceId);
    }

	@Override
	public void login() {
		PluginWrapper.runOnMainThread(new Runnable() {  
           @Override  
           public void run() {
    	 		// The init check comes first, so an uninitialised SDK always reports code 1 and
    	 		// the login state is never examined.
    	 		if(!isInited){
	   	 			UserWrapper.onActionResult(mAdapter, 1, "SDK init failed");
	   	 			return;
	   	 		}
		   	 	if(isLogined()){
		   	 		// Already logged in reports success without calling the SDK again.
		   	 		UserWrapper.onActionResult(mAdapter, 0, "SDK already logined");
		   	 		return;
		   	 	}
		   	 	
		   	 	System.out.println("listener-------------------");
		   	 	System.out.println(listener);
		   	 	
		   	 	AoneGame.login(activity, listener);
		   	 	
   				
   			}  
   		});  
	}

	@Override
	public void logout() {
	    // Only the local flag changes; the SDK is not called, and uid and session keep their last
	    // values.
	    isLogined = false;
	    
		UserWrapper.onActionResult(mAdapter, 3, "logout succeed");

	}

	@Override
	public void setDebugMode(boolean debug) {
	    isDebug = debug;

	}
	
	protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
    
    public void selectLang(String lang){
    	AoneGame.setLang(activity, lang);
    }
    
    public String getLoginType(){
    	return AoneGame.getLoginType();
    }
    
    public String getPayType(){
    	return AoneGame.getPayType();
    }
    
    public void enablePayChannels(String payChannels){
    	AoneGame.enablePayChannels(payChannels);
    }
    
    public void createRole(JSONObject cpInfo){
    	AoneGame.createRole(cpInfo);
    }
    
    public void submitRoleData(final JSONObject cpInfo){
    	try {
			Log.d(TAG, "submitRoleData before");
			Log.d(TAG, "submitRoleData cpInfo==" + cpInfo);
			// validate the required role fields before submitting
			String roleId = cpInfo.getString("aoneRoleId");
			String roleName = cpInfo.getString("aoneRoleName");
			String roleLevel = cpInfo.getString("aoneRoleLevel");
			// A non-numeric level or VIP skips the submission, as a missing field does.
			int roleLevelInt = Integer.parseInt(roleLevel);
			String groupId = cpInfo.getString("aoneGroupId");
			String roleGroupName = cpInfo.getString("aoneGroupName");
			
			String roleVip= cpInfo.getString("aoneRoleVip");
			int roleVipInt = Integer.parseInt(roleVip);
			
			
			
	        PluginWrapper.runOnMainThread(new Runnable() {  
	           @Override  
	           public void run() {
	        	   // The original cpInfo object is sent unchanged; the submission runs only after
	        	   // every field above has been read and parsed.
	        	   AoneGame.submitRoleData(cpInfo);
	   			}  
	   		});  
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
    }
        
    /**
     * Resume and pause call the base implementation before forwarding to the SDK; the other three
     * events forward directly.
     */
    private class OnegameActivityEventListener extends ActivityEventListener {
    	@Override
    	public void onActivityCreate(Bundle savedInstanceState) {
    		Log.d(TAG,"onCreate");
    		AoneGame.onCreate(savedInstanceState);
    	}
        @Override
        public void onActivityDestroy() {
        	AoneGame.onDestroy();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        	Log.d(TAG,"UserAonegame onActivityResult");
        	AoneGame.onActivityResult(requestCode, resultCode, data);
        }
        @Override
        public void onActivityResume() {
            super.onActivityResume();
            Log.d(TAG,"onResume");
            AoneGame.onResume();
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            Log.d(TAG,"onPause");
            AoneGame.onPause();
        }
    };

    public void logEvent(String event){
    	System.out.println("UserAoneGame---logEvent:"+event);
    	// Each event name is passed to the SDK's analytics, which the constructor started through
    	// initAnalytics.
    	AoneGame.analytics(event);
    }
}
