/*
 * Thin wrappers over ModelHttp.postAsync. Each posts to a fixed path with userId, the caller's
 * thirdToken under the key "token" and its own fields, and hands the reply, parsed as the named
 * model class, to callBack. Some calls feed later ones. A GetPwdModel's mobileToken from
 * getPwdReqCode or bindCardReqCode goes with the SMS code into getPwdByCode or bindCard. A
 * CheckPwdModel's valiToken goes into setPayPwd. Paths start with wallet/, except the two
 * card-binding calls, which use rp/.
 */
package com.velnetor.rylib.wallet.http;

import com.velnetor.rylib.common.http.ModelHttp;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.wallet.http.model.AccountInfoModel;
import com.velnetor.rylib.wallet.http.model.BankInfoModel;
import com.velnetor.rylib.wallet.http.model.CheckPwdModel;
import com.velnetor.rylib.wallet.http.model.GetPwdModel;
import com.velnetor.rylib.wallet.http.model.SupportBankModel;
import com.velnetor.rylib.wallet.http.model.WalletModel;

/**
 * Calls of the wallet screens; each answers on the main thread.
 */
public class HttpManager {

    public static void getAccountInfo(String userId, String thirdToken,
                                      ModelHttpCallBack<AccountInfoModel> callBack) {
        // The arguments after the callback alternate key and value; the reply's isAuthentication,
        // realName and identityNo describe the user's verification.
        ModelHttp.postAsync("wallet/getAccountInfo", AccountInfoModel.class, callBack,
                "userId", userId, "token", thirdToken);
    }

    public static void updateUserInfo(String userId, String thirdToken, String realName,
                                      String identityNo, ModelHttpCallBack<BaseModel> callBack) {
        // The reply is a plain BaseModel, with only isSuccess and respmsg to read.
        ModelHttp.postAsync("wallet/updateUserInfo", BaseModel.class, callBack, "userId", userId,
                "token", thirdToken, "realName", realName, "identityNo", identityNo);
    }

    /** Looks up the bank of a card number. */
    public static void VerifyBankInfo(String userId, String thirdToken, String bankCardNo,
                                      ModelHttpCallBack<BankInfoModel> callBack) {
        // The BankInfoModel reply carries realName, bankName, identityNo, bankCardNo,
        // isAuthentication and bankNo, the six values AddCardSecondActivity.intent takes.
        ModelHttp.postAsync("wallet/verifyBankInfo", BankInfoModel.class, callBack, "userId", userId,
                "token", thirdToken, "bankCardNo", bankCardNo);
    }

    /** Forgotten password without a bound card: name and ID must match the account. */
    public static void checkIdentity(String userId, String thirdToken, String realName,
                                     String identityNo, ModelHttpCallBack<CheckPwdModel> callBack) {
        // Its CheckPwdModel reply carries the valiToken that setPayPwd takes, as getPwdByCode's
        // reply does.
        ModelHttp.postAsync("wallet/checkIdentity", CheckPwdModel.class, callBack, "userId", userId,
                "token", thirdToken, "realName", realName, "identityNo", identityNo);
    }

    /** Forgotten password with a bound card: SMS code to the card's phone. */
    public static void getPwdReqCode(String userId, String thirdToken, String realName,
                                     String identityNo, String phone,
                                     ModelHttpCallBack<GetPwdModel> callBack) {
        // The GetPwdModel reply's mobileToken must go with the received code into getPwdByCode.
        ModelHttp.postAsync("wallet/getPwdReqCode", GetPwdModel.class, callBack, "userId", userId,
                "token", thirdToken, "realName", realName, "identityNo", identityNo, "phone", phone);
    }

    public static void getPwdByCode(String userId, String thirdToken, String mobileToken, String code,
                                    ModelHttpCallBack<CheckPwdModel> callBack) {
        // Second half of getPwdReqCode: mobileToken pairs the code with that request, and the
        // CheckPwdModel reply holds valiToken for setPayPwd.
        ModelHttp.postAsync("wallet/getPwdByCode", CheckPwdModel.class, callBack, "userId", userId,
                "token", thirdToken, "mobileToken", mobileToken, "code", code);
    }

    /** Balance, number of bound cards and red-packet support of the user's wallet. */
    public static void getWallet(String userId, String thirdToken, ModelHttpCallBack<WalletModel> callBack) {
        ModelHttp.postAsync("wallet/getWallet", WalletModel.class, callBack, "userId", userId,
                "token", thirdToken);
    }

    public static void getSupportBanks(String userId, String thirdToken,
                                       ModelHttpCallBack<SupportBankModel> callBack) {
        // The SupportBankModel reply's bankList holds the bank names.
        ModelHttp.postAsync("wallet/getSupportBanks", SupportBankModel.class, callBack,
                "userId", userId, "token", thirdToken);
    }

    /** SMS code for binding a card (the same call as the red-packet screens' sendCode). */
    public static void bindCardReqCode(String userId, String thirdToken, String realName,
                                       String identityNo, String bankNo, String bankCardNo, String phone,
                                       ModelHttpCallBack<GetPwdModel> callBack) {
        // Sends all holder and card fields; the GetPwdModel reply's mobileToken must be passed to
        // bindCard along with the received code.
        ModelHttp.postAsync("rp/sendCode", GetPwdModel.class, callBack, "userId", userId,
                "token", thirdToken, "realName", realName, "identityNo", identityNo, "bankNo", bankNo,
                "bankCardNo", bankCardNo, "phone", phone);
    }

    public static void bindCard(String userId, String thirdToken, String mobileToken, String realName,
                                String identityNo, String bankNo, String bankCardNo, String phone,
                                String code, ModelHttpCallBack<BaseModel> callBack) {
        // Resends the fields of bindCardReqCode with its mobileToken and the code;
        // AddCardSecondActivity passes the field values current at bind time.
        ModelHttp.postAsync("rp/bindCard", BaseModel.class, callBack, "userId", userId,
                "token", thirdToken, "mobileToken", mobileToken, "realName", realName,
                "identityNo", identityNo, "bankNo", bankNo, "bankCardNo", bankCardNo, "phone", phone,
                "code", code);
    }

    /** Checks the payment password; the reply's valiToken allows the next step. */
    public static void checkPwd(String userId, String thirdToken, String password,
                                ModelHttpCallBack<CheckPwdModel> callBack) {
        // Same reply type as checkIdentity and getPwdByCode, so all three hand back valiToken the
        // same way.
        ModelHttp.postAsync("wallet/checkPwd", CheckPwdModel.class, callBack, "userId", userId,
                "token", thirdToken, "password", password);
    }

    /**
     * Sets the payment password: mode 6 after a forgotten password (with valiToken), mode 4 with
     * the real name and ID number entered just before.
     */
    public static void setPayPwd(String userId, String thirdToken, int mode, String valiToken,
                                 String realName, String identityNo, String password,
                                 ModelHttpCallBack<BaseModel> callBack) {
        // mode is sent as text, e.g. 6 becomes "6"; every key is sent in both modes, including
        // valiToken with mode 4 and realName and identityNo with mode 6.
        ModelHttp.postAsync("wallet/setPayPwd", BaseModel.class, callBack, "userId", userId,
                "token", thirdToken, "mode", String.valueOf(mode), "valiToken", valiToken,
                "realName", realName, "identityNo", identityNo, "password", password);
    }
}
