/*
 * Manages the library's single loading dialog and builds two-button confirm dialogs. The loading
 * calls are routed through runOnMain, so they can be called from a NetProcessTask worker thread
 * and still touch the UI. Only one ProgressDialog is tracked at a time: showing a new one
 * dismisses the old one, and closing clears the field.
 */
package com.velnetor.rylib.diaplay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the library's loading dialog and two-button dialogs. The loading calls may come from a
 * worker thread (NetProcessTask.doInBackground), so they run on the main thread.
 */
public class DialogDisplay {

    private static final DialogDisplay instance = new DialogDisplay();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only inside runOnMain tasks, so every read and write happens on the main thread.
     */
    private ProgressDialog loadingDialog;

    public static DialogDisplay getInstance() {
        return instance;
    }

    public void dialogLoading(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog on a finishing activity would fail, so the request is dropped.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // Dismisses any dialog still showing before the field is overwritten, so the old
                // one is not left on screen with no reference to it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new ProgressDialog(context);
                // Not cancelable, so only dialogCloseLoading removes it.
                loadingDialog.setCancelable(false);
                if (msg != null && msg.length() > 0) {
                    loadingDialog.setMessage(msg);
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * The context is not used; whichever loading dialog is current gets closed.
     */
    public void dialogCloseLoading(Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Only builds the fragment; the caller must show it. The context is not used.
     */
    public InputPwdErrorDialogFragment dialogLeftAndRight(Context context, String msg, String left,
                                                          String right, DialogListener listener) {
        return InputPwdErrorDialogFragment.newInstance(msg, left, right, listener);
    }

    /**
     * Runs at once when already on the main thread, so the call keeps its order there; from other
     * threads it is posted instead.
     */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
