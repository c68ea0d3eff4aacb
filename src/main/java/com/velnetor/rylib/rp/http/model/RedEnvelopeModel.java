package com.velnetor.rylib.rp.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class RedEnvelopeModel extends BaseModel {

    /** Red envelope id of a sent envelope, paid for in the pay step. */
    public String envelopesID;
    /** "1" = a payment password is set and must be checked. */
    public String isVailPwd;
    /** "1" = no payment password yet, it must be set first. */
    public String bSetPwd;
    /** Highest amount of one envelope (reply of getRpInfo). */
    public float maxLimitMoney;
}
