/*
 * Click handler that asks isAnalysis first. When reporting is on, it gets the subclass's
 * pre-purchase info and sends it as a "purchase start" event to each analytics SDK name from
 * AonePluginManager; otherwise the click does nothing.
 */
package com.milerix.plugin;

import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class AoneOnclickListener implements View.OnClickListener{

	public abstract Hashtable<String,Object> getPayStartInfos();//支付按钮点击前的信息
	public abstract boolean isAnalysis();//当前sdk是否启动数据上报
	@Override 
	public void onClick(View view) {
		if(isAnalysis()){//判断当前sdk是否启动数据上报
			Hashtable<String,Object> infos = getPayStartInfos();//支付按钮点击前的信息
			System.out.println("AoneOnclickListener==========infos2=="+infos);
			ArrayList<String> sdkNames = AonePluginManager.getAnalyticsSdkNames();
			for (String sdkName : sdkNames) {
				AonePluginManager.analytics(sdkName, "purchase start", infos);
			}
		}
		
	}
	
}
