/*
 * Builds a display-ready product from a PayProductInfo. The name and description arrive as JSON
 * objects keyed by language code, and each is resolved to one string for the requested language.
 * The price, coin, type and discount fields are copied unchanged.
 */
package com.milerix.aonegame.model;

import android.util.Log;

import com.milerix.aonegame.message.PayProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneProductInfo {
	public String id;
	public String name;
	public String describe;
	public String currency;
	public double amount;
	public double amount_usd;
	public long coin;
	public String type;
	public String discount;
	
	/**
	 * lang must be non-null because it is compared directly. "zh-cn" is rewritten to "zhcn" before
	 * lookup, so localized JSON has to key Simplified Chinese as "zhcn".
	 */
	public AoneProductInfo(PayProductInfo pinfo,String lang){
		Log.d("AoneProductInfo", "AoneProductInfo==lang"+lang);
		if(lang.equals("zh-cn")){
			lang = "zhcn";
		}
		id = pinfo.id;
		Log.d("AoneProductInfo", "id:"+id);
		name = parseContentWithLang(pinfo.name,lang);
		Log.d("AoneProductInfo", "name:"+name+","+pinfo.name);
		describe = parseContentWithLang(pinfo.describe,lang);
		Log.d("AoneProductInfo", "describe:"+describe+","+pinfo.describe);
		currency = pinfo.currency;
		Log.d("AoneProductInfo", "currency:"+currency+","+pinfo.currency);
		amount = pinfo.amount;
		Log.d("AoneProductInfo", "amount:"+amount+","+pinfo.amount);
		amount_usd = pinfo.amount_usd;
		Log.d("AoneProductInfo", "amount_usd:"+amount_usd+","+pinfo.amount_usd);
		coin = pinfo.coin;
		Log.d("AoneProductInfo", "coin:"+coin+","+pinfo.coin);
		type = pinfo.type;
		Log.d("AoneProductInfo", "type:"+type+","+pinfo.type);
		discount = pinfo.discount;
		Log.d("AoneProductInfo", "discount:"+discount+","+pinfo.discount);
	}
	
	/**
	 * Tries the exact language key, then the part before the first hyphen, then "en", treating an
	 * empty string as missing at each step. Example: lang "pt-br" with {"pt":"Moeda","en":"Coin"}
	 * misses "pt-br" and returns "Moeda". If content is not JSON, the exception fires before
	 * content is reassigned, so the plain text is returned as is. A final null becomes "".
	 */
	private String parseContentWithLang(String content,String lang){
		try {
			JSONObject jsonObject = new JSONObject(content);
			content = jsonObject.optString(lang, null);	
			if(content == null || content.length() <= 0){
				String[] subLang = lang.split("-");
				if(subLang.length > 1){
					content = jsonObject.optString(subLang[0], null);
				}
				if(content == null || content.length() <= 0){
					content = jsonObject.optString("en", null);
				}
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(content == null){
			return "";
		}
		return content;
	}
	
	@Override
	public String toString(){
		String productDesc = "id="+id+"\n"+
				"name="+name+"\n"+
				"describe="+describe+"\n"+
				"currency="+currency+"\n"+
				"amount="+amount+"\n"+
				"amount_usd="+amount_usd+"\n"+
				"coin="+coin+"\n"+
				"type="+type+"\n"+
				"discount="+discount;
		return productDesc;
	}


}
