/*
 * Stored by AonePluginManager.setQueryNoListener and handed back by getQueryNoListener.
 */
package com.milerix.plugin;

/**
 * 检查订单是否完成回调接口
 */
public interface AoneQueryNoListener {

	void finish();
}
