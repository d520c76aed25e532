/*
 * Holds one process-wide listener for query-payment results and forwards each result code and
 * message to it; results that arrive while no listener is set are dropped.
 */
package com.milerix.plugin;

public class QueryPayWrapper {

	private static QueryPayWrapper wrapper = null;
	private AoneIapQueryResultListener mQueryResultListener;
	
    private QueryPayWrapper() {
    	
    }

    public static QueryPayWrapper getInstance() {
        // Lazily created with a second check under the class lock, so concurrent first calls
        // create only one instance.
        if (wrapper == null) {
            synchronized (QueryPayWrapper.class) {
                if (wrapper == null) wrapper = new QueryPayWrapper();
            }
        }
        return wrapper;
    }

    public void setQueryResultListener(AoneIapQueryResultListener listener) {
    	mQueryResultListener = listener;
    }
    
    public AoneIapQueryResultListener getQueryResultListener() {
    	return mQueryResultListener;
    }
    
    public void onQueryPayResult(int retCode, String msg) {
    	System.out.println("-------------onQueryPayResult");
    	if (mQueryResultListener != null) {
    		mQueryResultListener.onQueryResult(retCode, msg);
    	}
    }

}
