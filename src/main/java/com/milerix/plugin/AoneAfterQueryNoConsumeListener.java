/*
 * Three no-argument callbacks, one for each outcome of an operation: canceled, failed or
 * succeeded.
 */
package com.milerix.plugin;

/**
 * 查询是否有未消耗的订单后的回调接口
 *
 */
public interface AoneAfterQueryNoConsumeListener {

    public abstract void onCanceled();

    public abstract void onFailed();

    public abstract void onSucceed();

}
