/*
 * Connects Google Play in-app billing, through IabHelper, to the plugin's IAP interface and
 * reports outcomes to IAPWrapper and QueryPayWrapper. configDeveloperInfo stores the public key
 * and registers a receipt-status listener that consumes purchases once their receipt is confirmed;
 * initSDKAfterconfigDeveloperInfo then starts helper setup on the main thread, and on success
 * owned items are queried and the caller's listener is notified. payForProduct polls a Timer every
 * 500 ms until setup has succeeded or failed, then launches the purchase flow or shows an error
 * dialog. The purchase screen's result comes back through the static activity listener, which
 * hands it to the helper. The helper, the adapter instance, the receipt and the setup flags are
 * static, so configDeveloperInfo must run before init and the constructor before any result is
 * reported.
 */
package com.milerix.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Inventory;
import com.google.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *使用GooglePlay接口
 */
public class GooglePlayBilling extends AoneInterfaceIAP {
	private String licenseKey;//公钥
	List<Hashtable <String, String>>productList = new ArrayList<Hashtable <String, String>>();//商品信息存储队列
	List<String> productIdList = new ArrayList<String>();
	private Inventory mInventory;   
	private AoneAfterQueryNoConsumeListener mAfterQueryNoConsumeListener;
	private boolean isQueryPay = false;
	private String productId = "";
	private String mInnerOrder = "";
	private String mPaySdkName="";
	private String mCpOrder = "";
	/**
	 * Shared by initSDKAfterconfigDeveloperInfo and payForProduct; the polling task cancels it and
	 * sets it to null once setup has an outcome, so the next payForProduct call creates a new one.
	 */
	private Timer timer = null;
	private boolean isPurchaseSuccess = false;
	/**
	 * Guards the "query" consume path so that this instance starts only the first such consume it
	 * is asked for.
	 */
	private boolean isQueryConsume = false;
	
	protected static String TAG = "GooglePlayBilling";
	protected static IabHelper mHelper = null;
	private static GooglePlayBilling mAdapter = null;
	private static String receipt = "";
	private static boolean isSetupSuccess = false;
	private static boolean isNoGoogleServer = false;
	/**
	 * Set by initSDKAfterconfigDeveloperInfo and cleared by the next onActivityResult call,
	 * whatever its request code, so only one activity result is passed to the helper per init
	 * call.
	 */
	private static boolean isLoadPurchase = false;//只处理一次购买界面返回的结果
	
	//标记购买成功，以供消耗使用
    private static Purchase mPurchaseInfo;
    
    private ActivityEventListener mAvtListener;//在Activity中获取回调事件
    /**
     * Passed to launchPurchaseFlow and matched in onActivityResult to recognise the purchase
     * screen's result.
     */
    static final int RC_REQUEST = 10001; // request code (arbitrary value)
    private static boolean isDebug = true;
    
    /**
     * Logs even when debug mode is off, unlike LogD.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    /**
     * Gated by isDebug, which starts as true until setDebugMode changes it.
     */
    protected static void LogD(String msg) {
        if (GooglePlayBilling.isDebug) {
            Log.d(TAG, msg);
        }
    } 
		
