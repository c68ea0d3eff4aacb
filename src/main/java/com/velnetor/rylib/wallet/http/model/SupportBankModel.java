package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

import java.util.List;

public class SupportBankModel extends BaseModel {

    /** Names of the banks whose cards can be bound. */
    public List<String> bankList;
}
