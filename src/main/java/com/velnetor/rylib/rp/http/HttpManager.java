/*
 * Wraps each red-packet and wallet server call as a ModelHttp POST with fixed form field names.
 * getToken and getRpInfo run asynchronously; the others block and belong on a worker thread.
 * Several calls come in pairs that must be used in order: sendCode gives the mobileToken for
 * bindCard, sendResetPswdCode gives it for reSetPswd, and sendSinglePeak gives the envelopesID for
 * payRedEnvelope. Null arguments are sent as empty fields.
 */
package com.velnetor.rylib.rp.http;

import com.velnetor.rylib.common.http.ModelHttp;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.rp.http.model.CodeModel;
import com.velnetor.rylib.rp.http.model.RedEnvelopeModel;
import com.velnetor.rylib.rp.http.model.SubmitCardNumModel;

/**
 * Calls of the red-packet screens. The blocking ones run inside NetProcessTask and return null
 * on a network error.
 */
public class HttpManager {

    /** Registers the user's RongCloud token with the red-packet server. */
    public static void getToken(String userId, String token, String name, String icon, boolean refresh) {
        // With a null callback the reply is only parsed and logged. The refresh flag is sent as
        // the text "true" or "false".
        ModelHttp.postAsync("rp/getToken", BaseModel.class, null, "userId", userId, "token", token,
                "name", name, "icon", icon, "refresh", String.valueOf(refresh));
    }

    /** The user's red-packet settings (maxLimitMoney). */
    public static void getRpInfo(String userId, String token, String name, String icon,
                                 ModelHttpCallBack<RedEnvelopeModel> callBack) {
        // The reply reaches the callback on the main thread.
        ModelHttp.postAsync("rp/getRpInfo", RedEnvelopeModel.class, callBack, "userId", userId,
                "token", token, "name", name, "icon", icon);
    }

    /**
     * The reply tells whether the user is verified (isAuthentication) and returns the card and
     * holder fields used by the next binding screen.
     */
    public static SubmitCardNumModel submitCardno(String userId, String token, String cardno) {
        return ModelHttp.post("rp/submitCardno", SubmitCardNumModel.class, "userId", userId,
                "token", token, "cardno", cardno);
    }

    public static BaseModel submitNameAndIdentityno(String userId, String token, String realName,
                                                    String identityNo) {
        // Returns null on a network or parse error, like every blocking call here; callers test
        // the result with instanceof.
        return ModelHttp.post("rp/submitNameAndIdentityno", BaseModel.class, "userId", userId,
                "token", token, "realName", realName, "identityNo", identityNo);
    }

    /** SMS code for binding a card. */
    public static CodeModel sendCode(String userId, String token, String realName, String identityNo,
                                     String bankNo, String bankCardNo, String phone) {
        // The reply's mobileToken must be kept and sent to bindCard together with the code the
        // user types.
        return ModelHttp.post("rp/sendCode", CodeModel.class, "userId", userId, "token", token,
                "realName", realName, "identityNo", identityNo, "bankNo", bankNo,
                "bankCardNo", bankCardNo, "phone", phone);
    }

    public static BaseModel bindCard(String userId, String token, String mobileToken, String realName,
                                     String identityNo, String bankNo, String bankCardNo, String phone,
                                     String code) {
        // Sends the same holder and card fields as sendCode, along with the mobileToken from it
        // and the SMS code.
        return ModelHttp.post("rp/bindCard", BaseModel.class, "userId", userId, "token", token,
                "mobileToken", mobileToken, "realName", realName, "identityNo", identityNo,
                "bankNo", bankNo, "bankCardNo", bankCardNo, "phone", phone, "code", code);
    }

    public static BaseModel setPswd(String userId, String token, String password) {
        // The password is sent as given, with no change made here.
        return ModelHttp.post("rp/setPswd", BaseModel.class, "userId", userId, "token", token,
                "password", password);
    }

    /** SMS code for resetting the payment password. */
    public static CodeModel sendResetPswdCode(String userId, String token, String realName,
                                              String identityNo, String phone) {
        // The reply's mobileToken is passed on to reSetPswd.
        return ModelHttp.post("rp/sendResetPswdCode", CodeModel.class, "userId", userId,
                "token", token, "realName", realName, "identityNo", identityNo, "phone", phone);
    }

    public static BaseModel reSetPswd(String userId, String token, String mobileToken, String phone,
                                      String code, String password) {
        // Needs the mobileToken from sendResetPswdCode together with the SMS code.
        return ModelHttp.post("rp/reSetPswd", BaseModel.class, "userId", userId, "token", token,
                "mobileToken", mobileToken, "phone", phone, "code", code, "password", password);
    }

    /** Creates a single red envelope for one user; it is paid for with payRedEnvelope. */
    public static RedEnvelopeModel sendSinglePeak(String userId, String token, String amount,
                                                  String summary, String toUserId, String envelopeName) {
        // The amount is sent as text, just as the caller formatted it.
        return ModelHttp.post("rp/sendSinglePeak", RedEnvelopeModel.class, "userId", userId,
                "token", token, "amount", amount, "summary", summary, "toUserId", toUserId,
                "envelopeName", envelopeName);
    }

    /** Pays for a created envelope (billing: the server decides whether it is paid). */
    public static BaseModel payRedEnvelope(String userId, String token, String envelopesID,
                                           String amount, int envelopeType, String password) {
        // envelopeType is sent as its decimal text, for example 1 becomes "1".
        return ModelHttp.post("rp/payRedEnvelope", BaseModel.class, "userId", userId, "token", token,
                "envelopesID", envelopesID, "amount", amount,
                "envelopeType", String.valueOf(envelopeType), "password", password);
    }
}
