/*
 * Titleless dialog built from _dialog_base, with the message and both button labels given at
 * construction. requestWindowFeature has to come before setContentView. setOnClickListener puts
 * one listener on both buttons, so the caller tells them apart by the clicked view's id; clicking
 * does not close the dialog unless that listener does.
 */
package com.velnetor.rylib.rp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * A message with a cancel button (id cancel) and an OK button; both report to one listener.
 */
public class BaseDialog extends Dialog {

    private final Button cancel;
    private final Button ok;

    public BaseDialog(Context context, String msg, String cancelText, String okText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout._dialog_base);
        ((TextView) findViewById(R.id.tv_base_dialog_msg)).setText(msg);
        cancel = (Button) findViewById(R.id.cancel);
        ok = (Button) findViewById(R.id.btn_base_dialog_ok);
        cancel.setText(cancelText);
        ok.setText(okText);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
        ok.setOnClickListener(listener);
    }
}
