package com.velnetor.rylib.rp.ui;

import android.view.View;

/** The "put money in" button sends the envelope. */
class PutInClickListener implements View.OnClickListener {
    final SendSingleEnvelopesActivity activity;

    PutInClickListener(SendSingleEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestInfo();
    }
}
