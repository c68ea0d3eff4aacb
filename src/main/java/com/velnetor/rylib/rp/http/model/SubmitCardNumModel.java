/*
 * Reply of submitCardno: the shared status fields plus the holder and card details that the
 * binding screens display and send back. It is Serializable through BaseModel, which lets it
 * travel in an Intent extra.
 */
package com.velnetor.rylib.rp.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class SubmitCardNumModel extends BaseModel {

    /** "0" = the user is not verified yet. */
    public String isAuthentication;
    public String bankName;
    public String bankCardNo;
    public String realName;
    public String identityNo;
    public String bankNo;
}
