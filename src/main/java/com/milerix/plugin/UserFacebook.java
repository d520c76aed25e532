package com.milerix.plugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps Facebook login and keeps the token, user ID, name and avatar URL in static fields, so
 * every instance sees the same session.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserFacebook extends AoneInterfaceUser {
	/**
	 * The log label
	 */
	protected static String TAG = "UserFacebook";
	
	/**
	 * The user object
	 */
	private static AoneInterfaceUser mAdapter = null;
	
	/**
	 * User ID
	 */
	private static String mUid = null;
	
	/**
	 * Receives the Facebook login result
	 */
	private CallbackManager mCallbackManager;
	private static String mToken = null;
	
	
	/**
	 * Whether the SDK is initialized and whether the user is logged in
	 */
	private boolean isInited = false;
	/**
	 * Read by ShareFacebook.getUserInfo to decide whether a profile request can be made.
	 */
	public  static boolean mIsLogined = false;
	public static LoginResult loginResultInfo = null;
	/**
	 * Lets only one activity result through per login attempt. login() resets it.
	 */
	private static boolean isOnActivityResult = false;
	
	/**
	 * User name
	 */
	private static String mUserName   = "";
	
	/**
	 * User avatar
	 */
	private static String mHeadImageUrl = "";
	
	/**
	 * Set while a Facebook login is in progress
	 */
	private static boolean mIsFacebookLogin = false;
	
	
	/**
	 * Log switch
	 */
	private static boolean isDebug = false;
	
	/**
	 * Log output
	 * 
	 * @param msg Log information
	 * @param e Anomaly
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}
	
	/**
	 * Print log information
	 * @param msg log information
	 */
	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * UserFacebook Constructor
	 * @param context context
	 */
	public UserFacebook(Context context) {
		mContext = context;  
		mAdapter = this;
		// Sets the icon resource name the framework uses for this login option.
		mIconName = "aone_sdk_facebook";
		PluginWrapper.getActivityEventListener().addListener(new FBActivityEventListener());
	}
	
	
	/**
	 * Initializes the Facebook SDK once and registers the login callback
	 */
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		System.out.println("cpInfo=="+cpInfo);
		// The SDK and callback are set up only on the first successful call. An exception leaves
		// isInited false, so the next call tries again.
		if (!isInited) {
			try {
				// Read but not used. The SDK takes its app ID from its own configuration.
				final String fbID = cpInfo.get("Facebook_AppId");
				FacebookSdk.sdkInitialize(mContext.getApplicationContext());
				isInited = true;
				
				mCallbackManager = CallbackManager.Factory.create();
				System.out.println("configDeveloperInfo==mCallbackManager=="+mCallbackManager);
				LoginManager.getInstance().registerCallback(
						mCallbackManager, 
						new FacebookCallback<LoginResult>(){
					@Override
					public void onSuccess(LoginResult loginResult) {						
						Log.d(TAG, "login success:"+ loginResult.getAccessToken());
						loginResultInfo = loginResult;
						// Login is marked done before the profile loads. The success result to the
						// caller is sent only once getFacebookInfo completes.
						mIsLogined = true;

						AccessToken accessToken = loginResult.getAccessToken();
						mToken = accessToken.getToken();
						System.out.println("login success callback");
						mUid = accessToken.getUserId();
						getFacebookInfo(accessToken);
				        System.out.println("onSuccess===mUid=="+mUid);

					}
					@Override
					public void onCancel() {
						mIsLogined = false;
						// Codes sent to UserWrapper: 0 success, 1 failure, 2 cancel, 3 logout.
						UserWrapper.onActionResult(mAdapter, 2, "Login cancelled");
					}
					@Override
					public void onError(FacebookException exception) {
						mIsLogined = false;
						System.out.println("hhh-----------login failed"+exception.toString());
						UserWrapper.onActionResult(mAdapter, 1, "login failed");
						
					}
				});
				
				
			} catch (Exception e) {
				Log.i("FacebookWrapper", "Init sdk has a wrong "+e.getMessage());
				isInited=false;
			}		
		}
	}
	
	/**
	 * Login API, developers can be implemented in the interface login function
	 */
	@Override
	public void login() {
		PluginWrapper.runOnMainThread(new Runnable() {		
			@Override
			public void run() {
				try {
				// Marks the next activity result as belonging to login, so the share listener
				// ignores it.
				FacebookWrapper.setFacebookType("login");
				if(!isInited) {
					UserWrapper.onActionResult(mAdapter, 1, "SDK init failed");
				}else{
					System.out.println("UserFacebook Login");
					isOnActivityResult = false;
					// Logging out first forces a fresh login, so stale cached tokens are not
					// reused.
					LoginManager.getInstance().logOut();
					mIsFacebookLogin = true;
					
						LoginManager.getInstance().logInWithReadPermissions(
							(Activity)mContext, 
							Arrays.asList("public_profile"));					
				}
				} catch (Exception e) {

				}
			}
		});		
	}
	
	
	/**
	 *  Logout API, developers can be implemented in the interface logout function
	 */
	@Override
	public void logout() {
		System.out.println("This is logout function!!!");
		PluginWrapper.runOnMainThread(new Runnable() {		
			@Override
			public void run() {
				try {
					// Both branches report code 3. Only the message tells the caller whether a
					// session existed.
					if(!isLogined()){
						UserWrapper.onActionResult(mAdapter,3,"Session has been invalid!");
					}else{
						LoginManager.getInstance().logOut();
						mIsLogined = false;
						UserWrapper.onActionResult(mAdapter,3,"Log out succeeded!");
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}
	
	@Override
	public boolean isLogined() {
		return mIsLogined;
	}

	@Override
	public String getSessionID() {
		LogD("getSessionID() invoked!");
		LogD("getSessionID==mToken=="+mToken);
		// Returns an empty string, never null, while logged out.
		return isLogined() ? mToken : "";
	}

	/**
         * This API is settings for opening the log, can be empty implementation
	 */
	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	/**
	 * This API is used for getting plug-in version
	 * @return The version of plug-in
	 */
	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	/**
	 * This API is used for getting SDK version
	 */
	@Override
	public String getSDKVersion() {
		return "4.8.1";
	}

	/**
	 * Returns the Facebook user ID
	 */
	@Override
	public String getUId() {
		return mUid;
	}

	/**
	 * Returns the user avatar URL
	 */
	@Override
	public String getPictureUrl() {
		return mHeadImageUrl;
	}

	/**
	 * Returns the user name
	 */
	@Override
	public String getUserName() {
		return mUserName;
	}
	
	/**
	 * Get the user's basic information through the Facebook Graph API
	 * @param accessToken
	 */
	private static void getFacebookInfo(AccessToken accessToken){
		
		GraphRequest request= GraphRequest.newMeRequest
				(
						accessToken,
						new GraphRequest.GraphJSONObjectCallback()
						{

							@Override
							public void onCompleted(JSONObject jsonObject,
													GraphResponse response)
							{
								// With a null object, for example on a failed request, the login
								// never reports a result to the caller.
								if (jsonObject != null)
								{
									try
									{
										System.out.println("jsonObject=="+jsonObject );
										System.out.println("response=="+response.toString());
										System.out.println("response=="+response.getJSONArray());
										System.out.println("response=="+response.getJSONObject());
										mUserName = jsonObject.getString("name");
										mUid = jsonObject.getString("id");
								        System.out.println("onCompleted===mUid=="+mUid);
										// Built from the ID returned by the Graph API, which
										// replaces the one taken from the token.
										mHeadImageUrl = "http://graph.facebook.com/"+mUid+"/picture";
										UserWrapper.onActionResult(mAdapter, 0, "Login succeeded");
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							}
						}
				);
		request.executeAsync();
	}
	
	
	/**
	 * Asynchronous tool to get the user information
	 *
	 */
	private static class UserFacebookAsyncTask extends AsyncTask<AccessToken, Void, Void> {
		@Override
		protected Void doInBackground(AccessToken... params) {
			
            // getFacebookInfo only queues an asynchronous request, so this task ends before any
            // user data has arrived.
            getFacebookInfo(params[0]);
            
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
        }	
	}
	
	
	/**
	 * Tool class for obtaining user's avatar asynchronously
	 *
	 */
	private static class UserFacebookHeadImageAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			mHeadImageUrl = "http://graph.facebook.com/"+params[0]+"/picture";		
			Log.i("FbAvatar", "用户头像获取完毕 mHeadImageUrl:" + mHeadImageUrl);

			return null;

		}
		
		@Override
        protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out.println("onPostExecute");
			// Reports success once the URL is built. No network request is made for the avatar.
			UserWrapper.onActionResult(mAdapter, 0, "Login succeeded");
        }	
		}
	
	
	/**
		 * Get the user head portrait by the user's Facebook ID. The parameters:
		 * Height Height pixel value
		 * Type Type Get the type of head portrait
		 * Width width pixel value
		 */
		public static void getFacebookUserPictureAsync(String facebookUserId) {
			Log.i("FbAvatar", "准备获取用户头像");
			if(facebookUserId==null||facebookUserId.length()==0)return;
						Bundle parameters = new Bundle();
			// With redirect false the Graph API returns JSON with data.url instead of the image
			// itself.
			parameters.putBoolean("redirect", false);
			parameters.putString("height", "200");
			parameters.putString("type", "normal");
			parameters.putString("width", "200");
			// Uses the SDK's current token, not the one stored at login, so a null token makes the
			// request run without one.
			GraphRequest graphRequest= new GraphRequest(
			AccessToken.getCurrentAccessToken(),
			"/" + facebookUserId + "/picture",
			parameters,
			HttpMethod.GET,
			new GraphRequest.Callback()
			{

				public void onCompleted(GraphResponse response) {
					if (response != null) {
						if (response.getError() != null) {
							response.getError();
						} else {
							JSONObject responseJsonObject = response.getJSONObject();
							if(responseJsonObject != null) {
								Log.i("FbAvatar", "facebook直接返回的头像信息是" + responseJsonObject.toString());
								try {
									mHeadImageUrl = responseJsonObject.getJSONObject("data").getString("url");// Get the user facebook avatar
									Log.i("FbAvatar", "用户头像获取完毕 avatarUrl:" + mHeadImageUrl);
									// URL-encode the avatar URL before it is passed on
									mHeadImageUrl = URLEncoder.encode(mHeadImageUrl,"UTF-8");
									Log.i("FbAvatar", "用户头像获取完毕 avatarUrl2:" + mHeadImageUrl);
								}catch(Exception e){

								}

							}
						}
					}
				}
			});
			Log.i("FbAvatar", "version:" + graphRequest.getVersion());
			graphRequest.executeAsync();
		}
	/**
	 * Determine the Activity Event Listener
	 *
	 */
	private final class FBActivityEventListener extends ActivityEventListener {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Clearing the flag first means only the first result after login() is forwarded, even
			// when the type check below fails.
			if (mIsFacebookLogin) {
				mIsFacebookLogin = false;
				if ("login".equals(FacebookWrapper.getFacebookType()) && mCallbackManager != null && !isOnActivityResult) {
					isOnActivityResult = true;
					mCallbackManager.onActivityResult(requestCode, resultCode, data);					
	    		}	
			}
		}
	 }

}
