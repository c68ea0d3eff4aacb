package com.velnetor.rylib.common.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on a "send code" button: shows the seconds left and keeps it disabled until the end.
 */
public class CountUtil extends CountDownTimer {

    private final TextView textView;
    /** String resource shown at the end; 0 = "重新获取". */
    private final int finishTextRes;

    public CountUtil(long millisInFuture, long countDownInterval, TextView textView, int finishTextRes) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.finishTextRes = finishTextRes;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        textView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        if (finishTextRes == 0) {
            textView.setText("重新获取");
        } else {
            textView.setText(finishTextRes);
        }
    }
}
