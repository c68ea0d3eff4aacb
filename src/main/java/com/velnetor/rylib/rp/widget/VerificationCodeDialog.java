/*
 * Titleless dialog from _dialog_verification_code showing which phone the code went to, with a
 * field for the code. Only the confirm button is wired: its click goes to the listener with the
 * view and its id, and is dropped while no listener is set. phone is kept so sendCodeSuc can
 * repeat the number last given to refreshPhoneNum.
 */
package com.velnetor.rylib.rp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * Asks for the SMS code sent to a phone number; its button reports to the listener.
 */
public class VerificationCodeDialog extends Dialog {

    /**
     * Its own listener type, not View.OnClickListener, passing the id alongside the view.
     */
    public interface OnClickListener {
        void onClick(View v, int viewId);
    }

    private final TextView tvPhone;
    private final EditText etCode;
    private String phone;
    private OnClickListener listener;

    public VerificationCodeDialog(Context context, String phone) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout._dialog_verification_code);
        tvPhone = (TextView) findViewById(R.id.tv_code_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        // Runs before any listener exists; it only sets the field and the text.
        refreshPhoneNum(phone);
        findViewById(R.id.btn_code_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, v.getId());
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public String getCodeNumer() {
        // trim drops surrounding spaces, e.g. " 123456 " gives "123456".
        return etCode.getText().toString().trim();
    }

    public void refreshPhoneNum(String phone) {
        this.phone = phone;
        tvPhone.setText("请输入手机号" + phone + "收到的验证码");
    }

    /** A new code was sent: clears the old one and says where it went. */
    public void sendCodeSuc() {
        etCode.setText("");
        tvPhone.setText("验证码已发送至" + phone);
    }
}
