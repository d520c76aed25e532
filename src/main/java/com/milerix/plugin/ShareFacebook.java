/*
 * Connects a host app's share calls to the Facebook SDK: link shares, local photo shares, app
 * invites, game requests and a profile lookup. configDeveloperInfo must run first, since it starts
 * the SDK and builds the share dialog that share uses. share turns the host's key/value table into
 * JSON and, on the main thread, picks the actions to run from the "option" key. Results come back
 * two ways: the share dialog calls the stored result listener, while invites, game requests and
 * profile lookups go through ShareWrapper.onShareResult. Dialog results reach the SDK only through
 * the nested activity listener, which checks the startShare flag, mIsFacebookShare and the
 * wrapper's type first.
 */
package com.milerix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFacebook extends AoneInterfaceShare {
	/**
	 * The log label
	 */
	protected static String TAG = "ShareFacebook";
	
	/**
	 * The context 
	 */
	private static Context mContext = null;
	
	/**
	 * Plug-ins share object
	 */
	private static AoneInterfaceShare mAdapter = null;
	
	/**
	 * Determine whether the Facebook share
	 */
	private static boolean mIsFacebookShare = false;
	
	/**
	 * Log switch
	 */
	private static boolean isDebug = false;
	
	/**
	 * Check whether the device installed Facebook APP
	 */
	private static String facebookPkgName = "com.facebook.katana"; 
	
	/**
	 * Implemented Facebook share function
	 * Developers can use this object to share Facebook
	 */
	private ShareDialog mShareDialog = null;
	
	
	/**
	 * Each dialog keeps its own callback manager: the share dialog uses this one, app invites use
	 * inviteCallbackManager and game requests use callbackManager. All three are given activity results
	 * in FBActivityEventListener.
	 */
	private CallbackManager mCallbackManager = null;
	private CallbackManager inviteCallbackManager = null;
	private CallbackManager callbackManager;
	private GameRequestDialog requestDialog;
	/**
	 * Holds the "startShare" value from the last share call. Activity results are forwarded only
	 * while it equals "true", and the listener sets it back to "false" after one result.
	 */
	private String mStartShare = "false";
	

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
	 * ShareFacebook Constructor
	 * @param context context
	 */
	public ShareFacebook(Context context) {
		// The context and adapter are static, so the newest instance replaces them for every
		// instance. Each constructor call still adds its own activity listener.
		mContext = context;
		mAdapter = this;
		PluginWrapper.getActivityEventListener().addListener(new FBActivityEventListener());
	}
		
	/**
	 * Initializes the Facebook SDK and sets up the share dialog with its callback.
	 */
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		System.out.println("shareFacebook configDeveloperInfo cpInfo=="+cpInfo);
		// The SDK is started before the callback manager and dialog are made. The cast means the
		// context must be an Activity, or a ClassCastException is thrown.
		FacebookSdk.sdkInitialize(mContext.getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();
		mShareDialog = new ShareDialog((Activity) mContext);
		// Dialog outcomes go to the listener stored by the most recent share call. Failures pass
		// -1 with the SDK's message.
		mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            	Log.d(TAG, "fb share onSuccess");
        		mResultListener.onSuccessed();
            }

            @Override
            public void onCancel() {
            	Log.d(TAG, "fb share onCancel");
        		mResultListener.onCanceled();
            }

            @Override
            public void onError(FacebookException exception) {
            	Log.d(TAG, "fb share onError:" + exception.getMessage());
        		mResultListener.onFailed(-1, exception.getMessage());
            }
        });
	}
	
	
	/** Share method
	 * @param cpInfo Share information 
	 * @param listener
	 */
	@Override
	public void share(final Hashtable<String, String> cpInfo, AoneShareResultListener listener) {
		// Every value in the resulting JSON is a string, because the Hashtable holds only strings.
		final JSONObject jsonParams = new JSONObject(cpInfo);
		mResultListener = listener;
		// This is null when the key is absent, and then no activity result is forwarded.
		this.mStartShare = cpInfo.get("startShare");
		System.out.println("share jsonParams:"+jsonParams);
		// The dialogs are built and shown on the main thread.
		PluginWrapper.runOnMainThread(new Runnable() {		
			@Override
			public void run() {
				try {
					FacebookWrapper.setFacebookType("share");
					// This flag lets the next activity result (link or picture share, invite,
					// game request) be forwarded to the callback managers.
					mIsFacebookShare = true;
					// The option checks are separate ifs, not else-ifs. If "option" is missing,
					// getString throws, the catch only prints it, and nothing is reported. For
					// example, option "fbShare" with no "type" goes to shareMethod, and with type
					// "picture" it goes to shareImage at the end.
					if (jsonParams.getString("option").contains("Share") && ! jsonParams.has("type")) {
						System.out.println("share ----------------- ");
						// After a link share the dialog is null, so later link shares are skipped
						// here until configDeveloperInfo runs again.
						if (mShareDialog != null) {
							shareMethod(jsonParams);
						}
					}
					
					/**
					 * Get the facebook game friends
					 */
					if(jsonParams.getString("option").equals("obtainFriends")){
						System.out.println("obtainFriends ----------------- ");
						getFriendsOfMine();
					}
					/**
					 * Get the facebook user profile
					 */
					if(jsonParams.getString("option").equals("getUserInfo")){
						System.out.println("getUserInfo ----------------- ");
						getUserInfo();
					}
					/**
					 * Invite friends
					 */
						if (jsonParams.getString("option").equals("inviteFriends")) {
						System.out.println("inviteFriends ----------------- ");
						// optString with a null fallback gives null only when the key is absent,
						// so an invite needs a "link" key. Without one, nothing happens and
						// nothing is reported.
						String appLinkUrl = jsonParams.optString("link", null);
						String previewImageUrl = jsonParams.optString("picture", null);
						if (appLinkUrl != null) {
							inviteFriends(appLinkUrl, previewImageUrl);
						}
					}
					if(jsonParams.getString("option").equals("inviteRequest")){
						System.out.println("inviteRequest ----------------- ");
						String title = jsonParams.optString("title", null);
						String message = jsonParams.optString("message", null);
						// Without a message, inviteRequest sends a fixed one.
						inviteRequest(title,message);
					}
					if (jsonParams.getString("option").contains("Share") && jsonParams.has("type")) {
						if(jsonParams.getString("type").equals("picture")){
							shareImage(jsonParams);
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});		
	}
	
	/**
	 * Each call replaces inviteCallbackManager, so only the newest invite callback gets activity
	 * results. Codes sent: 0 success, 1 failure, 2 cancel.
	 */
	private void inviteFriends(String appLinkUrl, String previewImageUrl){
		inviteCallbackManager = CallbackManager.Factory.create();
		AppInviteDialog inviteDialog = new AppInviteDialog((Activity) mContext);
		inviteDialog.registerCallback(inviteCallbackManager,
				new FacebookCallback<AppInviteDialog.Result>() {
					public void onSuccess(AppInviteDialog.Result result) {
						Log.d("Invitation", "Invitation Sent Successfully");
						ShareWrapper.onShareResult(mAdapter, 0,result.toString());
					}
					public void onCancel() {
						Log.d("Invitation", "Invitation Sent Cancel");
						ShareWrapper.onShareResult(mAdapter, 2,"Invitation Sent Cancel");

					}
					public void onError(FacebookException exception) {
						Log.d("Invitation", "Error Occured");
						ShareWrapper.onShareResult(mAdapter, 1,"Invitation Sent Fail");
					}
				});
			
		// When canShow is false, no dialog opens and no result is reported.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl)
					.build();
			AppInviteDialog.show((Activity) mContext, content);
			
		}
	}
	
	
	/**
	 * Builds a new callback manager and dialog on each call, replacing the fields the activity
	 * listener forwards to. It uses the same 0/1/2 result codes as invites.
	 */
	private void inviteRequest(String title, String message) {
		callbackManager=CallbackManager.Factory.create();
		requestDialog=new GameRequestDialog((Activity) mContext);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>(){
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
            	Log.d(TAG, "fb share success");
            	// The result message is the recipient list's toString, for example "[id1, id2]".
            	List<String> recipients = result.getRequestRecipients();
            	System.out.println("hhh---------invite request success"+ recipients.toString());
                ShareWrapper.onShareResult(mAdapter, 0,recipients.toString());

            }
            @Override
            public void onCancel() {
            	Log.d(TAG, "fb share cancel");
            	ShareWrapper.onShareResult(mAdapter, 2,"Invitation Sent Cancel");
            }
            @Override
            public void onError(FacebookException exception) {
            	Log.d(TAG, "fb share onError");
            	ShareWrapper.onShareResult(mAdapter, 1, "share failed:" + exception.getMessage());
            }
        });
		
		// The title may be null when the "title" key is absent.
		GameRequestContent content = new GameRequestContent.Builder().setTitle(title).
		                setMessage(message != null ? message : "play game with me").build();

		                requestDialog.show(content);
	}
	
	
	
	
	/**
	 * get facebook user profile
	 */
	private void getUserInfo() {
		// The access token comes from UserFacebook's stored login result. When no one is logged
		// in, nothing is requested or reported.
		if(UserFacebook.mIsLogined){
			GraphRequest request = GraphRequest.newMeRequest(
					UserFacebook.loginResultInfo.getAccessToken(), 
					new GraphRequest.GraphJSONObjectCallback(){
						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
								// A failed Graph request has no object: it is reported as an error.
								if (object == null) {
									ShareWrapper.onShareResult(mAdapter, 1, "getUserInfo failed");
									return;
								}
								String returnInfo = object.toString();
								Log.d(TAG, returnInfo);
								ShareWrapper.onShareResult(mAdapter, 0,returnInfo);
							}					
					});
			Bundle parameters = new Bundle();
			// Only these profile fields are requested, and the JSON of the reply is passed on as
			// it is.
			parameters.putString("fields", "id,name,email,gender,birthday");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	/**
	 * Link sharing
	 * @param jsonParams 
	 */
	public void shareMethod(JSONObject jsonParams) {
		System.out.println("jsonParams=="+jsonParams);
		if (ShareDialog.canShow(ShareLinkContent.class)) {			
			try {
				ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
				
				// Title order: a non-empty caption is set first. If the caption is empty and
				// "name" is present, a non-empty name is used and "title" is ignored. Otherwise a
				// non-empty "title" is applied after the caption and replaces it. Example: caption
				// "A" and title "B" give "B"; empty caption, name "N" and title "B" give "N".
				String caption  = "";
				if (jsonParams.has("caption")) {
					caption = jsonParams.getString("caption");				
					Log.d(TAG, "caption:"+caption);
					if (caption.length() > 0) {
						builder.setContentTitle(caption);
					}
				}
				if (caption.length() <= 0 && jsonParams.has("name")) {
					caption = jsonParams.getString("name");				
					Log.d(TAG, "name:"+caption);
					if (caption.length() > 0) {
						builder.setContentTitle(caption);
					}
				}else if(jsonParams.has("title")){
					String title = jsonParams.getString("title");
					Log.d(TAG, "title:"+title);
					if (title.length() > 0) {
						builder.setContentTitle(title);
					}
				}
				
				if (jsonParams.has("description")) {
					String description = jsonParams.getString("description");
					Log.d(TAG, "description:"+description);
					if (description.length() > 0) {
						builder.setContentDescription(description);
					}
				}
				// "link" wins over "url". An empty link is not set and does not fall back to url.
				if (jsonParams.has("link")) {
					String link = jsonParams.getString("link");
					Log.d(TAG, "link:"+link);
					if (link.length() > 0) {
						builder.setContentUrl(Uri.parse(link));
					}
				}else if(jsonParams.has("url")){
					String url = jsonParams.getString("url");
					Log.d(TAG, "url:"+url);
					if (url.length() > 0) {
						builder.setContentUrl(Uri.parse(url));
					}
				}
				if (jsonParams.has("picture")) {
					String picture = jsonParams.getString("picture");
					Log.d(TAG, "picture:"+picture);
					if (picture.length() > 0) {
						builder.setImageUrl(Uri.parse(picture));
					}
				}
				mShareDialog.show(builder.build());
				// The dialog is dropped right after showing, so a new one must come from
				// configDeveloperInfo.
				mShareDialog = null;				
			} catch (JSONException e) {
				e.printStackTrace();
				// A bad parameter is reported with code 1, while an unavailable link dialog is
				// reported at the else branch with a plainer message.
				ShareWrapper.onShareResult(mAdapter, 1, "share failed, error params!");
			}			
		}else{
			ShareWrapper.onShareResult(mAdapter, 1, "share failed");
		}
	}
	
	/**
	 * This API is used to get the Facebook friends information
	 */
	public void getFriendsOfMine(){
		// Only logs and reports no result.
		Log.d(TAG, "call Get Friends of Mine!");
	}

	/**
         * This API is settings for opening the log, can be empty implementation 
	 */
	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	/**
	 * This API is used for getting SDK version
	 */
	@Override
	public String getSDKVersion() {
		return "4.8.1";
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
	 * Shares a local image file as a photo
	 */
	public void shareImage(JSONObject jsonParams){
		try{
			System.out.println("shareImage==jsonParam=="+jsonParams);
			// "picture" holds a local file path here, not a URL. BitmapFactory.decodeFile returns
			// null when the file cannot be decoded.
			String picturePath = jsonParams.getString("picture");
			System.out.println("picturePath=="+picturePath);
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
			System.out.println("bitmap=="+bitmap);

	        // The caption is a fixed text, whatever parameters were given.
	        SharePhoto photo = new SharePhoto.Builder()
	                .setBitmap(bitmap)
	                .setCaption("face face face three times")
	                .build();
	        SharePhotoContent content = new SharePhotoContent.Builder()
	                .addPhoto(photo)
	                .build();
	        mShareDialog.show(content);
		
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Check whether the install of the specified application
	 * @param context application context
	 * @param packageName package name
	 * @return true install, or not
	 */
	public static boolean checkApkExist(Context context, String packageName) {  
	    boolean isExist = false;  
	    // Null or empty names return false without asking the package manager.
	    if (packageName == null || packageName.length() <= 0) {  
	        return false;  
	    }
	    try{  
	        // The GET_UNINSTALLED_PACKAGES flag also finds packages that are still known to the
	        // system. Only NameNotFoundException counts as "not installed".
	        context.getPackageManager() .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
	        isExist = true;  
	    }catch (PackageManager.NameNotFoundException e){  
	        isExist = false;  
	    }  
	    return isExist;
	}
	
	/**
	 * check whether the install of the application is Facebook
	 * @param context
	 */
    public static boolean checkFacebookExist(Context context) {  
	    return checkApkExist(context, facebookPkgName);
    }

    /**
     * Get resources (values) string resources
     * @param context
     * @param name
     */
    private String getTextFromRes(Context context, String name) {
    	// getIdentifier returns 0 for an unknown name, and getText then throws
    	// Resources.NotFoundException.
    	return (String) context.getText(context.getResources()
    		.getIdentifier(name, "string", context.getPackageName()));   
    }
    
    /**
     * Passes a Facebook activity result on only when three conditions hold: startShare is "true",
     * a share set mIsFacebookShare, and the wrapper type is still "share". Both flags are cleared
     * before forwarding, so each share forwards at most one result.
     */
    private final class FBActivityEventListener extends ActivityEventListener {
    	@Override
    	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    		if ("true".equals(mStartShare)){
    			mStartShare = "false";
	    		System.out.println("========================onActivityResult========================");	    		
	    		System.out.println(requestCode);	    		
	    		System.out.println(resultCode);	    		
	    		System.out.println(data);
	    		if (mIsFacebookShare) {
	    			mIsFacebookShare = false;
	    			// login sets the wrapper type to "login". A login started after a share
	    			// therefore stops that share's result from being forwarded here.
	    			if ("share".equals(FacebookWrapper.getFacebookType())) {
	    				Log.d(TAG, "fb share activity call back!");
	    				// The result goes to every callback manager that exists, so the game
	    				// request, share and invite callbacks all get the same result.
	    				if (callbackManager != null) {
	    					callbackManager.onActivityResult(requestCode, resultCode, data);
	    				}
	    				if (mCallbackManager != null) {
	    					mCallbackManager.onActivityResult(requestCode, resultCode, data);
	    				}
	    				if (inviteCallbackManager != null) {
	    					inviteCallbackManager.onActivityResult(requestCode, resultCode, data);
	    				}
	    			}		    
    			}	    					
	    	}   		
    		    	
    	}
    }
       
}
