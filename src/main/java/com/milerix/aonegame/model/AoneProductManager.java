/*
 * Keeps an in-memory catalogue of products and a persistent store of pending payment records.
 * setProductList wraps each PayProductInfo in an AoneProductInfo and indexes it in three static
 * collections, which every getter reads, so it must run before any lookup. Payment records are
 * JSON strings in the private "product" SharedPreferences file: the save methods write them,
 * loadAllRecords turns them back into string maps, and the check methods resend each one through
 * AoneRequest. A record is deleted only when the server answers code 0. Static flags and fallback
 * role and group ids are also held here for other callers.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.net.AoneRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneProductManager {
	/**
	 * Holds products in input order, one entry per product, duplicates included.
	 */
	private static List<AoneProductInfo> mProductInfos = new ArrayList<AoneProductInfo>();
	/**
	 * Keyed by id, so a later product with the same id replaces the earlier one here.
	 */
	private static HashMap<String, AoneProductInfo> mProductMaps = new HashMap<String, AoneProductInfo>();
	/**
	 * Groups products by type, with an empty type filed under "normal".
	 */
	private static HashMap<String, List<AoneProductInfo>> mProductTypeMaps = new HashMap<String, List<AoneProductInfo>>();
	private static final String NROMAL_TYPE = "normal";
	private static final String PRODUCT_PERFERENCE = "product";
	private static final String PRODUCT_RECEIPT = "receript";
	private static String TAG = "AoneProductManager";
	/**
	 * These three are overwritten by every call to saveRecord or saveRecordByRoleId and only carry
	 * values within one call.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	private static JSONObject jsonObject;
	private static List<PayProductInfo> channel_products_all = null;
	private static boolean mIsOpenPay = false;
	private static boolean mDisplayLocalpay;
	private static boolean mEnableLocalpay;
	
	private static String cpOrder;
	/**
	 * Fallback role and group ids are written into saved records when AoneGame reports null. They
	 * start empty and are set through setSaveRoledId and setSaveGroupId.
	 */
	private static String mCpRoleId = "";
	private static String mCpGroupId = "";
	
	/**
	 * A null list is ignored and leaves the previous catalogue in place. The list and type groups
	 * are cleared and rebuilt, but mProductMaps is only added to, so ids from an earlier list
	 * still resolve by id. The language is read from AoneGame.getLang() for each product.
	 */
	public static void setProductList(List<PayProductInfo> channel_products) {
		if(channel_products != null){
			channel_products_all = channel_products;
			Log.d(TAG,
					"set product list begin, count:"
							+ channel_products_all.size());
			mProductInfos.clear();
			mProductTypeMaps.clear();
			for (int i = 0; i < channel_products_all.size(); i++) {
				AoneProductInfo info = new AoneProductInfo(channel_products_all.get(i),AoneGame.getLang());
				mProductInfos.add(info);
				mProductMaps.put(info.id, info);
				String type = info.type;
				// A null type does not equal "" and so stays as a null key in the type map.
				if("".equals(type)){
					type = NROMAL_TYPE;
				}
				List<AoneProductInfo> prodcucts = mProductTypeMaps.get(type);
				if(prodcucts == null){
					prodcucts = new ArrayList<AoneProductInfo>();
					mProductTypeMaps.put(type, prodcucts);
				}
				Log.d(TAG, "product id:"+info.id);
				prodcucts.add(info);	
			}
		}
	}
	
	/**
	 * Returns null, not an empty list, when no product typed "normal" or "" is loaded.
	 */
	public static List<AoneProductInfo> getNormalProducts(){
		return mProductTypeMaps.get(NROMAL_TYPE);
	}
	
	public static List<AoneProductInfo> getProductsByType(String type){
		return mProductTypeMaps.get(type);
	}
	
	public static AoneProductInfo getProductInfoById(String pid){
		System.out.println("AoneProductManager ===getProductInfoById mProductMaps");
		System.out.println(mProductMaps);
		return mProductMaps.get(pid);
	}
	
	/**
	 * Resolves the id first, then prefers a product of the given type with the same name. Example:
	 * if id "p1" is a normal "Gem Pack" and type "promo" holds another "Gem Pack", the promo one
	 * is returned. With no name match the id's own product is returned, and an unknown id gives
	 * null.
	 */
	public static AoneProductInfo getProductInfoByIdAndType(String pid,String type){
		AoneProductInfo product = getProductInfoById(pid);
		if(product != null){
			List<AoneProductInfo> infos = getProductsByType(type);
			for(int i = 0;i < infos.size();i++){
				AoneProductInfo realProduct = infos.get(i);
				if(realProduct.name.equals(product.name)){
					return realProduct;
					
				}
			}
			return product;
		}
		return null;
	}
	
	/**
	 * Returns the live internal list, which is cleared and refilled by the next setProductList.
	 */
	public static List<AoneProductInfo> getAllProductInfos(){
		return mProductInfos;
	}
	/**
	 * 保存记录
	 * 
	 * @param context
	 * @param id
	 *            产品ID
	 * @param order
	 *            游戏CP订单号
	 * @param channel
	 *            支付通道
	 * @param cpext
	 *            cpext扩展参数
	 */
	public static void saveRecord(Context context, String id, String order,
			String channel, String cpext, String receipt) {
		// Records are keyed by order, so an empty order is rejected before anything is written.
		// Saving the same order again overwrites the earlier record.
		if(order == null ||  order.equals("")){
			Log.e(TAG, "ERROR! no order when save record!");
			return;
		}
		
		cpOrder = cpext;
		sp = context.getSharedPreferences(PRODUCT_PERFERENCE,
				Context.MODE_PRIVATE);
		editor = sp.edit();
		jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id==null?"":id);
			jsonObject.put("order", order==null?"":order);
			jsonObject.put("channel", channel==null?"":channel);
			jsonObject.put("cpext", cpext==null?"":cpext);
			jsonObject.put("receipt", receipt==null?"":receipt);
			jsonObject.put("user_id", AoneGame.getUserId()==null?"":AoneGame.getUserId());
			// Group and role come from AoneGame first, falling back to the ids set through
			// setSaveGroupId and setSaveRoledId.
			jsonObject.put("cp_group_id",  AoneGame.getcpGroupID()==null?mCpGroupId:AoneGame.getcpGroupID());
			jsonObject.put("cp_role_id",  AoneGame.getcpRoleID()==null?mCpRoleId:AoneGame.getcpRoleID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString(order, jsonObject.toString());
		// commit writes synchronously, so the record is persisted before the method returns.
		editor.commit();
	}
	
	
	public static void saveRecordByRoleId(Context context, String id, String order,
			String channel, String cpext, String receipt) {
		// Uses the same record format as saveRecord, but the key is the role id, so each role
		// keeps at most one record and a later save replaces it. Here it is cpext that must be
		// non-empty.
		if(cpext == null ||  cpext.equals("")){
			Log.e(TAG, "ERROR! no cpExt when save record!");
			return;
		}
		
		cpOrder = cpext;
		sp = context.getSharedPreferences(PRODUCT_PERFERENCE,
				Context.MODE_PRIVATE);
		editor = sp.edit();
		jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id==null?"":id);
			jsonObject.put("order", order==null?"":order);
			jsonObject.put("channel", channel==null?"":channel);
			jsonObject.put("cpext", cpext==null?"":cpext);
			jsonObject.put("receipt", receipt==null?"":receipt);
			jsonObject.put("user_id", AoneGame.getUserId()==null?"":AoneGame.getUserId());
			jsonObject.put("cp_group_id",  AoneGame.getcpGroupID()==null?mCpGroupId:AoneGame.getcpGroupID());
			jsonObject.put("cp_role_id",  AoneGame.getcpRoleID()==null?mCpRoleId:AoneGame.getcpRoleID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString(AoneGame.getcpRoleID()==null?mCpRoleId:AoneGame.getcpRoleID(), jsonObject.toString());
		editor.commit();
	}
	
	public static String[] getCpGroupIDAndCpRoleID(Context context,String cpExt) {
		// Scans every stored record and keeps the group and role of the last one where both are
		// non-empty. The order follows the preferences map, so when several records qualify, which
		// one wins is not fixed. Both slots stay null if no record qualifies.
		String [] strs = new String[2] ;
		List<HashMap<String, String>> lists = loadAllRecords(context);
		for(HashMap<String, String> hashMap:lists){
			if(hashMap.get("cp_group_id")!=null && hashMap.get("cp_group_id").length()>0 ){
				if(hashMap.get("cp_role_id")!=null && hashMap.get("cp_role_id").length()>0 ){
					strs[0] = hashMap.get("cp_group_id") ;
					strs[1] = hashMap.get("cp_role_id");
				}
			}
		}
		return strs;

	}
	
	/**
	 * 根据key获取对应的存储记录
	 * 
	 * @param context
	 * @return
	 */
	public static HashMap<String, String> loadRecord(Context context,
			String cpext) {
		// Looks up the record stored under the given key and returns null for an empty or null
		// key. A missing key reads "", which jsonToMap turns into an empty map.
		if(cpext == null || cpext.equals("")){
			return null;
		}
		
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_PERFERENCE,
				Context.MODE_PRIVATE);
		String str = sp.getString(cpext, "");
		return jsonToMap(str);
	}

	public static void removeRecord(Context context, String cpext) {
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_PERFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(cpext);
		editor.commit();
	}
	
	/**
	 * 加载当前所有的记录
	 * @param context
	 * @return
	 */
	public static List<HashMap<String, String>> loadAllRecords(Context context){
		Log.d(TAG, "loadAllRecords begin");
		System.out.println("loadAllRecoreds--------------------------------------------");
		List<HashMap<String, String>> lt = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hm;
		
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_PERFERENCE, Context.MODE_PRIVATE);
		System.out.println("sp.getAll()---------------------------------");
		System.out.println(sp.getAll().size());
		System.out.println(sp.getAll());
		Map<String, ?> allRecords = sp.getAll();
		for (Map.Entry<String, ?> entry: allRecords.entrySet()) {
			// Every stored value is cast to String, so the file must hold only string entries. A
			// malformed value still adds a map, possibly an empty one.
			String value = (String) entry.getValue();
			hm = jsonToMap(value);
			lt.add(hm);
		}
		
		Log.d(TAG, "loadAllRecords end");
		return lt;
	}
	
	/**
	 * Copies the eight fields in a fixed order with getString, which throws on a missing key, and
	 * the catch keeps whatever was copied so far. Example: a record lacking "receipt" yields a map
	 * with only id, order, channel and cpext. Invalid or empty JSON gives an empty map.
	 */
	private static HashMap<String,String> jsonToMap(String str){
		HashMap<String,String> hm = new HashMap<String,String>();
		try {
			JSONObject jsonObject = new JSONObject(str);
			String id = jsonObject.getString("id");
			hm.put("id",id);
			String order = jsonObject.getString("order");
			hm.put("order",order);
			String channel = jsonObject.getString("channel");
			hm.put("channel", channel);
			String cpext = jsonObject.getString("cpext");
			hm.put("cpext", cpext);
			String receipt = jsonObject.getString("receipt");
			hm.put("receipt", receipt);
			String user_id = jsonObject.getString("user_id");
			hm.put("user_id", user_id);
			String cp_group_id = jsonObject.getString("cp_group_id");
			hm.put("cp_group_id", cp_group_id);
			String cp_role_id = jsonObject.getString("cp_role_id");
			hm.put("cp_role_id", cp_role_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hm;
	}

	/**
	 * Sends every stored record to payCommitOrder. Records stay stored until their callback
	 * reports code 0, so a rejected one is sent again on the next call.
	 */
	public static void checkUncommitRecords(Context context) {
		Log.d(TAG, "checkUncommitRecords begin");
		List<HashMap<String, String>> allRecords = loadAllRecords(context);
		System.out.println("allRecords.size()");
		System.out.println(allRecords.size());
		for (int i = 0; i < allRecords.size(); i++) {
			HashMap<String, String> record = allRecords.get(i);
			System.out.println("record---check-------------------------------------");
			System.out.println(record);
			commitOrder(context, record);
		}
		
		Log.d(TAG, "checkUncommitRecords end");
	}
	
	/**
	 * Walks the records in the same way as checkUncommitRecords but submits receipts instead.
	 */
	public static void checkUncommitReceipts(Context context) {
		Log.d(TAG, "checkUncommitReceives begin");
		List<HashMap<String, String>> allRecords = loadAllRecords(context);
		for (int i = 0; i < allRecords.size(); i++) {
			HashMap<String, String> record = allRecords.get(i);
			commitReceipt(context, record);
		}
		
		Log.d(TAG, "checkUncommitRecords end");
	}
	
	/**
	 * An accepted record is removed under its order, the key saveRecord stores it by.
	 */
	private static void commitOrder(final Context context, final HashMap<String, String> record){
		Log.d(TAG, "commitOrder begin");
		AoneRequest.create().payCommitOrder(record,
				new AoneRequest.RequestCallback() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "receive code:"+code);
						// Any non-zero code leaves the record stored for a later check.
						if (code == 0) {
							removeRecord(context, record.get("order"));
							return;
						}

					}
				});
		
		Log.d(TAG, "commitOrder end");
	}
	
	private static void commitReceipt(final Context context, final HashMap<String, String> record){
		Log.d(TAG, "commitOrder begin");
		final String procuctId = record.get("id");
		final String mInnerOrder = record.get("order");
		final String mPaySdkName = record.get("channel");
		final String mCpOrder = record.get("cpext");
		final String receipt = record.get("receipt");
		// Records with an empty or null receipt are neither sent nor removed.
		if(receipt != null && receipt.length() > 0){
			try {
				JSONObject receiptJsonObject = new JSONObject(receipt);
				JSONObject purchaseInfo = receiptJsonObject.getJSONObject("purchase");
				String procuctId_consumed = purchaseInfo.getString("productId");
				// A receipt whose purchase.productId differs from the stored product id is not
				// sent, and its record stays stored. If the receipt cannot be parsed or lacks
				// these fields, the exception is printed and submission goes ahead.
				if(!procuctId_consumed.equals(procuctId)){
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			AoneRequest.create().commitReceipt(procuctId, mInnerOrder, mPaySdkName, receipt, new AoneRequest.RequestCallback() {
				
				@Override
				public void onResponse(int code, Bundle data) {
					// Success removes the record under its inner order, while any other code keeps
					// it for the next check.
					if (code == 0) {
						Log.d(TAG, "commitReceipt Success ~");
						removeRecord(context, mInnerOrder);
					}
					else{
						Log.d(TAG, "commitReceipt failed ~,retCode:"+code);
					}
				}
			});
			
			Log.d(TAG, "commitOrder end");
		}
	}
	
	/**
	 * This and the following accessors are plain static flags with no logic here. Each value lasts
	 * for the process until it is set again.
	 */
	public static void setDisplayLocalpay(boolean displayLocalpay){
		mDisplayLocalpay = displayLocalpay;
	}
	
	public static boolean displayLocalpay(){
		return mDisplayLocalpay;
	}
	
	public static void setEnableLocalPay(boolean enable){
		mEnableLocalpay = enable;
	}
	
	public static boolean enableLocalPay(){
		return mEnableLocalpay;
	}
	
	public static void setIsOpenPay(boolean isOpenPay){
		mIsOpenPay = isOpenPay;
	}
	
	public static boolean getIsOpenPay(){
		return mIsOpenPay;
	}
	
	public static void setSaveRoledId(String cpRoledId) {
		mCpRoleId = cpRoledId;
	}
	
	
	public static void setSaveGroupId(String cpGroupID) {
		mCpGroupId = cpGroupID;
	}
	
	@Deprecated
	public static void saveRecordByReceipt(Context context,
			String innerOrder, String receipt) {
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_RECEIPT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(receipt, innerOrder);
		editor.commit();
	}
	
	@Deprecated
	public static String getInnerOrderByReceipt(Context context, String receipt){
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_RECEIPT,
				Context.MODE_PRIVATE);
		// "notqueryedReceipt" is returned when no mapping exists, so callers test for that string
		// rather than for null.
		return sp.getString(receipt, "notqueryedReceipt");
	}
}
