package com.velnetor.rylib.rp.http.model;

import com.velnetor.rylib.common.model.BaseModel;

public class CodeModel extends BaseModel {

    /** Token of the sent SMS code, sent back with the code. */
    public String mobileToken;
}
