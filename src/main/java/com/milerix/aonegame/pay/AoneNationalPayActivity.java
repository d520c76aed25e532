/*
 * Shows a discounted checkout screen for one product and hands the chosen payment type to the
 * plugin layer. onCreate builds the screen only when AoneProductManager.displayLocalpay() is
 * false: initView works out the price and adds one radio button per pay icon, and initListener
 * wires the confirm and back buttons. Picking a radio button fills aggregatePayType and the
 * analytics map. Confirm then calls prepareCallPaySdk, and callPaySdk either pays through
 * AonePluginManager at once or, for "ceb", fetches a signature first. The outcome comes back
 * through onResult, which reports to AoneGame's pay listener and always finishes the activity.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.span.AoneVerticalImageSpan;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AoneOnclickListener;
import com.milerix.plugin.AonePluginManager;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneNationalPayActivity extends AoneBasePayActivity implements android.view.View.OnClickListener,
		AoneIapResultListener {
	/**
	 * Set to "13" or "12" by two of the radio buttons; the "ceb" button leaves it as it was.
	 */
	private String paytype ;
	/**
	 * 日志标记
	 */
	private final static String TAG = AoneNationalPayActivity.class
			.getSimpleName();

	private String proName = "";
	/**
	 * Default only; initView overwrites it with the product amount before any price is computed.
	 */
	private String price = "0.01";
	private String order = "";

	/**
	 * Whole-number percent, where 100 means no discount; initView replaces this default.
	 */
	private String discount = "90";
	private RadioGroup radioGroup;
	private List<Map<String, Object>> mProducts;
	/**
	 * onResult uses only this string's length (11) to strip the prefix of a success message.
	 */
	private static final String SUCCESS = "pay success";

	/**
	 * Empty until a radio button is checked; the confirm button refuses to proceed while it is
	 * empty.
	 */
	private String aggregatePayType = "";
	private String aggregatepayChannel = "";

	/**
	 * 确认支付
	 */
	private Button mConfirmButton;
	private ImageButton mBackButton;

	private TextView mHintTextView;

	private TextView mProNameTextView;

	private TextView mPriceTextView;
	private TextView mPriceDiscountTextView;
	private TextView mDiscountTextView;

	private ListView mOrderListView;

	private View mImageViewDiver;
	private View mPaytypeTitle;

	/**
	 * Reset to true in onDestroy and cleared on the first onResume.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "count==" + count);
		// When displayLocalpay() is true, no layout or listeners are set, so none of the view
		// fields are assigned.
		if (!AoneProductManager.displayLocalpay()) {
			System.out.println("AoneConfigManager.getPayWay()=="+AoneConfigManager.getPayWay());
			initView();
			initListener();
		}
	}

	@Override
	protected void callPaySdk() {
		super.callPaySdk();

		// Any type but "ceb" pays directly. "ceb" first stores the product info and then needs a
		// server signature, which cebPay fetches asynchronously.
		if(!aggregatePayType.equals("ceb")) {
			AonePluginManager.pay(aggregatePayType, mPayProductInfo);
		}else {
			AonePluginManager.setPayProductInfo(aggregatePayType, mPayProductInfo);
			System.out.println("callPaySdk mPayProductInfo:"+mPayProductInfo);
			if(aggregatePayType.equals("ceb")){
				cebPay();
			}
		}
	}

	public static void setInnerOrder(String order) {
		// A null order is ignored, so the last non-null value stays in place.
		if (order != null) {
			fotumoOrder = order;
		}
	}

	@Override
	public void onResult(int retcode, String msg) {
		System.out.println("AoneLocalPayActivity===msg==" + msg);
		System.out.println("AoneLocalPayActivity===mCommitAfterPay=="
				+ mCommitAfterPay);
		// Codes 1, 2 and any unknown code remove the local order record and report a failure. Code
		// 5 reports nothing. In every case the activity finishes below.
		switch (retcode) {
		case 0:
			if (msg != null && msg.length() > 0) {
				// Expects the 11-character prefix followed by a JSON object; a shorter message
				// makes substring throw, and malformed JSON is only printed.
				String infos = msg.substring(SUCCESS.length(), msg.length());
				System.out.println(infos);
				try {
					JSONObject json = new JSONObject(infos);
					// Each JSON field is copied as a string into the Bundle and, except for
					// "price", into the analytics table.
					Hashtable<String, Object> payInfos = new Hashtable<String, Object>();
					Iterator<String> iterator = json.keys();
					Bundle bundle = new Bundle();
					while (iterator.hasNext()) {

						String key = iterator.next();
						String value = json.getString(key);
						if (key.equals("price")) {
							// Only "price" is converted, to the double "price_double" that
							// analytics reads; the Bundle passed to onPaySucceed keeps the raw string.
							payInfos.put("price_double", Double.parseDouble(value));
						} else {
							payInfos.put(key, value);
						}
						// Every key, including "price", is also stored in the Bundle as its raw
						// string.
						bundle.putString(key, value);
					}
					AoneGame.analytics("purchase", payInfos);
					AoneGame.getPayListener().onPaySucceed(bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1: {
			AoneProductManager.removeRecord(mContext, mInnerOrder);
			AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.PAY_FAILED,
					"支付失败");
			AoneGame.getPayListener().onPayFailed(errorInfo);
		}
			break;
		case 2: {
			AoneProductManager.removeRecord(mContext, mInnerOrder);
			AoneErrorInfo errorInfo = new AoneErrorInfo(
					2, "支付取消");
			AoneGame.getPayListener().onPayFailed(errorInfo);
		}
			break;
		case 5:
			break;
		default: {
			AoneProductManager.removeRecord(mContext, mInnerOrder);
			AoneErrorInfo errorInfo = new AoneErrorInfo(AoneErrorCode.PAY_FAILED,
					"支付失败");
			AoneGame.getPayListener().onPayFailed(errorInfo);
		}

		}
		finish();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode
				+ " , resultCode:" + resultCode);
		// The plugins see the result before the base class does.
		AonePluginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName
				+ " , order:" + order);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFirst = true;
		System.out.println("localpayactivity---onDestroy");
		// Clears the enabled channel list so that a later pay screen does not inherit it.
		AonePayManager.setEnabledPayChannels(null);
	}

	/**
	 * 在支付页面以外的地方按下时拦截该事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes a touch-down outside the window, so tapping beside the dialog-style screen does
		// nothing instead of reaching the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				Log.d("AonePayActivity", "on touch outside dialog!!");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Event coordinates are relative to the window, so a negative value or one past the decor
	 * view's size plus the touch slop means the touch landed outside it.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		System.out.println("mProductId==" + mProductId);
		AoneProductInfo product = AoneProductManager.getProductInfoById(mProductId);

		// A server discount is used only in the range 1..100; zero, negatives or larger values
		// fall back to the product's own discount string.
		if (payResponseDiscount > 0 && payResponseDiscount <= 100) {
			discount = payResponseDiscount + "";
		} else {
			discount = product.discount;
		}

		price = product.amount + "";
		proName = product.name;
		System.out.println("initView==product.name:"+product.name);
		System.out.println("initView==toString:"+product.toString());
		// A discount of 100 or more selects the plain layout; anything lower selects the layout
		// with the struck-through original price and discount label.
		if(Long.parseLong(discount) >= 100){
			setContentView(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_main_layout"));
		}else{
			setContentView(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_main_layout_discount"));
		}

		mConfirmButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pay_confirm"));
		mBackButton = (ImageButton) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_back"));
		mHintTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_paytype_hint"));

		mProNameTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_name"));
		mPriceDiscountTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_price_discount"));
		mDiscountTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_discount"));
		mPaytypeTitle = findViewById(AoneUiUtils.getResId(mContext, "aone_aggregate_paytype_title"));

		String rmb = getString(AoneUiUtils.getResStringId(this, "aone_aggregate_rmb"));
		String discount_word = getString(AoneUiUtils.getResStringId(this, "aone_aggregate_discount"));
		String confirmPay = getString(AoneUiUtils.getResStringId(this, "aone_aggregate_confirm_pay"));

		String proName_suffix = " x " + num ;
		String proName_final = proName;
		// The " x num" suffix appears only for quantities above one; otherwise the span below
		// covers an empty range.
		if(num > 1){
			proName_final += proName_suffix;
		}
		SpannableString msp = new SpannableString(proName_final);
		//数量部分的字体大小设为12dip
		msp.setSpan(new AbsoluteSizeSpan(12,true), proName.length(), proName_final.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mProNameTextView.setText(msp);

		if(Long.parseLong(discount) < 100){
			mImageViewDiver = findViewById(AoneUiUtils.getResId(this, "aone_price_indiver"));
			// The line over the original price is sized to the measured text width plus 20 px and
			// 30 px high, so it spans the whole price.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageViewDiver.getLayoutParams();
			mPriceTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_price"));
			System.out.println(price);
			// Shows the undiscounted total, amount × num, computed with BigDecimal to avoid double
			// rounding.
			mPriceTextView.setText(new BigDecimal(price).multiply(BigDecimal.valueOf(num)) + rmb);
			layoutParams.width = (int) mPriceTextView.getPaint().measureText(mPriceTextView.getText().toString()) + 20;
			layoutParams.height = 30;
			mImageViewDiver.setLayoutParams(layoutParams);
		}
		double price_d = Double.parseDouble(price);
		long discount_l = Long.parseLong(discount);
		// Example: amount "6", discount 90 and num 2 give a raw unit price of 90 × 6 / 100 = 5.4,
		// rounded half-up to 3 places (5.4), then a total of 10.8 rounded to 2 places, so
		// real_price_str is "10.8".
		double unit_price_raw = discount_l * price_d / 100;
		System.out.println("price_f:"+price_d );
		System.out.println("discount_l:"+discount_l );
		BigDecimal b = new BigDecimal(unit_price_raw);
		 double unit_price = b.setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
		 System.out.println("real_parice:"+unit_price );
		 double final_price = unit_price * num;
		 
		 b = new BigDecimal(final_price);
		 final_price = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		 
		 // The charged total never drops below 0.01, even when rounding takes a tiny price to
		 // zero.
		 if(final_price < 0.01){
			 final_price = 0.01;
		 }
		real_price_str = String.valueOf(final_price);
		System.out.println("real_price_str:" + real_price_str);
		// The discounted total replaces the product's price in the data sent to the pay SDK.
		mPayProductInfo.put("price", real_price_str);
		mPriceDiscountTextView.setText(real_price_str + rmb);
		

		// Shows the percentage in tenths, so 90 is displayed as 9.0.
		double discount_show = discount_l / 10.0;
		
		if(Long.parseLong(discount) < 100){
			mDiscountTextView.setText(discount_show + discount_word);
		}
		
		mConfirmButton.setText(confirmPay + real_price_str);

		// initAggregatePayTypeUI must run after this lookup because it adds its buttons to this
		// group.
		radioGroup = (RadioGroup) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_radiogroup"));
		// 初始化所有的支付方式
		initAggregatePayTypeUI();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						mHintTextView.setVisibility(View.INVISIBLE);
						int radioButtonId = group.getCheckedRadioButtonId();
						String radioButtonIdKey = "";
						String pType = "";
						// Each branch matches a resource id named "radiobutton_" + icon name, so
						// only icons with these exact names are recognised here.
						if (radioButtonId == AoneUiUtils.getResId(AoneNationalPayActivity.this, "radiobutton_aone_aggregate_ipaynow_wechat")) {//微信
									paytype = "13";
									pType = "weixinpay";
									radioButtonIdKey = "radiobutton_aone_aggregate_ipaynow_wechat";
						} else if (radioButtonId == AoneUiUtils.getResId(AoneNationalPayActivity.this, "radiobutton_aone_aggregate_ipaynow_alipay")) { //支付宝
									paytype = "12";
									pType = "alipay";
									radioButtonIdKey = "radiobutton_aone_aggregate_ipaynow_alipay";
						} else if (radioButtonId == AoneUiUtils.getResId(AoneNationalPayActivity.this, "radiobutton_aone_aggregate_ceb_cloudpay")) { //中国光大
							radioButtonIdKey = "radiobutton_aone_aggregate_ceb_cloudpay";
						}

						RadioButton button = (RadioButton) findViewById(radioButtonId);
						// The key must contain at least five underscore-separated parts;
						// setPayData reads parts 3 and 4.
						setPayData(radioButtonIdKey);
						// Kept for the confirm listener's getPayStartInfos, which returns this map
						// when the pay flow starts.
						Hashtable<String, Object> pInfos = new Hashtable<String, Object>();
						pInfos.put("order", mInnerOrder);
						pInfos.put("currency", "CNY");
						pInfos.put("payType", pType);
						pInfos.put("price", real_price_str);
						pInfos.put("productId", mPayProductInfo.get("id"));
						pInfos.put("productName", mPayProductInfo.get("name"));
						pInfos.put("productNum", mPayProductInfo.get("coin"));
						System.out.println("aggregate=order=="+mInnerOrder);
						System.out.println("aggregate==pInfos==" + pInfos);
						System.out.println("aggregate==price=="+real_price_str);
						System.out.println("aggregate==id=="+mPayProductInfo.get("id"));
						System.out.println("aggregate==name=="+mPayProductInfo.get("name"));
						System.out.println("aggregate==coin=="+mPayProductInfo.get("coin"));
						setPayInfos(pInfos);
					}

				});


	}

	/**
	 * 初始化支付方式UI
	 */
	private void initAggregatePayTypeUI(){
		// Re-enables the confirm button, which the confirm click disables.
		AoneUiUtils.setViewClickable(mConfirmButton, true);
		List<String> iconNames = AonePluginManager.getPayIconNames();
		// With no pay icons, the title is hidden and the group gets no buttons.
		if (iconNames.size() <= 0) {
			mPaytypeTitle.setVisibility(View.GONE);
		}
		System.out.println("iconNames==" + iconNames);
		for (String iconName : iconNames) {
			if (iconName.length() > 0) {
				// Each icon name needs a layout named "radiobutton_" + name, a divider, a
				// drawable, a string and a "_desc" string. Otherwise the resource lookups fail.
				View radioButtonView = LayoutInflater.from(mContext).inflate(
						AoneUiUtils.getResLayoutId(mContext, "radiobutton_" + iconName), null);
				radioGroup.addView(radioButtonView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				View intervalView = LayoutInflater.from(mContext).inflate(
						AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_line_dark_gray"), null);
				radioGroup.addView(intervalView, ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(AoneUiUtils.getResDimenId(mContext, "aone_aggregate_line_paytype_interval")));

				int iconId = AoneUiUtils.getResDrawableId(this, iconName);
				Drawable iconDrawable = getResources().getDrawable(iconId);
				iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth()/2, iconDrawable.getIntrinsicHeight()/2);//设置边界
				new AoneVerticalImageSpan(iconDrawable);

				String usePayType = getString(AoneUiUtils.getResStringId(mContext, iconName));
				String payDesc = getString(AoneUiUtils.getResStringId(mContext, iconName + "_desc"));

				// The name and description sit on two lines; the description span begins after the
				// newline, at name length + 1, and runs to the end.
				String payShowDesc = usePayType + "\n" +payDesc;
				SpannableString paySpan = new SpannableString(payShowDesc);
				//支付方式名称与说明分别设置字体大小(像素)
				paySpan.setSpan(new AbsoluteSizeSpan(48,false), 1, usePayType.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				paySpan.setSpan(new AbsoluteSizeSpan(28,false), usePayType.length()+2, payShowDesc.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The radio button's id has the same "radiobutton_" + name as its layout, so it is
				// found after inflation.
				RadioButton payTypeButton = (RadioButton) findViewById(AoneUiUtils.getResId(this, "radiobutton_" + iconName));
				payTypeButton.setText(paySpan);


			}
		}
	}



	/**
	 * 初始化监听事件
	 */
	private void initListener() {

		mConfirmButton.setOnClickListener(new AoneOnclickListener() {

			@Override
			public void onClick(View v) {
				if(aggregatePayType == null || aggregatePayType.length() <=0){
					String hintText = getString(AoneUiUtils.getResStringId(AoneNationalPayActivity.this, "aone_aggregate_hint_text"));
					Toast.makeText(AoneNationalPayActivity.this,hintText,Toast.LENGTH_LONG).show();
					return;
				}
				// Disabled before starting payment so a second tap cannot start a second payment;
				// initAggregatePayTypeUI turns it back on.
				AoneUiUtils.setViewClickable(mConfirmButton, false);
				prepareCallPaySdk(aggregatePayType,!AonePluginManager.notNeedProductId(sdkName));
				System.out.println("confirm==aggregatePayType=="+aggregatePayType );
				System.out.println("confirm==mPayProductInfo=="+mPayProductInfo);
				super.onClick(v);
			}

			@Override
			public boolean isAnalysis() {
				return true;
			}

			@Override
			public Hashtable<String, Object> getPayStartInfos() {
				return getPayInfos();
			}
		});

		// Back reports a cancel rather than a failure and does not remove the order record.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AoneGame.getPayListener().onPayCanceled();
				AoneNationalPayActivity.this.finish();
			}
		});

	}



	private void setPayData(String radioButtonIdKey){
		// Example: "radiobutton_aone_aggregate_ceb_cloudpay" splits into five parts, giving pay
		// type "ceb" and channel "cloudpay". An empty key, left when no branch matched, throws
		// here.
		String[] keyParts = radioButtonIdKey.split("_");
		aggregatePayType = keyParts[3];
		mPaySdkName = aggregatePayType;
		aggregatepayChannel = keyParts[4];
		AonePluginManager.setRealPayType(mPaySdkName, aggregatepayChannel);
	}


	private void cebPay(){
		//拼接上行数据
		String signReqData = AonePluginManager.getSignReqData(mPaySdkName);
		// Runs asynchronously: a zero code stores the signed response and then pays with it; any
		// other code reports a failure and closes the screen.
		AoneRequest.create().queryCEBSign(new AoneRequest.RequestCallback() {
			@Override
			public void onResponse(int retCode, Bundle bundle) {
				System.out.println("retCode===="+retCode);
				if (retCode == 0) {
					AonePluginManager.setSignRespData(mPaySdkName,bundle.getString("signRespData"));
					AonePluginManager.pay(mPaySdkName,  mPayProductInfo);
				} else {
					AoneErrorInfo errorInfo = new AoneErrorInfo(
							AoneErrorCode.PAY_FAILED, "支付失败");
					AoneGame.getPayListener().onPayFailed(errorInfo);
					((Activity) mContext).finish();
				}

			}
		}, signReqData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("AoneLocalPayActivity onResume");
		if(isFirst) {
			isFirst = false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key behaves like the back button: it reports a cancel, finishes, and
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AoneGame.getPayListener().onPayCanceled();
			((Activity) mContext).finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
