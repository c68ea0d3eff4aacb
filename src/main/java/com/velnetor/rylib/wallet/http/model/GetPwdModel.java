/*
 * Reply of the SMS-code requests; mobileToken goes back with the code.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class GetPwdModel extends BaseModel {

    public String mobileToken;
}
