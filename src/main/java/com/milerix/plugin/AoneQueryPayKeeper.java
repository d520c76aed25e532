/*
 * Stores one pending purchase record (product id, inner order, pay SDK name, CP order) and a
 * receipt string in the app-private preferences file named by QUERY_PAY, held in static fields
 * shared across the process. initPay must run before savePayInfo, and initLogin must run before
 * saveReceipt, the getters and removePayInfo, or those calls hit a null field. Both init methods
 * open the same file, so values written through pay_editor are read back through login_sp.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class AoneQueryPayKeeper {
	
	private static SharedPreferences pay_sp;
	private static SharedPreferences.Editor pay_editor;
	
	private static String QUERY_PAY = "query_pay";
	
	private static final String TAG ="AoneQueryPayKeeper";
	
	private static final String PRODUCTID = "productId";
	private static final String MINNERORDER = "mInnerOrder";
	private static final String MPAYSDKNAME = "mPaySdkName";
	private static final String RECEIPT = "receipt";
	private static final String MCPORDER = "mCpOrder";
	
	private static SharedPreferences login_sp;
	private static SharedPreferences.Editor login_editor;

	
	
	public static void initPay(Context context){
		pay_sp = context.getSharedPreferences(QUERY_PAY, Context.MODE_PRIVATE);
		pay_editor = pay_sp.edit();
	}
	
	public static void initLogin(Context context){
		login_sp = context.getSharedPreferences(QUERY_PAY, Context.MODE_PRIVATE);
		login_editor = login_sp.edit();
	}
	
	/**
	 * Writes all four keys in one batch and commits synchronously, returning false if the disk
	 * write fails; a null argument removes that key instead of storing it.
	 */
	public static boolean savePayInfo(String productId, String innerOrder,
			String paySdkName,String cpOrder){
		System.out.println("productId="+productId);
		System.out.println("mInnerOrder="+innerOrder);
		System.out.println("mPaySdkName="+paySdkName);
		System.out.println("mCpOrder="+cpOrder);
		pay_editor.putString(PRODUCTID, productId);
		pay_editor.putString(MINNERORDER, innerOrder);
		pay_editor.putString(MPAYSDKNAME, paySdkName);
		pay_editor.putString(MCPORDER, cpOrder);
		return pay_editor.commit();
	}
	
	public static boolean saveReceipt(String receipt){
		login_editor.putString(RECEIPT, receipt);
		return login_editor.commit();
	}

	/**
	 * Each getter returns an empty string when its key was never saved or has been removed.
	 */
	public static String getProductId(){
		return login_sp.getString(PRODUCTID, "");
	}
	
	public static String getInnerOrder(){	
		return login_sp.getString(MINNERORDER, "");
	}
	
	public static String getPaySdkName(){
		return login_sp.getString(MPAYSDKNAME, "");
	}
	
	public static String getCpOrder(){
		return login_sp.getString(MCPORDER, "");
	}
	
	public static String getReceipt(){
		return login_sp.getString(RECEIPT, "");
	}
	
	public static boolean removePayInfo(){

		System.out.println("editor--------------");
		System.out.println(pay_editor);
		
		login_editor.remove(AoneQueryPayKeeper.PRODUCTID);
		login_editor.remove(AoneQueryPayKeeper.MINNERORDER);
		login_editor.remove(AoneQueryPayKeeper.MCPORDER);
		login_editor.remove(AoneQueryPayKeeper.MPAYSDKNAME);
		login_editor.remove(AoneQueryPayKeeper.RECEIPT);
		// On commit, clear() is applied before the removes, so the whole query_pay file is
		// emptied, not only these five keys.
		login_editor.clear();
		return login_editor.commit();
	}

}
