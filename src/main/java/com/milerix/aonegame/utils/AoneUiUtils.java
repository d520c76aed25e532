package com.milerix.aonegame.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Looks up the SDK's resources by name (the SDK has no R class of its own) and shows its toasts
 * and its one loading dialog.
 */
public class AoneUiUtils {

    private static final String TAG = "AoneUiUtils";

    /**
     * The loading dialog that is showing, or null.
     */
    private static ProgressDialog mLoading;

    /**
     * Returns the id of the resource of the given type ("layout", "id", "string", ...) and name in
     * the context's package, or 0 when there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getResId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getResStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static int getResDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getResStyleId(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    public static int getResDimenId(Context context, String name) {
        return getResourceId(context, "dimen", name);
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Enables or disables a view, and its clicks with it.
     */
    public static void setViewClickable(View view, boolean canClick) {
        view.setEnabled(canClick);
        view.setClickable(canClick);
    }

    /**
     * Shows the loading dialog over the given context, which must be an Activity. A dialog still
     * showing from an earlier call is dismissed first.
     */
    public static void showLoading(Context context) {
        hideLoading();
        mLoading = new ProgressDialog(context);
        mLoading.setMessage(context.getString(getResStringId(context, "aone_loading")));
        mLoading.show();
    }

    public static void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mLoading = null;
    }

    /**
     * Shows "Logged in as <account>" (string aone_login_success).
     */
    public static void showLoginSuccess(Context context, String account) {
        String text = context.getString(getResStringId(context, "aone_login_success"), account);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
