/*
 * Carries a wallet response: the balance as a string, plus an int card count and an int support
 * flag.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class WalletModel extends BaseModel {

    public String balance;
    public int userCardCount;
    public int isSupportRedEnvelope;
}
