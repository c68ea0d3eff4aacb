package com.velnetor.rylib.rp.ui;

import com.velnetor.rylib.wallet.ui.SupportBankCardActivity;

/**
 * The supported banks, as the wallet lists them.
 */
public class SupportedCardActivity extends SupportBankCardActivity {
}
