/*
 * Binds the fragment's layout and annotated fields through xUtils and provides toast and progress
 * dialog helpers matching those in BaseActivity.
 */
package com.xc.app.one_seven_two.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xc.app.one_seven_two.BaseApplication;

import org.xutils.x;

public class BaseFragment extends Fragment {
    private ProgressDialog mProgress;
    private Toast mShowingToast;
    /**
     * Set when onCreateView performs the injection, so onViewCreated does not inject a second
     * time.
     */
    private boolean injected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the layout named by the fragment's content annotation and injects its
        // fields in one step.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass that overrides onCreateView without calling super leaves the flag false, so
        // its fields are injected into its own view here.
        if (!injected) {
            x.view().inject(this, this.getView());
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(CharSequence message) {
        if (mShowingToast != null) mShowingToast.cancel();
        // Uses the application context rather than the activity, and cancels any earlier toast so
        // the new one shows at once.
        mShowingToast = Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    public void cancelToast() {
        if (mShowingToast != null)
            mShowingToast.cancel();
    }

    public void loadProgress(String title, String message) {
        // Needs the fragment to be attached, since the dialog is built on getActivity. Each call
        // replaces mProgress, so dismissProgress closes only the latest dialog.
        mProgress = new ProgressDialog(this.getActivity());
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public void loadProgress(String message) {
        mProgress = new ProgressDialog(this.getActivity());
        mProgress.setIndeterminate(true);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
