/*
 * Registers the service 8 wallet, red-packet and reward handlers on the backend server. Each known
 * userId gets a wallets row in the store, created on first use by wallet() with a zero balance and
 * a 200 limit per envelope. Binding a card, verifying the holder and setting or recovering the
 * payment password are chained through one-time rows. A walletCodes row holds an SMS code under a
 * mobileToken and is removed once useCode matches it. A valiTokens row is issued after a password
 * check, an identity check or a code, and is removed when setPayPwd mode 6 uses it. Cards must
 * pass the Luhn check and a bank prefix match. ID numbers need an 18-character form with a
 * matching check character. The reward eligibility and reward page calls first compare an MD5
 * signature over the sorted, URL-encoded params plus SECKEY. A user keeps at most one reward per
 * channel until it is claimed.
 */
package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Part of the backend stand-in: red packets and the wallet (service 8). The library's calls
 * (rp/*, wallet/*) name the user by userId and answer respstat "0000" or an error with respmsg;
 * the app's reward calls (customer/*, jrmf/*) carry the login token and RedPacketUtils' signature.
 */
public class WalletApi {
    /** Test-only switch: whether paying a red envelope goes through. Never set outside tests. */
    public static boolean paid = false;

    /** The key RedPacketUtils signs with. */
    static final String SECKEY = "YOUR_SECRET_KEY";
    private static final Random RANDOM = new Random();
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static void register(BackendServer server) {
        Store store = server.store;

        // ---- red-packet screens (rp) ----

        // 注册红包用户: keeps the name and icon the app sent
        server.on("/8/rp/getToken", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            w.put("name", call.get("name"));
            w.put("icon", call.get("icon"));
            return ok();
        });

        // 红包设置: the highest amount of one envelope
        server.on("/8/rp/getRpInfo", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            return ok().fluentPut("maxLimitMoney", w.getDoubleValue("maxLimitMoney"));
        });

        // 提交卡号: the card's bank and the holder on record; isAuthentication "0" = not verified
        server.on("/8/rp/submitCardno", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String cardNo = call.get("cardno");
            String refused = refuseCard(store, w, cardNo);
            if (refused != null) return fail(refused);
            JSONObject bank = bankOf(store, cardNo);
            return ok().fluentPut("isAuthentication", w.getIntValue("isAuthentication") == 1 ? "1" : "0")
                    .fluentPut("bankName", bank.getString("bankName")).fluentPut("bankNo", bank.getString("bankNo"))
                    .fluentPut("bankCardNo", cardNo).fluentPut("realName", w.getString("realName"))
                    .fluentPut("identityNo", w.getString("identityNo"));
        });

        // 实名信息: a name and a valid ID number, kept for the card holder (verified when a card in
        // that name is bound); a verified wallet keeps its holder
        server.on("/8/rp/submitNameAndIdentityno", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String refused = refuseHolder(w, call.get("realName"), call.get("identityNo"));
            if (refused != null) return fail(refused);
            w.put("realName", call.get("realName").trim());
            w.put("identityNo", call.get("identityNo").trim().toUpperCase());
            return ok();
        });

        // 绑卡验证码: to the phone given for the card
        server.on("/8/rp/sendCode", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String refused = refuseCard(store, w, call.get("bankCardNo"));
            if (refused == null) refused = refuseHolder(w, call.get("realName"), call.get("identityNo"));
            if (refused == null && !isMobile(call.get("phone"))) refused = "手机号码格式错误";
            if (refused != null) return fail(refused);
            return ok().fluentPut("mobileToken", sendCode(store, w, "bindCard", call.get("phone"), call.get("bankCardNo")));
        });

        // 绑卡: the code sent for this card and phone; the holder becomes the wallet's verified name
        server.on("/8/rp/bindCard", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String cardNo = call.get("bankCardNo");
            JSONObject code = useCode(store, w, "bindCard", call.get("mobileToken"), call.get("code"));
            if (code == null || !code.getString("phone").equals(call.get("phone")) || !code.getString("cardNo").equals(cardNo)) {
                return fail("验证码错误");
            }
            String refused = refuseCard(store, w, cardNo);
            if (refused == null) refused = verify(w, call.get("realName"), call.get("identityNo"));
            if (refused != null) return fail(refused);
            JSONObject bank = bankOf(store, cardNo);
            store.insert("bankCards", json("userId", w.getIntValue("userId"), "bankCardNo", cardNo,
                    "bankName", bank.getString("bankName"), "bankNo", bank.getString("bankNo"), "phone", call.get("phone")));
            return ok();
        });

        // 设置支付密码: only while none is set (a set one is changed by reset or recovery)
        server.on("/8/rp/setPswd", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            if (w.getString("password") != null) return fail("已设置支付密码");
            return setPassword(w, call.get("password"));
        });

        // 重置密码验证码: the verified holder, to the phone of a bound card
        server.on("/8/rp/sendResetPswdCode", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String refused = refuseIdentity(w, call.get("realName"), call.get("identityNo"));
            if (refused == null) refused = refusePhone(store, w, call.get("phone"));
            if (refused != null) return fail(refused);
            return ok().fluentPut("mobileToken", sendCode(store, w, "resetPwd", call.get("phone"), null));
        });

        server.on("/8/rp/reSetPswd", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            JSONObject code = useCode(store, w, "resetPwd", call.get("mobileToken"), call.get("code"));
            if (code == null || !code.getString("phone").equals(call.get("phone"))) return fail("验证码错误");
            return setPassword(w, call.get("password"));
        });

        // 发红包: an unpaid envelope to another user; isVailPwd "1" asks for the payment password,
        // bSetPwd "1" sends the sender to set one first
        server.on("/8/rp/sendSinglePeak", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            BigDecimal amount = money(call.get("amount"));
            if (amount == null || amount.compareTo(new BigDecimal("0.01")) < 0) return fail("单个红包金额不可低于0.01元");
            if (amount.compareTo(BigDecimal.valueOf(w.getDoubleValue("maxLimitMoney"))) > 0) {
                return fail("单个红包金额不可超过" + w.getDoubleValue("maxLimitMoney") + "元");
            }
            String to = call.get("toUserId");
            if (store.find("users", "id", to) == null || to.equals(call.get("userId"))) return fail("红包接收人不存在");
            boolean hasPwd = w.getString("password") != null;
            JSONObject envelope = store.insert("envelopes", json("userId", w.getIntValue("userId"), "toUserId", to,
                    "amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), "summary", call.get("summary"),
                    "envelopeName", call.get("envelopeName"), "paid", false));
            return ok().fluentPut("envelopesID", envelope.getString("id")).fluentPut("isVailPwd", hasPwd ? "1" : "0")
                    .fluentPut("bSetPwd", hasPwd ? "0" : "1");
        });

        // 支付红包 (billing): the sender's envelope, its amount and password; unpaid unless a test
        // switched payments on
        server.on("/8/rp/payRedEnvelope", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            JSONObject envelope = store.find("envelopes", "id", call.get("envelopesID"));
            BigDecimal amount = money(call.get("amount"));
            if (envelope == null || envelope.getIntValue("userId") != w.getIntValue("userId")
                    || envelope.getBooleanValue("paid")) return fail("红包不存在");
            if (amount == null || amount.compareTo(new BigDecimal(envelope.getString("amount"))) != 0) return fail("金额与红包不符");
            if (w.getString("password") == null || !w.getString("password").equals(call.get("password"))) return fail("支付密码错误");
            // In this stub a payment only succeeds when the static paid switch is true, and then
            // it just marks the envelope paid; no wallet balance or card is charged, unlike a real
            // payment.
            if (!paid) return fail("支付未完成");
            envelope.put("paid", true);
            return ok();
        });

        server.on("/8/rp/agreement", call -> "<html><body><h3>快捷支付服务协议</h3>"
                + "<p>绑定银行卡即表示您同意本钱包以您的实名信息和银行预留手机号验证身份，用于红包的支付。</p></body></html>");

        // ---- wallet screens ----

        server.on("/8/wallet/getWallet", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            return ok().fluentPut("balance", new BigDecimal(w.getString("balance")).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString())
                    .fluentPut("userCardCount", store.findAll("bankCards", "userId", w.getIntValue("userId")).size())
                    .fluentPut("isSupportRedEnvelope", 1);
        });

        server.on("/8/wallet/getAccountInfo", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            return ok().fluentPut("isAuthentication", w.getIntValue("isAuthentication"))
                    .fluentPut("realName", w.getString("realName")).fluentPut("identityNo", w.getString("identityNo"));
        });

        // 修改实名信息 (after the payment password was checked)
        server.on("/8/wallet/updateUserInfo", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String refused = refuseHolder(null, call.get("realName"), call.get("identityNo"));
            if (refused != null) return fail(refused);
            w.put("realName", call.get("realName"));
            w.put("identityNo", call.get("identityNo"));
            w.put("isAuthentication", 1);
            return ok();
        });

        server.on("/8/wallet/verifyBankInfo", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String cardNo = call.get("bankCardNo");
            String refused = refuseCard(store, w, cardNo);
            if (refused != null) return fail(refused);
            JSONObject bank = bankOf(store, cardNo);
            return ok().fluentPut("realName", w.getString("realName")).fluentPut("bankName", bank.getString("bankName"))
                    .fluentPut("identityNo", w.getString("identityNo")).fluentPut("bankCardNo", cardNo)
                    .fluentPut("isAuthentication", w.getIntValue("isAuthentication") == 1 ? "1" : "0")
                    .fluentPut("bankNo", bank.getString("bankNo"));
        });

        // 找回密码 without a card: the verified name and ID number give a token for a new password
        server.on("/8/wallet/checkIdentity", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String refused = refuseIdentity(w, call.get("realName"), call.get("identityNo"));
            return refused != null ? fail(refused) : ok().fluentPut("valiToken", valiToken(store, w));
        });

        server.on("/8/wallet/getPwdReqCode", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            String refused = refuseIdentity(w, call.get("realName"), call.get("identityNo"));
            if (refused == null) refused = refusePhone(store, w, call.get("phone"));
            if (refused != null) return fail(refused);
            return ok().fluentPut("mobileToken", sendCode(store, w, "getPwd", call.get("phone"), null));
        });

        server.on("/8/wallet/getPwdByCode", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            if (useCode(store, w, "getPwd", call.get("mobileToken"), call.get("code")) == null) return fail("验证码错误");
            return ok().fluentPut("valiToken", valiToken(store, w));
        });

        server.on("/8/wallet/getSupportBanks", call -> {
            JSONArray names = new JSONArray();
            for (JSONObject bank : store.table("banks")) names.add(bank.getString("bankName"));
            return ok().fluentPut("bankList", names);
        });

        server.on("/8/wallet/checkPwd", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            if (w.getString("password") == null) return fail("未设置支付密码");
            if (!w.getString("password").equals(call.get("password"))) return fail("支付密码错误");
            return ok().fluentPut("valiToken", valiToken(store, w));
        });

        // 设置支付密码: mode 6 with the token of a recovery; mode 4 with the holder's name and ID
        // number (which verify a wallet not yet verified)
        server.on("/8/wallet/setPayPwd", call -> {
            JSONObject w = wallet(store, call);
            if (w == null) return fail("用户不存在");
            if (call.getInt("mode") == 6) {
                JSONObject token = store.find("valiTokens", "valiToken", call.get("valiToken"));
                if (token == null || token.getIntValue("userId") != w.getIntValue("userId")) return fail("验证已失效，请重新验证");
                store.table("valiTokens").remove(token);
            } else if (call.getInt("mode") == 4) {
                String refused = verify(w, call.get("realName"), call.get("identityNo"));
                if (refused != null) return fail(refused);
            } else {
                return fail("参数错误");
            }
            return setPassword(w, call.get("password"));
        });

        // ---- rewards (RedPacketUtils, RedPacketRecordActivity) ----

        // 红包资格: 1 when the channel's reward is due (it is kept as earned until claimed), -10 once
        // the user earned it, 1000 for a bad signature
        server.on("/8/customer/check/redEncelope.do", call -> {
            if (!signed(call.params, call.get("sign"), "clanId", "token", "timeStamp", "channel")) return json("state", 1000);
            JSONObject user = Api.userByToken(store, call.get("token"));
            String channel = call.get("channel");
            if (user == null || channel == null || channel.isEmpty()) return json("state", 0);
            for (JSONObject r : store.findAll("rewards", "userId", user.getIntValue("id"))) {
                if (channel.equals(r.getString("channel"))) return json("state", -10);
            }
            store.insert("rewards", json("userId", user.getIntValue("id"), "channel", channel, "money", 0.1, "claimed", false));
            return json("state", 1);
        });

        // 红包页: the page of the user's earned, unclaimed reward
        server.on("/8/jrmf/getCommonRedEnvelopeUrl.do", call -> {
            JSONObject info = JSON.parseObject(call.get("jsonParam"));
            Map<String, String> fields = new TreeMap<>();
            for (String k : info.keySet()) fields.put(k, info.getString(k));
            if (!signed(fields, call.get("sign"), fields.keySet().toArray(new String[0]))) {
                return json("respstat", "1000", "respmsg", "签名错误");
            }
            JSONObject user = Api.userByToken(store, info.getString("token"));
            if (user == null || !user.getString("id").equals(info.getString("custUid"))) {
                return json("respstat", "0001", "respmsg", "用户未登录");
            }
            JSONObject reward = null;
            for (JSONObject r : store.findAll("rewards", "userId", user.getIntValue("id"))) {
                if (!r.getBooleanValue("claimed")) reward = r;
            }
            if (reward == null) return json("respstat", "0002", "respmsg", "没有可领取的红包");
            JSONObject page = store.insert("envelopePages", json("userId", user.getIntValue("id"), "rewardId", reward.getIntValue("id"),
                    "triggerId", info.getString("triggerId"), "uniqueID", info.getString("uniqueID")));
            // The returned page URL points at this local server on BackendServer.PORT rather than
            // at a hosted red-packet page.
            return json("respstat", "0000", "respmsg", "成功",
                    "redEnvelopeUrl", "http://127.0.0.1:" + BackendServer.PORT + "/8/jrmf/redEnvelope.do?envelopeId=" + page.getIntValue("id"),
                    "requestParams", json("envelopeId", page.getString("id")));
        });

        server.on("/8/jrmf/redEnvelope.do", call -> {
            JSONObject page = store.find("envelopePages", "id", call.get("envelopeId"));
            JSONObject reward = page == null ? null : store.find("rewards", "id", page.getIntValue("rewardId"));
            return reward == null ? "<html><body>红包不存在</body></html>"
                    : "<html><body><h3>恭喜获得赏金</h3><p>" + reward.getString("money") + "元</p></body></html>";
        });

        // 领取记录: redId names the earned reward (0: the one of the channel)
        server.on("/8/customer/save/userRedEncelope/record.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", false);
            JSONObject reward = null;
            for (JSONObject r : store.findAll("rewards", "userId", user.getIntValue("id"))) {
                if (r.getBooleanValue("claimed")) continue;
                if (call.getInt("redId") == 0 ? r.getString("channel").equals(call.get("channel"))
                        : r.getIntValue("id") == call.getInt("redId")) reward = r;
            }
            if (reward == null) return json("state", false);
            reward.put("claimed", true);
            return json("state", true);
        });

        // 未领取的赏金: a page of the user's earned, unclaimed rewards (remark = the channel)
        server.on("/8/customer/get/userRedEnvelope.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            List<JSONObject> open = new ArrayList<>();
            if (user != null) {
                for (JSONObject r : store.findAll("rewards", "userId", user.getIntValue("id"))) {
                    if (!r.getBooleanValue("claimed")) open.add(r);
                }
            }
            int size = Math.max(1, call.getInt("pageSize"));
            int index = Math.max(1, call.getInt("pageIndex"));
            JSONArray list = new JSONArray();
            for (int i = (index - 1) * size; i < Math.min(open.size(), index * size); i++) {
                list.add(json("redId", open.get(i).getIntValue("id"), "remark", open.get(i).getString("channel")));
            }
            return json("pageCount", (open.size() + size - 1) / size, "list", list);
        });
    }

    static JSONObject ok() {
        return json("respstat", "0000", "respmsg", "成功");
    }

    static JSONObject fail(String msg) {
        return json("respstat", "0001", "respmsg", msg);
    }

    /** The wallet of the call's userId (made on first use), or null for an unknown user. */
    static JSONObject wallet(Store store, BackendServer.Call call) {
        JSONObject user = store.find("users", "id", call.get("userId"));
        if (user == null) return null;
        JSONObject w = store.find("wallets", "userId", user.getIntValue("id"));
        if (w == null) {
            w = store.insert("wallets", json("userId", user.getIntValue("id"), "balance", "0", "isAuthentication", 0,
                    "realName", "", "identityNo", "", "maxLimitMoney", 200));
        }
        return w;
    }

    /** Why the card can't be bound, or null: a bad number, an unsupported bank, already bound. */
    static String refuseCard(Store store, JSONObject w, String cardNo) {
        if (!luhn(cardNo)) return "银行卡号错误";
        if (bankOf(store, cardNo) == null) return "暂不支持该银行的卡";
        if (store.find("bankCards", "bankCardNo", cardNo) != null) return "该卡已绑定";
        return null;
    }

    static JSONObject bankOf(Store store, String cardNo) {
        for (JSONObject bank : store.table("banks")) {
            for (Object prefix : bank.getJSONArray("prefixes")) {
                if (cardNo.startsWith(String.valueOf(prefix))) return bank;
            }
        }
        return null;
    }

    /** Why the holder is refused, or null: no name, a bad ID number, not the wallet's verified one. */
    static String refuseHolder(JSONObject w, String realName, String identityNo) {
        if (realName == null || realName.trim().isEmpty()) return "请输入姓名";
        if (!isIDCard(identityNo)) return "身份证号码错误";
        if (w != null && w.getIntValue("isAuthentication") == 1 && !sameHolder(w, realName, identityNo)) {
            return "姓名或身份证号与实名信息不符";
        }
        return null;
    }

    /** Like refuseHolder, for a wallet that must already be verified. */
    static String refuseIdentity(JSONObject w, String realName, String identityNo) {
        if (w.getIntValue("isAuthentication") != 1) return "请先进行实名认证";
        return sameHolder(w, realName, identityNo) ? null : "姓名或身份证号与实名信息不符";
    }

    static boolean sameHolder(JSONObject w, String realName, String identityNo) {
        return String.valueOf(realName).trim().equals(w.getString("realName"))
                && String.valueOf(identityNo).trim().equalsIgnoreCase(w.getString("identityNo"));
    }

    /** Verifies the wallet with this holder (refused if another is verified). */
    static String verify(JSONObject w, String realName, String identityNo) {
        String refused = refuseHolder(w, realName, identityNo);
        if (refused != null) return refused;
        w.put("realName", realName.trim());
        w.put("identityNo", identityNo.trim().toUpperCase());
        w.put("isAuthentication", 1);
        return null;
    }

    static String refusePhone(Store store, JSONObject w, String phone) {
        List<JSONObject> cards = store.findAll("bankCards", "userId", w.getIntValue("userId"));
        if (cards.isEmpty()) return "请先绑定银行卡";
        for (JSONObject card : cards) if (card.getString("phone").equals(phone)) return null;
        return "手机号与银行预留手机号不符";
    }

    static JSONObject setPassword(JSONObject w, String password) {
        if (password == null || !password.matches("\\d{6}")) return fail("支付密码须为6位数字");
        w.put("password", password);
        return ok();
    }

    /** Keeps a new SMS code under a new mobileToken and "delivers" it on the console. */
    static String sendCode(Store store, JSONObject w, String purpose, String phone, String cardNo) {
        // In this stub the code is only printed to the console next to the phone number, unlike a
        // real SMS service, which delivers it to that phone.
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        String token = Api.newToken();
        store.insert("walletCodes", json("mobileToken", token, "userId", w.getIntValue("userId"), "purpose", purpose,
                "phone", phone, "cardNo", cardNo, "code", code));
        System.out.println("[短信] " + phone + ": 验证码 " + code);
        return token;
    }

    /** Uses up the code sent under mobileToken; null when it isn't the one sent. */
    static JSONObject useCode(Store store, JSONObject w, String purpose, String mobileToken, String code) {
        JSONObject sent = store.find("walletCodes", "mobileToken", mobileToken);
        if (sent == null || sent.getIntValue("userId") != w.getIntValue("userId") || !purpose.equals(sent.getString("purpose"))
                || !sent.getString("code").equals(code == null ? null : code.trim())) return null;
        store.table("walletCodes").remove(sent);
        return sent;
    }

    static String valiToken(Store store, JSONObject w) {
        String token = Api.newToken();
        store.insert("valiTokens", json("valiToken", token, "userId", w.getIntValue("userId")));
        return token;
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    static boolean isIDCard(String id) {
        if (id == null || !(id = id.trim()).matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    static boolean luhn(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) return false;
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** RedPacketUtils' signature: the named params sorted, k=urlencode(v) joined by &, the key, MD5. */
    static boolean signed(Map<String, String> params, String sign, String... keys) throws Exception {
        List<String> sorted = new ArrayList<>();
        for (String k : keys) if (params.get(k) != null) sorted.add(k);
        Collections.sort(sorted);
        StringBuilder s = new StringBuilder();
        for (String k : sorted) s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(URLEncoder.encode(params.get(k), "utf-8"));
        s.append("&seckey=").append(SECKEY);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString().equals(sign);
    }
}
