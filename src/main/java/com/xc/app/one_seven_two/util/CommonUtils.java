/*
 * Keeps one indeterminate, non-cancelable progress dialog on the most recently supplied Context.
 * getInstance rebinds the Context on every call, so a dialog is created against whichever caller
 * asked last.
 */
package com.xc.app.one_seven_two.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.xc.app.one_seven_two.R;

public class CommonUtils {
    private static CommonUtils instance;
    private Context mContext;
    private ProgressDialog mProgress;

    public static CommonUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CommonUtils();
        }
        // Overwritten on every call, so pass an Activity context, which a dialog needs in order to
        // show.
        instance.mContext = context;
        return instance;
    }

    private CommonUtils() {
    }

    public String getAppName() {
        return mContext.getString(R.string.app_name);
    }

    /**
     * 显示进度条
     */
    public void loadingProgress(String title, String message) {
        // Dismissing first means only one dialog is tracked; a second call replaces the first.
        cancelProgress();
        mProgress = new ProgressDialog(mContext);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(false);
        mProgress.show();
    }

    public void cancelProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later cancel does nothing.
        mProgress = null;
    }
}
