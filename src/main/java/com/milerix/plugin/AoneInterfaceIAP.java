/*
 * Supplies a payment plugin base in which every operation does nothing or returns an empty string,
 * null or false, while the class holds pay state (product table, signature response, pay type, pay
 * and consume flags) and the listeners it is given. Callers register a result listener with
 * setResultListener, and results reach it through onResult. setContext stores the game context
 * that getContext returns, which is a separate field from the mContext used for the icon lookup.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;

public class AoneInterfaceIAP {
	/**
	 * Used only by getIconId for resource lookup and must be non-null before that call; setContext
	 * assigns mGameContext, not this field.
	 */
	protected Context mContext;
	protected Context mGameContext; 
    /**
     * Drawable resource name that getIconId resolves.
     */
    public String mIconName = "aone_sdk_icon";
    /**
     * Replaced as a whole by setPayProductInfo, which keeps the caller's table by reference and
     * makes no copy.
     */
    protected Hashtable<String, String> mProductInfo;
    //添加签名相关
    protected String mSignRespData = "";
    //付费方式
    protected String mRealPayType = "";
    //插件当前是否处于支付状态
    protected boolean mIsBeginPay = false;
    /**
     * Both consume flags start false and are read and written only through the ismIs and setmIs
     * pairs below.
     */
    protected boolean mIsConsumedSuccess = false;
    protected boolean mIsSuccessWithReconsumption = false;
    
    private AoneIapResultListener mResultListener;
    private AoneIapQueryResultListener mIapQueryResultListener;
    private AoneQueryReceiptStatusListener mQueryReceiptStatusListener;

    public void configDeveloperInfo(Hashtable<String, String> cpInfo){	
    };
    public void initSDKAfterconfigDeveloperInfo(AoneAfterQueryNoConsumeListener listener){
    };

    public void payForProduct(Hashtable<String, String> cpInfo){
    	
    };

    public void setDebugMode(boolean debug) {
    };

    public String getSDKVersion() {
        return "";
    };

    public String getPluginVersion() {
        return "";
    };
    
    public boolean canRequestProducts(){
    	return false;
    }

    public void setResultListener(AoneIapResultListener listener) {
    	this.mResultListener = listener;
    };
    
    public AoneIapResultListener getResultListener(){
    	return mResultListener;
    }
    
    /**
     * Passes the code and message straight to the registered listener; if no listener is set, the
     * result is dropped without any error.
     */
    public void onResult(int ret, String msg){
    	if(mResultListener != null){
    		mResultListener.onResult(ret, msg);
    	}
    };
    
    /**
     * Looks up mIconName among the drawables of mContext's own package. Resources.getIdentifier
     * returns 0 when no drawable has that name, and a null mContext throws NullPointerException.
     */
    public int getIconId(){
   
    	//图片直接放在drawable下面
  		int iconId = mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName());
  	 	return iconId;
  	 	
    }
    
	public String getProductId() {
		return "";
	};
	
	public String getRecipt() {
		return "";
	};

	public void setContext(Context context) {
		this.mGameContext  = context;
	};

	public Context getContext() {
		return this.mGameContext;
	};
    
   public ActivityEventListener getActivityEventListener(){
		return null;
   }; 

    /**
     * 获取游戏订单相关信息
     */
    public Hashtable<String, Object> getPayInfoStart(){
    	// The default has no order info and returns null, so callers must handle null.
    	return null;
    };
    
    public String getSignReqData(){
    	return "";
    };
	public void setSignRespData(String respSignData) { 
		this.mSignRespData = respSignData;
	}
	
	public void setPayProductInfo(Hashtable<String,String> productInfoHash){
		this.mProductInfo = productInfoHash;
	};
	
	public void setRealPayType(String productRealPayType){
		this.mRealPayType = productRealPayType;
	};
	
	/**
	 * 修改图片名称
	 * @param iconName
	 */
	public void setIconName(String iconName){
    	PluginWrapper.setmPayIconName(iconName);
	}; 
	
	/**
	 * 获取Beginpay状态
	 * @return
	 */
	public boolean isBeginPay(){
		// Starts false, and no method in this class sets it.
		return this.mIsBeginPay;
	}
	public void retryCommitReceipt(){}
	public void retryConsume(){}
	public void showCommitReceiptUI(){}
	
	public boolean ismIsConsumedSuccess() {
		return mIsConsumedSuccess;
	}
	public void setmIsConsumedSuccess(boolean mIsConsumedSuccess) {
		this.mIsConsumedSuccess = mIsConsumedSuccess;
	}
	public boolean ismIsSuccessWithReconsumption() {
		return mIsSuccessWithReconsumption;
	}
	public void setmIsSuccessWithReconsumption(boolean mIsSuccessWithReconsumption) {
		this.mIsSuccessWithReconsumption = mIsSuccessWithReconsumption;
	}
	
	 /**
	  * Stores the listener that getReceiptListener returns; passing null clears it.
	  */
	 public void setReceiptStatus(AoneQueryReceiptStatusListener listener) {
	    	this.mQueryReceiptStatusListener = listener;
	    };
	    
	    public AoneQueryReceiptStatusListener getReceiptListener(){
	    	return mQueryReceiptStatusListener;
	    }
	    
	    public List<AonePurchaseData> getQueryNoConsumeData(){
	    	return null;
	    };

}
