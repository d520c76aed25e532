/*
 * Plain holder for one purchase's product id, inner order, receipt and raw data.
 */
package com.milerix.plugin;

public class AonePurchaseData {
	public String productId;
	public String  innerOrder;
	public String receipt;
	public Object  purchaseData;
}
