/*
 * Hosts an in-app purchase as a full-screen activity. onCreate loads plugins and channel
 * parameters, reads the product id, game order, SDK name and quantity from the intent, and builds
 * the product table when at least one payment SDK is present. prepareCallPaySdk then chooses the
 * channel and may commit the order to the server. A successful reply stores the server order and,
 * through callPaySdk, completes the table with order, price and quantity and gives it to the
 * plugin. Any failure reports to the pay listener and finishes the activity. fotumoOrder and
 * mPayInfos are static and shared by all instances.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AonePayKeeper;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryPayKeeper;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AoneBasePayActivity extends Activity {
	
	private static final String TAG = AoneBasePayActivity.class.getSimpleName();
	
	protected AoneProductInfo product;
	protected Context mContext;
	/**
	 * Quantity parsed from the num extra; it goes to the commit request and into the pay table.
	 */
	protected int num = 1;
	protected int count = 0;
	protected String mProductId = "";
	protected String mCpOrder = "";
	protected String mInnerOrder = "";
	protected String mPaySdkName = "";
	protected Hashtable<String, String> mPayProductInfo = null;
	protected boolean mNeedProductId;
	protected boolean mCommitAfterPay;
	
	protected String real_price_str = "";	
	protected long payResponseDiscount = 0;	
	
	/**
	 * Static, so the value is shared by every instance of this activity and its subclasses.
	 */
	protected static String fotumoOrder = "";
	
	protected static Hashtable<String, Object> mPayInfos;
	
	protected String sdkName = "";
	
	protected void setPayInfos(Hashtable<String, Object> infos) {
		mPayInfos = infos;
	}
	
	protected Hashtable<String, Object> getPayInfos() {
		return mPayInfos;
	}
	
	/**
	 * Everything after the window setup runs only when the stored pay status is false; otherwise
	 * the activity stays open with no product loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = this;
		if(AonePayKeeper.getPayStatus(mContext)){
			AonePayKeeper.savePayStatus(mContext,true);
		} else {
			if ("zh-cn".equals(AoneGame.getLang())) {
				AoneGame.setLang(this, "zhcn");
			}			
			System.out.println("AoneLocalPayActivity==lang==" + AoneGame.getLang());
			
			AonePluginManager.loadIapPlugins(this);
			Hashtable<String, String> params = AoneChannelManager.getChannelParams();
			AonePluginManager.initIapSdksParams(params);			
			AonePluginManager.setIapSdksContext(this);
			
			// Clears the product list and turns payment on before any product is looked up.
			AoneProductManager.setProductList(null);
			AoneQueryPayKeeper.initPay(mContext);
			AoneProductManager.setIsOpenPay(true);
			
			Intent intent = getIntent();						
			mProductId = intent.getStringExtra("productId");
			mCpOrder = intent.getStringExtra("order");
			
			Log.d(TAG, "mCpOrder==" + mCpOrder);
			
			sdkName = intent.getStringExtra("sdkName");
			// The num extra must be a numeric string, since Integer.parseInt throws
			// NumberFormatException on null or other text.
			num = Integer.parseInt(intent.getStringExtra("num"));
			
			count = AonePluginManager.getIapSdkCount();
			Log.d(TAG, "count==" + count);
			// With no payment SDK loaded, the listener gets a failure and the activity closes
			// before any product is built.
			if (count <= 0) {
				System.out.println("============count <= 0==============" + count);
				System.out.println(AoneGame.getPayListener());
				AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
				finish();
			} else {		
				initPayProduct();
			}				
		}
	}
	
	/**
	 * Called from onCreate before prepareCallPaySdk, so mNeedProductId still holds its default
	 * false unless set earlier, and product_list is then built.
	 */
	protected void initPayProduct() {
		Hashtable<String, String> params = new Hashtable<String, String>();

		product = AoneProductManager.getProductInfoById(mProductId);
		// mContext is this activity, so the cast holds and the purchase screen closes on an
		// unknown product.
		if (product == null) {
			AoneErrorInfo aoneError = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败");
			AoneGame.getPayListener().onPayFailed(aoneError);
			((Activity) mContext).finish();
		} else {
			if (!mNeedProductId) {
				JSONArray productArray = new JSONArray();
				List<AoneProductInfo> products = AoneProductManager.getAllProductInfos();
				System.out.println("infos:" + products);
				for (int i = 0; i < products.size(); i++) {
					JSONObject product1 = new JSONObject();
					try {
						product1.put("id", products.get(i).id);
						product1.put("name", products.get(i).name);
						product1.put("describe", products.get(i).describe);
						product1.put("currency", products.get(i).currency);
						product1.put("amount", products.get(i).amount);
						product1.put("amount_usd", products.get(i).amount_usd);
						product1.put("coin", products.get(i).coin);
						product1.put("type", products.get(i).type);
						String discount = products.get(i).discount;
						product1.put("discount", discount);
						productArray.put(product1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put("product_list", productArray.toString());
			}
			
			System.out.println("initPayProductInfo=mInnerOrder==" + mInnerOrder);	
			
			params.put("price_usd", "" + product.amount_usd);
			if (product.describe != null) {
				params.put("desc", product.describe);
			} else {
				params.put("desc", "");
			}
			params.put("name", product.name);
			params.put("cp_ext", mCpOrder);
			params.put("id", product.id);
			params.put("coin", "" + product.coin);
			params.put("currency",product.currency);
			String discount = product.discount;
			params.put("discount", discount);
			params.put("cp_role_id", AoneGame.getcpRoleID());	

			Log.d(TAG, "initPayProduct---product.amount:" + product.amount);
			Log.d(TAG, "initPayProduct---product.amount_usd:" + product.amount_usd);
			Log.d(TAG, "initPayProduct---product.describe:" + product.describe);
			Log.d(TAG, "initPayProduct---product.name:" + product.name);
			Log.d(TAG, "initPayProduct---mCpOrder:" + mCpOrder);
			Log.d(TAG, "initPayProduct---product.id:" + product.id);
			Log.d(TAG, "initPayProduct---product.coin:" + product.coin);
			Log.d(TAG, "initPayProduct---product.currency:" + product.currency);	
			Log.d(TAG, "initPayProduct---product.discount:" +product.discount);
			Log.d(TAG, "initPayProduct---AoneGame.getcpRoleID():" + AoneGame.getcpRoleID());
			Log.d(TAG, "-----------------------------------------------------------------");
			// When called from onCreate, mInnerOrder and mPaySdkName are still their empty
			// defaults unless changed earlier, so the saved record has an empty order and channel.
			AoneProductManager.saveRecord(mContext, product.id,mInnerOrder, mPaySdkName, mCpOrder,"");
			mPayProductInfo = params;

		}
	}
	
	/**
	 * Unlike AoneBasePay, this stores the table in the plugin but does not call pay.
	 */
	protected void initPayDataBeforePay() {
		Log.d(TAG, "initPayDataBeforePay---mInnerOrder:" + mInnerOrder);
		Log.d(TAG, "initPayDataBeforePay---real_price_str:" + real_price_str);		
		
		mPayProductInfo.put("order", mInnerOrder);
		if (real_price_str != null && real_price_str.length() > 0) {
			mPayProductInfo.put("price", real_price_str);
		} else {
			mPayProductInfo.put("price", "" + product.amount);
		}
		
		// Example: num 3 is stored as the string "3".
		mPayProductInfo.put("num", ""+num);
		
		if (mPaySdkName == null || mPaySdkName.length() <= 0) {
			return;
		}
		
		AonePluginManager.setPayProductInfo(mPaySdkName, mPayProductInfo);
		System.out.println("initPayProduct params:" + mPayProductInfo);
	}
	
	protected void callPaySdk() {
		initPayDataBeforePay();
	}
	
	protected void commitOrderBeforePay(String productId, String payChannel, String callbackInfo) {
		Log.d(TAG, "commit order before pay" );
		Log.d(TAG, productId);
		Log.d(TAG, payChannel);
		Log.d(TAG, callbackInfo);
		
		// The quantity travels with the commit, so the server sees the same num as the SDK table.
		AoneRequest.create().payCommitOrder(mContext, productId,num, "", payChannel, callbackInfo, "", new AoneRequest.RequestCallback() {
			
			@Override
			public void onResponse(int ret, Bundle bundle) {
				Log.d(TAG, "commitOrderBeforePay receive code:" + ret);
				if (ret != 0) {
					if (ret == 2011) {
						AoneUiUtils.showLongToast(mContext, mContext.getString(
								AoneUiUtils.getResourceId(mContext, "string", "aone_generation_charge_hint")));
					}
					AoneErrorInfo aoneError = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败");
					AoneGame.getPayListener().onPayFailed(aoneError);
					((Activity) mContext).finish();
				} else {
					String order = bundle.getString("order");
					payResponseDiscount = bundle.getLong("discount");
					
					Log.d(TAG, "order:" + order);
					Log.d(TAG, "currency:" + bundle.getString("currency"));
					Log.d(TAG, "price:" + bundle.getDouble("price"));		
					Log.d(TAG, "payResponseDiscount:" + payResponseDiscount);
					
					if (order != null && order.length() > 0 ) {
						mInnerOrder = order;
					}
					
					callPaySdk();
				}
			}
		});
	}
	
	/**
	 * Same channel and commit logic as AoneBasePay; the reply path goes through this class's own
	 * initPayDataBeforePay.
	 */
	protected void prepareCallPaySdk(String sdkName, boolean needProductId) {
		System.out.println("prepareCallPaySdk  sdkName==" + sdkName);
		
		if (mProductId == null || mProductId.length() <= 0) {  // return if productId is null or empty
			return;
		}
		AoneGame.setPayType(sdkName);  // save the checked channel
		
		if( sdkName.equals("fortumo") || sdkName.equals("molpoints_Cards") || sdkName.equals("bluepay_12call") || sdkName.equals("bluepay") || sdkName.equals("googleplay") ) {
			mInnerOrder = fotumoOrder;
		}
		
		mPaySdkName = sdkName;
		mNeedProductId = needProductId;

		mCommitAfterPay = AonePluginManager.commitAfterPay(sdkName);
		
		if (AoneAonesdkManager.getAgainstFakePay()) {
			commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
		} else {
			if (!mCommitAfterPay) {
				Log.d(TAG, "mPaySdkName=" + mPaySdkName);
				commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);					
			}			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		System.out.println("base pay activity ondestroy");		
	}
	
	/**
	 * Hides the status and navigation bars and keeps them hidden.
	 */
	public void setHideVirtualKey(){
        Window window = getWindow();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // From KITKAT on, sticky immersive mode lets bars appear briefly on a swipe; older
        // versions only dim them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            // Any change in system UI visibility runs this method again, which reapplies the flags
            // and sets the listener again.
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                // reapply the flags whenever the system UI visibility changes
                setHideVirtualKey();
            }
        });
    }

}
