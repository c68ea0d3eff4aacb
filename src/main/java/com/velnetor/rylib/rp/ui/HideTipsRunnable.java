/*
 * When run, looks up pop_message in its SendSingleEnvelopesActivity, empties it and makes it
 * INVISIBLE, so the view keeps its layout space while hidden.
 */
package com.velnetor.rylib.rp.ui;

import android.view.View;
import android.widget.TextView;

import com.velnetor.rylib.R;

/** Hides the amount tip shown by showTips. */
class HideTipsRunnable implements Runnable {
    final SendSingleEnvelopesActivity activity;

    HideTipsRunnable(SendSingleEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TextView popMessage = (TextView) activity.findViewById(R.id.pop_message);
        popMessage.setText("");
        popMessage.setVisibility(View.INVISIBLE);
    }
}
