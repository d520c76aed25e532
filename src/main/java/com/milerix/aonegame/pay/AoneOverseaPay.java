/*
 * Drives an overseas in-app purchase as a process-wide singleton. pay reads the product and SDK
 * choice from the caller's table, prepares the product through the base class, and hands off to a
 * plugin SDK, which reports back through onResult. A successful result either commits the order to
 * the server or, when anti-fake-pay is on, checks the receipt's product id and commits the
 * receipt, retrying failed receipt commits through a handler. Server replies feed analytics and
 * the game's pay listener, and locally stored purchase counts and totals drive milestone analytics
 * events.
 */
package com.milerix.aonegame.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryNoListener;
import com.milerix.plugin.AoneQueryPayKeeper;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneOverseaPay extends AoneBasePay implements AoneIapResultListener{
	private static volatile AoneOverseaPay sInstance;
	private static final String TAG = AoneOverseaPay.class.getSimpleName();
	/**
	 * Single holder reused for every retry message; each failed commit overwrites its fields
	 * before sending it.
	 */
	ReceiptInfo receiptInfo = new ReceiptInfo();
	/**
	 * Counts retries dispatched by the handler and is compared with 3 before each resend, so
	 * counting from 0 a receipt gets the first try plus three retries before onPayFailed is
	 * reported.
	 */
	private int mIsCommitReceiptTimes = 0;
	private boolean mIsNeedFinishAvt = false;
	class ReceiptInfo {
		String productId;
		String innerOrder;
		String cpOrder;
		String receipt;
		String message;
	}

	// 重试提交收据
	private Handler handler = new Handler() {
		// Every message here is a retry. The counter goes up before the commit, so the next
		// failure compares the new value. The handler is built without a looper argument, so it
		// runs on the looper of the thread that created this singleton.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			mIsCommitReceiptTimes ++;
			ReceiptInfo rInfo = (ReceiptInfo) msg.obj;
			commitReceipt(rInfo.productId, rInfo.innerOrder,
					rInfo.receipt, rInfo.message);
		}
	};

	/**
	 * Double-checked locking; the volatile field keeps other threads from seeing a partly built
	 * instance.
	 */
	public static AoneOverseaPay getInstance() {
		if (sInstance == null) {
			synchronized (AoneOverseaPay.class) {
				if (sInstance == null) {
					sInstance = new AoneOverseaPay();
				}
			}
		}

		return sInstance;
	}

	public void pay(final Hashtable<String, String> payInfo) {

		Log.d(TAG, "AoneOverseaPay init param");

		// Pay way "1" defers the samsungiap setup until the pay-number status query finishes,
		// while the block below runs at once for any other first IAP SDK; a samsungiap first SDK
		// with another pay way starts neither branch.
		String payWay = AoneConfigManager.getPayWay();
		if (payWay.equals("1")) {

			AoneGame.queryPaynoStatus(new AoneQueryNoListener() {
				public void finish() {

					// Only the first configured IAP SDK name decides the path.
					if (AoneConfigManager.getIapSdkNames().get(0)
							.equals("samsungiap")) {
						AonePluginManager.setIapSdksContext(mContext,
								AoneOverseaPay.this);
						// Clears the cached product list and opens payment before counting the
						// registered SDKs.
						AoneProductManager.setProductList(null);

						AoneQueryPayKeeper.initPay(mContext);
						AoneProductManager.setIsOpenPay(true);

						count = AonePluginManager.getIapSdkCount();
						Log.d(TAG, "count==" + count);

						// With no IAP SDK registered the payment fails at once through the pay
						// listener.
						if (count <= 0) {
							System.out
									.println("============count <= 0=============="
											+ count);
							System.out.println(AoneGame.getPayListener());
							AoneGame.getPayListener().onPayFailed(
									new AoneErrorInfo(
											AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
							return;
						}

						Log.d(TAG, "payInfo:" + payInfo);
						// id wins over item when both are present; if neither is present
						// mProductId keeps its previous value.
						if (payInfo.containsKey("id"))
							mProductId = payInfo.get("id"); // 商品ID(当前步骤不做处理),后续步骤需要用到；
						else if (payInfo.containsKey("item"))
							mProductId = payInfo.get("item"); // 商品ID(当前步骤不做处理),后续步骤需要用到；
						mCpOrder = payInfo.get("cp_ext");
						sdkName = payInfo.get("sdkName");
						// 初始化产品信息和SDK信息
						initPayProduct();
						// initPayProduct sets product, and a null product ends the payment here.
						if (product == null)
							return; // initPayProduct has reported the unknown product
						{
							// With local pay display on, the SDK and product prepared by
							// initPayProduct are used directly; otherwise the caller's sdkName, or
							// the default when it is null or empty, must be an enabled channel.
							if (AoneProductManager.displayLocalpay()) {

								Log.d(TAG, "AoneOverseaPay pay begin");
								AonePluginManager.pay(mPaySdkName,
										mPayProductInfo);
							} else {
								if (sdkName == null || sdkName.length() <= 0) {
									sdkName = AonePluginManager
											.getDefaultPaySdkName(); // 未指定sdk时使用默认sdk
								}
								if (!AonePayManager
										.isEnabledPayChannel(sdkName)) {
									System.out
											.println("=============AonePayManager.isEnabledPayChannel==========");
									System.out.println("sdkName==" + sdkName);

									AoneGame.getPayListener().onPayFailed(
											new AoneErrorInfo(
													AoneErrorCode.PAY_FAILED,
													"支付sdk不在可选范围内"));
									return;
								}
								// needProductId is the inverse of notNeedProductId for the chosen
								// SDK.
								boolean needProductId = !AonePluginManager
										.notNeedProductId(sdkName); // 是否需要productId!
								prepareCallPaySdk(sdkName, needProductId);
							}
						}
					}

				}
			});
		}

		// Runs the same steps immediately for any first SDK other than samsungiap; here failures
		// fall through to the end of the method instead of returning.
		if (!AoneConfigManager.getIapSdkNames().get(0)
				.equals("samsungiap")) {
			AonePluginManager.setIapSdksContext(mContext,
					AoneOverseaPay.this);
			AoneProductManager.setProductList(null);

			AoneQueryPayKeeper.initPay(mContext);
			AoneProductManager.setIsOpenPay(true);

			count = AonePluginManager.getIapSdkCount();
			Log.d(TAG, "count==" + count);

			if (count <= 0) {
				System.out
						.println("============count <= 0=============="
								+ count);
				System.out.println(AoneGame.getPayListener());
				AoneGame.getPayListener().onPayFailed(
						new AoneErrorInfo(
								AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
			}else{

			Log.d(TAG, "payInfo:" + payInfo);
			if (payInfo.containsKey("id"))
				mProductId = payInfo.get("id"); // 商品ID(当前步骤不做处理),后续步骤需要用到；
			else if (payInfo.containsKey("item"))
				mProductId = payInfo.get("item"); // 商品ID(当前步骤不做处理),后续步骤需要用到；
			mCpOrder = payInfo.get("cp_ext");
			sdkName = payInfo.get("sdkName");
			// 初始化产品信息和SDK信息
			initPayProduct();
			if (product == null)
				return; // initPayProduct has reported the unknown product
			{
				if (AoneProductManager.displayLocalpay()) {

					Log.d(TAG, "AoneOverseaPay pay begin");
					AonePluginManager.pay(mPaySdkName,
							mPayProductInfo);
				} else {
					if (sdkName == null || sdkName.length() <= 0) {
						sdkName = AonePluginManager
								.getDefaultPaySdkName(); // 未指定sdk时使用默认sdk
					}
					if (!AonePayManager
							.isEnabledPayChannel(sdkName)) {
						System.out
								.println("=============AonePayManager.isEnabledPayChannel==========");
						System.out.println("sdkName==" + sdkName);

						AoneGame.getPayListener().onPayFailed(
								new AoneErrorInfo(
										AoneErrorCode.PAY_FAILED,
										"支付sdk不在可选范围内"));
					}else
					prepareCallPaySdk(sdkName,
							!AonePluginManager.notNeedProductId(sdkName));
				}
			}
		}}

	}

	// 提交订单
	private void commitOrderAfterPay(final String productId,
			final String order, final String payChannel, final String cpExt,
			final String receipt) {
		Log.d(TAG, "commit order after pay");
		System.out.println("order================" + order);
		// payChannel is the SDK name and cpExt the caller's cp_ext value.
		AoneRequest.create().payCommitOrder(mContext, productId, order,
				payChannel, cpExt, receipt,
				new AoneRequest.RequestCallback() {
					public void onResponse(int code, Bundle bundle) {
						Log.d(TAG, "receive code:" + code);
						Log.d(TAG, "productId:" + productId);
						Log.d(TAG, "payChannel:" + payChannel);
						Log.d(TAG, "cpExt:" + cpExt);
						Log.d(TAG, "receive code:" + code);
						Log.d(TAG, "order:" + order);
						// Analytics are sent only on code 0, but onPaySucceed is reached for every
						// response code.
						if (code == 0) {

							String currency = bundle.getString("currency");
							// Bundle.getDouble yields 0.0 when the response carries no price.
							double price = bundle.getDouble("price");
							String name = bundle.getString("name");
							Log.d(TAG, "currency:" + currency);
							Log.d(TAG, "price:" + price);
							Hashtable<String, Object> infos = new Hashtable<String, Object>();
							infos.put("currency", currency);
							infos.put("price_double", price);
							infos.put("name", name);
							AoneGame.analytics("purchase", infos);
						}

						AoneGame.getPayListener().onPaySucceed(bundle); // 支付成功！

					}

				});
	}

	/**
	 * A null order leaves the stored one unchanged.
	 */
	public void setInnerOrder(String innerOrder) {
		if(innerOrder!=null)
		this.fotumoOrder=innerOrder;
	}

	@Override
	public void onResult(int event, String msg) {

		System.out.println("AoneLocalPayActivity===msg==" + msg);
		System.out.println("AoneLocalPayActivity===mCommitAfterPay=="
				+ mCommitAfterPay);
		// Prefers the product id the SDK reports, falling back to the one from pay when it is null
		// or empty; a null receipt becomes an empty string.
		String productId = AonePluginManager.getProductId(mPaySdkName);
		if (productId == null || productId.length() <= 0)
			productId = mProductId;
		String receipt = AonePluginManager.getReceipt(mPaySdkName);
		if(receipt==null) receipt = "";
		// Event 0 is success, 1 failure, 2 cancel, and anything else a generic failure. On success
		// nothing happens unless mCommitAfterPay is set.
		switch (event) {
		case 0:
			if (mCommitAfterPay) {
				System.out.println("onResult------receipt-----");
				System.out.println(receipt);
				if (AoneAonesdkManager.getAgainstFakePay())// 防盗刷
				{
					Log.d(TAG, "commitReceipt begin~");
					Log.d(TAG, "productId=" + productId);
					Log.d(TAG, "mPaySdkName=" + mPaySdkName);
					Log.d(TAG, "receipt=" + receipt);

					try {
						// If the receipt holds purchase.productId and it differs from the expected
						// id, break leaves the switch with no commit and no listener call. A
						// receipt that is not JSON, including the empty string, only logs and the
						// commit proceeds.
						JSONObject jsonObj = new JSONObject(receipt);
						if (jsonObj.has("purchase")) {
							Log.d("xyh", "has purchase...");
							JSONObject jsonObject = jsonObj
									.getJSONObject("purchase");
							if (jsonObject.has("productId")) {
								String productId1 = (String) jsonObject
										.get("productId");
								if (!productId1.equals(productId)) {
									break;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Purchase analytics are recorded before the server has confirmed the receipt.
					purchaseAnalytics(productId);
					commitReceipt(productId, mInnerOrder, receipt, msg);

				} else// 正常流程
				{
					// Without anti-fake-pay the order is committed with no product-id check on the
					// receipt.
					commitOrderAfterPay(productId, mInnerOrder, mPaySdkName,
							mCpOrder,receipt);
				}
			}
			break;
		case 1:
			AoneErrorInfo errorInfo = new AoneErrorInfo(
					AoneErrorCode.PAY_FAILED, "PAYRESULT_FAIL");

			AoneGame.getPayListener().onPayFailed(errorInfo);
			break;

		// Cancel is reported with the literal code 2 rather than PAY_FAILED.
		case 2:
			AoneErrorInfo errorInfo2 = new AoneErrorInfo(
					2, "支付取消");

			AoneGame.getPayListener().onPayFailed(errorInfo2);
			break;
		default:
			AoneErrorInfo errorInfoDefault = new AoneErrorInfo(
					AoneErrorCode.PAY_FAILED, "支付失败 default");

			AoneGame.getPayListener().onPayFailed(errorInfoDefault);
			break;
		}

	}

	private void commitReceipt(final String productId, final String innerOrder,
			final String receipt, final String msg) {
		Log.d(TAG, "commitReceipt----productId:" + productId);
		Log.d(TAG, "commitReceipt----innerOrder:" + innerOrder);
		Log.d(TAG, "commitReceipt----mPaySdkName:" + mPaySdkName);
		Log.d(TAG, "commitReceipt----receipt:" + receipt);
		AoneRequest.create().commitReceipt(productId, innerOrder, mPaySdkName,
				receipt, new AoneRequest.RequestCallback() {

					@Override
					public void onResponse(int code, Bundle bundle) {
						// On code 0 the pay listener hears of success only when the SDK message
						// contains Purchase Success, while the SDK's receipt listener is told of
						// success in either case.
						if (code == 0) {
							Log.d(TAG, "commitReceipt Success ~");
							// purchase分析

							String currency = bundle.getString("currency");
							double price = bundle.getDouble("price");
							String name = bundle.getString("name");
							// This productId from the response bundle shadows the parameter for
							// the analytics entry.
							String productId = bundle.getString("productId");
							Log.d(TAG, "currency:" + currency);
							Log.d(TAG, "price:" + price);
							Hashtable<String, Object> infos = new Hashtable<String, Object>();
							infos.put("currency", currency);
							infos.put("price_double", price);
							infos.put("name", name);
							infos.put("productId", productId);
							AoneGame.analytics("purchase", infos);

							Log.d(TAG, "commitReceipt Success ~");
							if (msg.contains("Purchase Success")) {
								AoneGame.getPayListener().onPaySucceed(bundle);
							}
							
							try {
								JSONObject receiptData = new JSONObject();
								receiptData.put("type", "normal");
								AonePluginManager.getReceiptListener(
										mPaySdkName).onSucceed(receiptData);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							// The shared receiptInfo is refilled and sent straight to the handler
							// with no delay; once the counter has reached 3 the payment is
							// reported as failed instead.
							Message message = Message.obtain();
							receiptInfo.productId = productId;
							receiptInfo.innerOrder = innerOrder;
							receiptInfo.cpOrder = "test";
							receiptInfo.receipt = receipt;
							receiptInfo.message = msg;
							message.obj = receiptInfo;
							if (mIsCommitReceiptTimes < 3) {
								handler.sendMessage(message);
								Log.d(TAG, "commitReceipt failed ~,retCode:"
										+ code);
							} else {
								AoneErrorInfo errorInfoCommitReceipt = new AoneErrorInfo(
										1,
										"支付失败 commitReceipt");
								AoneGame.getPayListener().onPayFailed(
										errorInfoCommitReceipt);
							}
							
						}
					}

				});
	}

	/**
	 * Reads the user's stored purchase count and USD total as strings, adds this purchase, fires
	 * milestone events and saves the new values.
	 */
	private void purchaseAnalytics(String productId) {
		AoneProductInfo paidProduct = AoneProductManager
				.getProductInfoById(productId);
		double price_usd = paidProduct.amount_usd;
		try {
			String userId = AoneGame.getUserId();
			JSONObject payJsonData = new JSONObject();
			String purchaseTimes = AoneKeeper
					.getPurchaseTimes(mContext, userId);
			String purchaseAmount = AoneKeeper.getPurchaseAmount(mContext,
					userId);
			// A stored value that does not parse throws NumberFormatException, which skips every
			// event and the save.
			double pAmount = Double.parseDouble(purchaseAmount);
			int pTimes = Integer.parseInt(purchaseTimes);
			pTimes++;
			pAmount = pAmount + price_usd;
			payJsonData.put("purchaseTimes", pTimes + "");
			payJsonData.put("purchaseAmount", pAmount + "");
			Log.d(TAG, "purchaseAnalytics event pTimes:" + pTimes);
			Log.d(TAG, "purchaseAnalytics event pAmount:" + pAmount);
			// Count milestones fire at 1, 2, 3 and 5 only; a fourth purchase or any beyond the
			// fifth fires none.
			if (pTimes == 1)
				AoneGame.analytics("1st-time paid user");
			else if (pTimes == 2)
				AoneGame.analytics("2-times paid user");
			else if (pTimes == 3)
				AoneGame.analytics("3-times paid user");
			else if (pTimes == 5)
				AoneGame.analytics("5-times paid user");
			// Example: a stored total of 15.0 plus a 9.99 product gives 24.99, inside the 20 to
			// 200 band; if the stored 20-usd flag is "0" the event fires, and the flag is saved as
			// "1" so it fires once. Totals of 200 and up use the 200-usd flag instead.
			if (pAmount >= 20 && pAmount < 200) {
				if (AoneKeeper.getPurchaseAmount20Usd(mContext, userId).equals(
						"0"))
					AoneGame.analytics("20-usd paid user");
				payJsonData.put("purchaseAmount20Usd", "1");
			} else if (pAmount >= 200) {
				if (AoneKeeper.getPurchaseAmount200Usd(mContext, userId)
						.equals("0"))
					AoneGame.analytics("200-usd paid user");
				payJsonData.put("purchaseAmount200Usd", "1");
			}
			// Fires for every purchase, with the price in the double's string form, such as paid
			// 9.99 usd.
			AoneGame.analytics("paid " + price_usd + " usd");
			// Persists the new count, total and any band flag set above.
			AoneKeeper.savePurchaseAnalytics(mContext, userId, payJsonData);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
