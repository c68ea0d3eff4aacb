/*
 * Holds the SendSingleEnvelopesActivity it was built with and calls its checkAmount from
 * afterTextChanged, so each check sees the text after the edit is applied.
 */
package com.velnetor.rylib.rp.ui;

import android.text.Editable;

import com.velnetor.rylib.wallet.d.SimpleTextWatcher;

/** Re-checks the amount after each edit. */
class AmountTextWatcher extends SimpleTextWatcher {
    final SendSingleEnvelopesActivity activity;

    AmountTextWatcher(SendSingleEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.checkAmount();
    }
}
