package com.velnetor.rylib;

import android.app.Activity;

import com.velnetor.rylib.wallet.ui.WalletActivity;

/**
 * Entry of the red-packet and wallet library for the app.
 */
public class JrmfClient {

    /** Opens the wallet (the "me" tab's balance row). */
    public static void intentWallet(Activity activity) {
        WalletActivity.intent(activity);
    }
}
