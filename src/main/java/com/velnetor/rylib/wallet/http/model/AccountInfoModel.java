/*
 * Reply of getAccountInfo: the user's verification flag, name and ID number.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class AccountInfoModel extends BaseModel {

    /** 1 = verified. */
    public int isAuthentication;
    public String realName;
    public String identityNo;
}
