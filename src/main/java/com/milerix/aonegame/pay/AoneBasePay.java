/*
 * Drives an in-app purchase through a payment plugin without an activity of its own. init loads
 * the payment plugins and channel parameters. initPayProduct turns the product chosen by
 * mProductId into a string table for the SDK. prepareCallPaySdk records the channel and, when a
 * commit before payment applies, commitOrderBeforePay sends the order to the server. A successful
 * reply stores the server order and goes through callPaySdk to initPayDataBeforePay, which adds
 * order and price and calls the plugin's pay. initPayProduct must run before that last step,
 * because it creates mPayProductInfo and sets product.
 */
package com.milerix.aonegame.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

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

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AoneBasePay {
	
	private static final String TAG = AoneBasePay.class.getSimpleName();
	
	protected AoneProductInfo product;
	protected Context mContext;
	protected int count = 0;
	protected String mProductId = "";
	protected String mCpOrder = "";
	protected String mInnerOrder = "";
	protected String mPaySdkName = "";
	protected Hashtable<String, String> mPayProductInfo = null;
	/**
	 * Set by prepareCallPaySdk and read by initPayProduct; when false, the whole catalogue is
	 * added as a JSON array under product_list.
	 */
	protected boolean mNeedProductId;
	/**
	 * When true and the fake-pay guard is off, prepareCallPaySdk sends no commit before payment.
	 */
	protected boolean mCommitAfterPay;
	
	/**
	 * When non-empty, this replaces product.amount as the price given to the SDK.
	 */
	protected String real_price_str = "";	
	protected long payResponseDiscount = 0;	
	
	/**
	 * Becomes the inner order for five named channels in prepareCallPaySdk, until a commit reply
	 * supplies a non-empty order.
	 */
	protected String fotumoOrder = "";
	
	protected Hashtable<String, Object> mPayInfos;
	
	protected String sdkName = "";

	/**
	 * Plugins and channel parameters load only when the stored pay status is false; when it is
	 * true, the status is saved again and nothing is loaded.
	 */
	public void init(Context context) {
		mContext = context;
		if (AonePayKeeper.getPayStatus(context)) {
			AonePayKeeper.savePayStatus(context, true);
		} else {
			if ("zh-cn".equals(AoneGame.getLang())) {
				AoneGame.setLang(context, "zhcn");
			}
			System.out.println("AoneLocalPayActivity==lang==" + AoneGame.getLang());
			
			AonePluginManager.loadIapPlugins(context);
			AoneChannelManager.getChannelParams();
			Hashtable<String, String> params = AoneChannelManager.getChannelParams();
			AonePluginManager.initIapSdksParams(params);			
			
		}
	}
	
	/**
	 * On an unknown id, failure goes to the pay listener and mPayProductInfo keeps its old value,
	 * so a later initPayDataBeforePay works on that value.
	 */
	protected void initPayProduct() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		Log.d(TAG, "mProductId=================");
		System.out.println(mProductId);

		product = AoneProductManager.getProductInfoById(mProductId);
		if (product == null) {
			AoneErrorInfo aoneError = new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付失败 product is null");
			AoneGame.getPayListener().onPayFailed(aoneError);			
		} else {
			if (!mNeedProductId) {
				JSONArray productArray = new JSONArray();
				List<AoneProductInfo> products = AoneProductManager.getAllProductInfos();
				for (int i = 0; i < products.size(); i++) {
					JSONObject product1 = new JSONObject();
					// A JSONException drops only that product from the array; the loop goes on
					// with the rest.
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
			// Unlike desc, these values go into the Hashtable unguarded, and Hashtable rejects
			// null with a NullPointerException, so name, mCpOrder, id, currency, discount and the
			// role id must be non-null.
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
			
			mPayProductInfo = params;

		}
	}
	
	/**
	 * Example: with real_price_str "4.99" the price is "4.99"; with it empty, the price is
	 * product.amount turned into a string.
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
		
		// With no channel chosen, order and price are still written into the table but nothing is
		// sent to a plugin.
		if (mPaySdkName == null || mPaySdkName.length() <= 0) {
			return;
		}
		
		AonePluginManager.setPayProductInfo(mPaySdkName, mPayProductInfo);
		System.out.println("initPayProduct params:" + mPayProductInfo);
		AonePluginManager.pay(mPaySdkName, mPayProductInfo);	
	}
	
	protected void callPaySdk() {
		initPayDataBeforePay();
	}	
	
	/**
	 * Payment goes on only inside the callback, so the SDK is reached asynchronously after the
	 * server replies.
	 */
	protected void commitOrderBeforePay(String productId, String payChannel, String callbackInfo) {
		Log.d(TAG, "commit order before pay" );
		Log.d(TAG, productId);
		Log.d(TAG, payChannel);
		Log.d(TAG, callbackInfo);
		// The callback runs when the server answers. Any non-zero code reports failure; 2011 also
		// shows a toast.
		AoneRequest.create().payCommitOrder(mContext, productId, "", payChannel, callbackInfo, "", new AoneRequest.RequestCallback() {
			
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
					
				} else {
					String order = bundle.getString("order");
					payResponseDiscount = bundle.getLong("discount");
					
					Log.d(TAG, "order:" + order);
					Log.d(TAG, "currency:" + bundle.getString("currency"));
					Log.d(TAG, "price:" + bundle.getDouble("price"));		
					Log.d(TAG, "payResponseDiscount:" + payResponseDiscount);
					
					// An empty or missing order keeps the inner order set earlier, such as
					// fotumoOrder.
					if (order != null && order.length() > 0 ) {
						mInnerOrder = order;
					}					
					
					callPaySdk();
				}
			}
		});
	}
	
	/**
	 * Example: for sdkName "googleplay", mInnerOrder takes fotumoOrder, the channel becomes
	 * mPaySdkName, and a commit is sent whenever the fake-pay guard is on.
	 */
	protected void prepareCallPaySdk(String sdkName, boolean needProductId) {
		System.out.println("prepareCallPaySdk  sdkName==" + sdkName);
		
		if (mProductId == null || mProductId.length() <= 0) {  // return if productId is null or empty
			return;
		}
		AoneGame.setPayType(sdkName);  // save the checked channel
		
		if(sdkName.equals("fortumo") || sdkName.equals("molpoints_Cards") || sdkName.equals("bluepay_12call") || sdkName.equals("bluepay") || sdkName.equals("googleplay")) {
			mInnerOrder = fotumoOrder;
		}
		
		mPaySdkName = sdkName;
		mNeedProductId = needProductId;

		mCommitAfterPay = AonePluginManager.commitAfterPay(sdkName);
		
		// With the guard off, a channel that commits after payment gets no commit here and no SDK
		// call from this method.
		if (AoneAonesdkManager.getAgainstFakePay()) {
			commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
		} else {
			if (!mCommitAfterPay) {
				Log.d(TAG, "mPaySdkName=" + mPaySdkName);
				commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);					
			}			
		}
	}
	
	/**
	 * Hands results from activities started during payment to the plugins.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode + " , resultCode:" + resultCode );
		AonePluginManager.onActivityResult(requestCode, resultCode, data);
	}

}
