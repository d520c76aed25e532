/*
 * Callback with a JSON result on success and no data on cancel or failure.
 */
package com.milerix.plugin;

import org.json.JSONObject;

public interface AoneQueryReceiptStatusListener {
    public void onSucceed(JSONObject jsonResult);

    public void onCanceled();

    public void onFailed();

}
