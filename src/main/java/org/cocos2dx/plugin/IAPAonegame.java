/*
 * Connects the plugin framework's in-app payment interface to AoneGame's payment call and reports
 * each outcome through IAPWrapper. The constructor reads the bundled uuSdkConfig.json asset and
 * takes the hasPurchaseNum setting from the entry named "IAPAonegame". payForProduct uses that
 * setting to decide whether to add a purchase_num of "1" to the pay info, then passes the map to
 * AoneGame.pay on the main thread. The listener maps success, failure and cancellation to result
 * codes 0, 1 and 2.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AonePayListener;

import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class IAPAonegame implements InterfaceIAP {
	private static final String TAG = "IAPAonegame";
	/**
	 * Static and overwritten by every constructor, so results are reported against the most
	 * recently created instance.
	 */
	private static InterfaceIAP mAdapter = null;
	/**
	 * Holds the caller's own table, so the purchase_num put below changes the map the caller
	 * passed in.
	 */
	private static Hashtable<String, String> curProductInfo = null;
	
	private String currency;
    private String price = "0.0";
    /**
     * Stays "false" unless the config sets another string; while it is "false", every payment gets
     * purchase_num "1".
     */
    private String hasPurchaseNum = "false";
    
    private Activity activity = null;
    
    public IAPAonegame(Context context){
		activity = (Activity)context;
		mAdapter = this;
		// Must run after activity is set, because the asset is opened through it.
		getParams();
	}
    
    
	
	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		return AoneGame.getVersion();
	}

	/**
	 * Only the null-pay-info path uses this; the payment callbacks call IAPWrapper directly.
	 */
	private static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mAdapter, ret, msg);
		    
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		Log.d(TAG, "configDeveloperInfo IAPAonegame");
		
	}

	@Override
	public void payForProduct(final Hashtable<String, String> payInfo) {
		curProductInfo = payInfo;
		
		// With no config entry, the value is "false" and purchase_num is forced to "1", replacing
		// any value the caller supplied. With "true", the map is passed on unchanged.
		if(curProductInfo != null && hasPurchaseNum.equals("false")){
			curProductInfo.put("purchase_num", "1");
		}
		
		if(curProductInfo == null) {
            payResult(1, "商品信息错误");
        } else {
        	String productId = payInfo.get("id");
    		String cp_ext = payInfo.get("cp_ext");
    		System.out.println("IAPAonegame---payInfo="+payInfo);
    		System.out.println("IAPAonegame---productId="+productId);
    		
    		// The SDK call is posted to the main thread, so this method returns before any result
    		// arrives.
    		PluginWrapper.runOnMainThread(new Runnable(){

			

				@Override
    			public void run() {
    				
					AoneGame.pay(activity, payInfo, new AonePayListener() {

						@Override
						public void onPaySucceed(Bundle bundle) {
							// Taken from the success bundle; getCurrency returns null until the
							// first successful payment.
							currency = bundle.getString("currency");
		                    Log.d(TAG, "currency=" + currency);
		                    Log.d(TAG, "price=" + price);
							IAPWrapper.onPayResult(mAdapter, 0, "Pay Successed !");
						}

						@Override
						public void onPayFailed(AoneErrorInfo errorInfo) {
							Log.d(TAG, " errorInfo.getCode():" + errorInfo.getCode());
							Log.d(TAG, " errorInfo.getMessage():" + errorInfo.getMessage());
							IAPWrapper.onPayResult(mAdapter, 1, "Pay Failed !");
							
						}

						@Override
						public void onPayCanceled() {
							IAPWrapper.onPayResult(mAdapter, 2, "Pay Canceled !");
						}
					});
    				
    				
    			}
    		});
        }
		
		
	}

	@Override
	public void setDebugMode(boolean debug) {
		
	}
	
	@Override
    public boolean canRequestProducts() {
        return false;
    }
	
	public String getCurrency() {
        return currency;
    }
 
    
    public String getPrice() {
        return price;
    }
    private void getParams() {
    	try{
    	    InputStream is = activity.getAssets().open("uuSdkConfig.json");
    	    int size = is.available();
    	    byte[] buffer = new byte[size];
    	    is.read(buffer);
    	    String configStr = new String(buffer, "utf-8");
    	    is.close();
    	    JSONObject json = new JSONObject(configStr);
    		if(json.has("sdks")){
    			JSONArray sdks = json.getJSONArray("sdks");
    			int length = sdks.length();
    			for(int i = 0;i<length;i++){
    				JSONObject sdk = sdks.getJSONObject(i);
    				if(sdk.has("name")){
    					if(sdk.getString("name").equals("IAPAonegame")){
    						// If init_params or hasPurchaseNum is missing, the exception is caught
    						// below and the default is kept. If several entries share the name,
    						// the last one wins.
    						hasPurchaseNum = sdk.getJSONObject("init_params").getString("hasPurchaseNum");
    						System.out.println("hasPurchaseNum:"+hasPurchaseNum);
    					}
    				}
    			}
    		}

    	} catch(Exception e){
            e.printStackTrace();
        }
            
    	
    }

}
