/*
 * Reply of VerifyBankInfo; isAuthentication is a string here, compared with "1" by
 * AddCardSecondActivity.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class BankInfoModel extends BaseModel {

    public String realName;
    public String bankName;
    public String identityNo;
    public String bankCardNo;
    public String isAuthentication;
    public String bankNo;
}
