package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class CheckPwdModel extends BaseModel {

    /** Token allowing the next step to set a new payment password. */
    public String valiToken;
}