	@SuppressLint("NewApi")
	private static final class GooglePlayActivityEventListener extends ActivityEventListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        	if (isLoadPurchase){
        		isLoadPurchase = false;
	            if (requestCode == RC_REQUEST) {	
	            	LogD("Purchase finished.");
	            	LogD("onActivityResult(" + requestCode + "," + resultCode + "," + data);
	            	if (mHelper != null) {
		            	// A false return means the helper did not recognise the result, and it is
		            	// reported as a cancel (code 2).
		            	if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
		            		// not handled by IabHelper, report it as canceled
		            		LogD("!mHelper.handleActivityResult(requestCode, resultCode, data).");
		            		payResult(2,"user canceled");
		
		            	}
		            	else {
		            		LogD("onActivityResult handled by IABUtil.");
		            	}
	            	}
	            }
        }
       }
    }
	/**
	 * 
	 * @param context 
	 *                不要传入私有的context来构造此对象，静态全局变量需要保持长期的有效。
	 */
	public GooglePlayBilling(Context context) {		
		mContext = context;//mContext此变量定义在父类中
		// payResult reports against this static reference, so results are attributed to the most
		// recently constructed instance.
		mAdapter = this;

		mAvtListener =  new GooglePlayActivityEventListener();
		PluginWrapper.getActivityEventListener().addListener(mAvtListener);
		mIconName = "aone_sdk_gpb";

	}
	
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo){
		LogD("configDeveloperInfo invoked!");
		LogD("cpInfo="+cpInfo);
		// Only stored here; initSDK reads it later, so this method must run before
		// initSDKAfterconfigDeveloperInfo.
		licenseKey = cpInfo.get("GooglePlay_PublicKey");
		
		setReceiptStatus(new AoneQueryReceiptStatusListener() {
			
			@Override
			public void onSucceed(JSONObject json) {
				
				try {
					if(json.has("type")){
						String type = json.getString("type");
						// "normal" consumes the purchase stored by the last successful purchase
						// flow, while "query" consumes the Purchase object carried in the JSON
						// under "purchaseData", such as one taken from getQueryNoConsumeData.
						if (type.equals("normal")){
							 PluginWrapper.runOnMainThread(new Runnable() {
		  	            		@Override
		  	            		public void run() {	
		  	            			// Consumption runs on the main thread; its outcome arrives in
		  	            			// mConsumeFinishedListener.
		  	            			mHelper.consumeAsync(mPurchaseInfo, mConsumeFinishedListener);
		  	            		}
		  	            	});
						} else if (type.equals("query")){
							final Purchase purchaseData = (Purchase) json.get("purchaseData");
							PluginWrapper.runOnMainThread(new Runnable() {
		  	            		@Override
		  	            		public void run() {	
		  	            			Log.i(TAG, "query consumeAsync");
		  	            			if (!isQueryConsume) { //防止多次调用
				  	            		isQueryConsume = true;
		  	            				mHelper.consumeAsync(purchaseData, mConsumeFinishedListener);
		  	            			}
		  	            		}
		  	            	});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed() {
				
			}
			
			@Override
			public void onCanceled() {
				
			}
		});

	}
	
	@Override
	public void initSDKAfterconfigDeveloperInfo(AoneAfterQueryNoConsumeListener listener) {
		Log.d(TAG, "google initSDKAfterconfigDeveloperInfo");
		mAfterQueryNoConsumeListener = listener;
		if (timer == null){
			timer = new Timer();
		}
        PluginWrapper.runOnMainThread(new Runnable()
        {           
			@Override
			public void run() {
				initSDK(licenseKey);
			}
        });
        // Set straight away, even though setup is only posted to the main thread and finishes
        // later.
        isLoadPurchase=true;
	}
	
	/**
	 * 初始化SDK
	 */
    public void initSDK(String publickey) { 
        String base64EncodedPublicKey = publickey;
		
    	// Create the helper, passing it our context and the public key to verify signatures with
        LogD("Creating IAB helper.");
        mHelper = new IabHelper(mContext, base64EncodedPublicKey);
        
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
        
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        LogD("Starting setup.");
        // Setup is asynchronous; its outcome is left in isSetupSuccess or isNoGoogleServer, which
        // the payForProduct polling task reads.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
            	LogD("Setup finished.");
            	LogD(result.toString());
            	if (!result.isSuccess()){
            		//Google服务加载错误
            		Log.e(TAG, "Google service is load fail~");
            		isNoGoogleServer = true;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null){
                	return ;
                }
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                isSetupSuccess = true;
                LogD("Setup successful.");
                // After setup succeeds, owned items are queried; that result stores the inventory
                // and notifies the caller's listener.
                requestpuchasedproduct();
			  	   }
      
			
        });
    }
    
    public void requestpuchasedproduct(){
    	LogD("---------------------------------requestpuchasedproduct-------------------.");
    	if (mHelper == null){
    		LogD("---------------------------------mHelper == null-------------------.");
    	}
    	mHelper.queryInventoryAsync(mGotInventoryListener);
    	
    }
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogD("---------------------------------onQueryInventoryFinished-------------------.");
			if (result.isFailure()) {
				System.out.println("----------result.getMessage()--------:::"+result.getMessage());
				LogD("---------------------------------onQueryInventory failed-------------------.");
				return;
			} else {
				LogD("---------------------------------onQueryInventory success-------------------.");
				LogD(inventory.toString());

				isQueryPay = true;
				// Kept for getQueryNoConsumeData, which builds its list from this inventory.
				mInventory = inventory;
				
					// The listener is the one passed to initSDKAfterconfigDeveloperInfo, the call
					// that starts the setup leading here.
					mAfterQueryNoConsumeListener.onSucceed();
				return;
			}

		}
	};
    
    public void requestproduct(){
    	// Requests details for every id in productIdList; the result goes through
    	// mQueryFinishedListener to productRequested, which only logs.
    	mHelper.queryInventoryAsync(true, productIdList, mQueryFinishedListener);
    	
    }

    private void productRequested(Inventory inventory){
    	LogD("unsupport now");
    }
    /**
     * 用于向GooglePlay发送支付请求
     * @param cpInfo
     */
    @Override
	public void payForProduct(Hashtable<String, String> cpInfo) {
		LogD("payForProduct invoked!");
		
    	final String googleProductId = cpInfo.get("id"); //google商品ID
    	final String innerOrder = cpInfo.get("order");//订单号
    	final String innerCpOrder = cpInfo.get("cp_ext");
    	String paySdkName = cpInfo.get("sdkname");
    	// Stored in fields rather than captured, so the polling task launches whatever product and
    	// order the latest payForProduct call supplied.
    	productId = googleProductId;
    	mInnerOrder = innerOrder;
    	mCpOrder = innerCpOrder;
    	mPaySdkName = paySdkName;
    	
    	System.out.println("payForProduct-----productId="+productId);
    	System.out.println("payForProduct-----mInnerOrder="+mInnerOrder);
    	System.out.println("payForProduct-----mCpOrder="+mCpOrder);
    	System.out.println("payForProduct-----mPaySdkName="+mPaySdkName);
    	
    	//每500毫秒检查一次初始化状态，初始化完成后再发起购买
        TimerTask task = new TimerTask() {
    		public void run() {
    			if (isSetupSuccess){
    				PluginWrapper.runOnMainThread(new Runnable() {
    					@Override
    					public void run() {
    						timer.cancel();
    						timer.purge();
    						timer =null;
    						try {
    							// The inner order is sent as the developer payload, which
    							// getQueryNoConsumeData reads back as innerOrder.
    							mHelper.launchPurchaseFlow((Activity) mContext, productId, RC_REQUEST, 
    									mPurchaseFinishedListener, mInnerOrder);
    						} catch (IllegalStateException    e) {
    							e.printStackTrace();
    							// The tip text is looked up by resource name at run time, so the
    							// app must define a string named googleplay_pay_not_finish_tip.
    							String tips = mContext.getString(mContext.getResources().getIdentifier("googleplay_pay_not_finish_tip", "string", mContext.getPackageName()));
    							Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
    						}
    					}
    				});
    			} else if (isNoGoogleServer) {
    				PluginWrapper.runOnMainThread(new Runnable() {
    					@Override
    					public void run() {
    						timer.cancel();
    						timer.purge();
    						timer =null;
    						//弹出google服务加载异常界面
    						isNoGoogleServer = false;
    						complain("Google Service not set up!");
    						
    					}
    				});
    			}
    		}
    	};
    	if (timer == null){
    		timer = new Timer();
    	}
    	// First run after 500 ms, then every 500 ms until the task cancels the timer.
    	timer.schedule(task, 500, 500);
    	
	}
	
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogD("Query inventory finished.");
            if (mHelper == null){
            	return ;
            }

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            LogD("Query inventory was successful.");
            productRequested(inventory);
        }
    };
    // Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			LogD("Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null){
				payResult(1, "error");
				return;
			}
			if (result.isFailure()) {
				// A response of -1005 is reported as a cancel (2); any other failure is reported
				// as code 1.
				if (result.getResponse() == -1005) {
					payResult(2, "user canceled");
				}else{
				    payResult(1, "pay failed");
				   }
				return;
			}
			LogD("Purchase successful.");
			isPurchaseSuccess = true;
			// Kept so that a later "normal" receipt status can consume this purchase; the receipt
			// is exposed through getRecipt.
			mPurchaseInfo = purchase;
			receipt = purchase.toReceipt();
			payResult(0, "Purchase Success");
		}
	};
	
    // Listener that's called when we finish consume
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogD("Consume successful.");
            if (result.isSuccess()){
            	// A successful consume only replaces the stored receipt and reports nothing; only
            	// a failure reaches payResult, with code 5.
            	receipt = purchase.toReceipt();
            	System.out.println("receipt:"+receipt);
            } else {
            	payResult(5, "Comsumed failed");
            }
        }
    };
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener2 = new IabHelper.OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogD("Consume successful.2");
			// Reports through queryPayResult instead of payResult, so its outcome goes to the
			// QueryPayWrapper listener.
			if (result.isSuccess()){
				receipt = purchase.toReceipt();
				queryPayResult(0, "Query Consumed succeed");
            } else {
            	queryPayResult(5, "Query Comsumed failed");
            }
		}
	};

    /**
     * 向CP报告支付结果
     */
	private static void payResult(int ret, String msg){
		// Codes used in this class: 0 success, 1 failure, 2 cancel, 4 product list, 5 consume
		// failure.
		IAPWrapper.onPayResult(mAdapter, ret, msg);
		LogD("GooglePlayBilling result : " + ret + " msg : " + msg);
	}
	
	private static void queryPayResult(int ret, String msg){
		System.out.println("GooglePlayBilling query result : " + ret + " msg : " + msg);
		QueryPayWrapper.getInstance().onQueryPayResult(ret, msg);
	}
	
	/**
	 * 设置SDK是否以debug模式运行
	 */
	@Override
	public void setDebugMode(boolean isDebugMode) {		
		isDebug = isDebugMode;
	}
	
	/**
	 * 获取SDK的版本号
	 */
	@Override
	public String getSDKVersion() {
		return "2.2.1";//Google Play Purchase SDK
	}
	
	/**
	 * 获取插件代码版本
	 */
	@Override
	public String getPluginVersion() {
		return "1.0.0";//Google服务插件代码版本
	}
	
	//报告一个错误
	private void complain(String message) {
		Log.e(TAG, "**** GooglePalyBilling Error: " + message);
		alert("Error: " + message);
	}
	//弹框显示错误信息
	private void alert(String message) {
	    AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
	    bld.setMessage(message);
	    // The dialog cannot be dismissed by back or an outside tap, so the OK button is the only
	    // way out, and it always reports a cancel.
	    bld.setCancelable(false);
	    bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				payResult(2, "user canceled");
			}
		});
	    LogD("Showing alert dialog: " + message);
	    bld.create().show();
	}

	@Override
	public boolean canRequestProducts() {
		// Always false, so callers are told product requests are not supported.
		return false;
	}

	public boolean havePreparedProducts() {
		return productList.size() != 0;
	}

	public void getProducts() {
		// Sends productList with code 4 whether or not it has entries.
		IAPWrapper.onRequestProduct(mAdapter, 4, productList);
	}
	
	@Override
	public String getRecipt() {
		return receipt;
	}
	
	public void rePay() {
		LogD("---------------------------------rePay-------------------.");
		// Re-queries owned items on the main thread, which again ends in the init listener's
		// onSucceed.
		PluginWrapper.runOnMainThread(new Runnable()
        {           
			@Override
			public void run() {
				requestpuchasedproduct();
			}
        });
	}
	
	@Override
	public ActivityEventListener getActivityEventListener() {
		return mAvtListener;
	}
	
	@Override
	public void retryCommitReceipt() {
		// Same query as rePay but run on the calling thread.
		requestpuchasedproduct();
	}
	
	@Override
	public List<AonePurchaseData> getQueryNoConsumeData() {
		List<AonePurchaseData> queryNoConsumeData = new ArrayList<AonePurchaseData>();
        // For example, two owned SKUs that both have purchases give two entries, each carrying its
        // payload as innerOrder and its Purchase for a later "query" consume.
        List<String> ownedProductIdList = mInventory.getAllOwnedSkus();
        for (String pid : ownedProductIdList) {
			LogD("getQueryNoConsumeData pid:"+pid);
			if (mInventory.hasPurchase(pid)) {
				LogD("inventory hasPurchase");
				AonePurchaseData data = new AonePurchaseData();
				Purchase purchaseData = mInventory.getPurchase(pid);
				data.innerOrder = purchaseData.getDeveloperPayload();
				data.productId = purchaseData.getSku();
				data.receipt = purchaseData.toReceipt();
				data.purchaseData = purchaseData;
				queryNoConsumeData.add(data);
			}
		}
		return queryNoConsumeData;
	}
	
}
