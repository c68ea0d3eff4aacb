package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Random;

/** Part of the backend stand-in: accounts and profiles: register, password, bound phone, privacy, display style, business-card lookups (service 1 customer/*, company/get). */
class ProfileApi {
    private static final Random RANDOM = new Random();

    static void register(BackendServer server) {
        Store store = server.store;

        // 短信验证码: REGISTER for a number no account uses, BIND for a number no other account has bound
        server.on("/1/customer/send/sms", call -> json("state",
                sendCode(store, call.get("mobile"), call.get("mark"), "短信") != null));

        // 邮件验证码: REGISTER for a new address, FINDPASSWORD for an address an account has
        server.on("/1/customer/send/mail", call -> {
            String mail = call.get("mail");
            if (mail == null || !mail.contains("@")) return json("state", false);
            return json("state", sendCode(store, mail, call.get("mark"), "邮件") != null);
        });

        // 校验验证码: the code last sent to the account; a match marks it checked
        server.on("/1/customer/check/code", call -> {
            JSONObject sent = store.find("codes", "account", call.get("regAccount"));
            boolean ok = sent != null && sent.getString("code").equals(call.get("code"));
            if (ok) sent.put("checked", true);
            return json("state", ok);
        });

        // 注册: 1 ok, 0 the account exists, -2 the passwords differ, -3 no checked REGISTER code
        server.on("/1/customer/register", call -> {
            String account = call.get("username");
            String password = call.get("password");
            if (password == null || password.isEmpty() || !password.equals(call.get("confirmPassword"))) return json("state", -2);
            if (AccountApi.findAccount(store, account) != null) return json("state", 0);
            if (!useCode(store, account, "REGISTER")) return json("state", -3);
            boolean mail = account.contains("@");
            JSONObject user = store.insert("users", json("clanId", 1, "username", account,
                    "mobile", mail ? "" : account, "email", mail ? account : "", "password", password,
                    "name", mail ? account.substring(0, account.indexOf('@')) : account, "realName", "", "gender", "",
                    "photo", "", "qqNumber", "", "sites", "", "address", "", "description", ""));
            user.put("userCode", String.valueOf(100000 + user.getIntValue("id")));
            return json("state", 1);
        });

        // 找回密码: 1 ok, 2 no such account, 0 the passwords differ, -3 no checked FINDPASSWORD code
        server.on("/1/customer/reset/password", call -> {
            JSONObject user = AccountApi.findAccount(store, call.get("username"));
            if (user == null) return json("state", 2);
            String password = call.get("password");
            if (password == null || password.isEmpty() || !password.equals(call.get("confirmPassword"))) return json("state", 0);
            if (!useCode(store, call.get("username"), "FINDPASSWORD")) return json("state", -3);
            user.put("password", password);
            return json("state", 1);
        });

        // 修改密码: 1 ok, -1 wrong old password, 0 mismatch, 2 no such user, -2 same as the old one
        server.on("/1/customer/mdy/password", call -> {
            JSONObject user = AccountApi.findAccount(store, call.get("username"));
            if (user == null) return json("state", 2);
            if (!user.getString("password").equals(call.get("oldPassword"))) return json("state", -1);
            String password = call.get("password");
            if (!password.equals(call.get("confirmPassword"))) return json("state", 0);
            if (password.equals(call.get("oldPassword"))) return json("state", -2);
            user.put("password", password);
            return json("state", 1);
        });

        // 绑定的手机: the number, or text ending in 未绑定
        server.on("/1/customer/showBindingMobile", call -> {
            JSONObject user = store.find("users", "id", call.get("userId"));
            String mobile = user == null ? null : user.getString("mobile");
            return json("result", mobile == null || mobile.isEmpty() ? "手机号未绑定" : mobile);
        });

        // 绑定手机: 1 ok, 2 no such user, -1 wrong password, 0 the number is another account's, -3 no checked BIND code
        server.on("/1/customer/bind/mobile", call -> {
            JSONObject user = store.find("users", "id", call.get("userId"));
            if (user == null) return json("state", 2);
            if (!user.getString("password").equals(call.get("password"))) return json("state", -1);
            String mobile = call.get("mobile");
            JSONObject owner = AccountApi.findAccount(store, mobile);
            if (owner != null && owner != user) return json("state", 0);
            if (!useCode(store, mobile, "BIND")) return json("state", -3);
            user.put("mobile", mobile);
            return json("state", 1);
        });

        // 隐私设置 (app screen; secret.do is the web page of one record): one attribute of all the user's records in the clan tree shown as 保密 (clanSecrets)
        server.on("/3/clandetail/setting/updSecret.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null || call.get("attribute") == null) return json("state", false);
            List<JSONObject> details = store.findAll("clanDetails", "customerId", user.get("id"));
            for (JSONObject detail : details) {
                JSONObject secret = store.find("clanSecrets", "detailId", detail.get("id"));
                if (secret == null) secret = store.insert("clanSecrets", json("detailId", detail.get("id")));
                secret.put(call.get("attribute"), Boolean.parseBoolean(call.get("secrecy")));
            }
            return json("state", !details.isEmpty());
        });

        // 扫码展示样式: "0" default, "1" personal, "-1" no such user
        server.on("/1/customer/findDisplayStyle.do", call -> {
            JSONObject user = store.find("users", "id", call.get("customerId"));
            if (user == null) return json("state", "-1");
            String style = user.getString("displayStyle");
            return json("state", style == null ? "0" : style);
        });

        // 修改展示样式: "0" saved, "1" not a style, "-1" no such user
        server.on("/1/customer/updDisplayStyle.do", call -> {
            JSONObject user = store.find("users", "id", call.get("customerId"));
            if (user == null) return json("state", "-1");
            String style = call.get("style");
            if (!"0".equals(style) && !"1".equals(style)) return json("state", "1");
            user.put("displayStyle", style);
            return json("state", "0");
        });

        // 个人资料 (a member seen by uid): friendship, the scan display style (true for the default, false
        // for the personal page) and the member's content grid; "-1" no such member
        server.on("/1/company/getCompany.do", call -> {
            JSONObject user = store.find("users", "id", call.get("targetId"));
            if (user == null) return json("state", "-1");
            JSONArray grid = new JSONArray();
            String[] names = {"族谱", "功德指数", "文章", "家族动态", "商城", "店铺"};
            for (int i = 0; i < names.length; i++) grid.add(json("id", String.valueOf(i + 1), "name", names[i]));
            return json("state", "1", "result", json("name", user.getString("name"), "photo", user.getString("photo"),
                    "address", user.getString("address"), "description", user.getString("description"),
                    "isFriend", String.valueOf(ChatApi.friendship(store, call.get("uid"), call.get("targetId")) != null),
                    "displayStyle", !"1".equals(user.getString("displayStyle")), "parameter", grid));
        });

        // 名片: 0 when the token is no user's, -1 no such user
        server.on("/1/company/get", call -> {
            if (Api.userByToken(store, call.get("token")) == null) return json("state", 0);
            JSONObject user = store.find("users", "id", call.get("targetId"));
            if (user == null) return json("state", -1);
            JSONArray companys = new JSONArray();
            for (JSONObject company : store.findAll("companys", "accountId", user.get("id"))) {
                companys.add(json("companyName", company.getString("companyName"), "dutys", company.get("dutys")));
            }
            return json("state", 1, "result", json("name", user.getString("name"), "gender", user.getString("gender"),
                    "photo", user.getString("photo"), "mobile", user.getString("mobile"), "address", user.getString("address"),
                    "sites", user.getString("sites"), "description", user.getString("description"),
                    "friend", ChatApi.friendship(store, call.get("uid"), call.get("targetId")) != null, "companys", companys));
        });

        // 检查更新 and the APK itself, from the "apk" table
        server.on("/1/clanApp/get/version.do", call -> {
            JSONObject apk = store.find("apk", "apkName", call.get("apkName"));
            return apk == null ? json("versionCode", 0) : json("versionCode", apk.getIntValue("versionCode"), "versionName", apk.getString("versionName"));
        });
        server.on("/cn_xc_protal/clanApp/get/apk.do", call -> {
            JSONObject apk = store.find("apk", "apkName", call.get("apkName"));
            return apk == null ? new byte[0] : apk.getString("content").getBytes("UTF-8");
        });
    }

    /** Keeps a new code for the account (replacing an earlier one) and "delivers" it on the console; null when the mark refuses the account. */
    private static String sendCode(Store store, String account, String mark, String how) {
        if (account == null || account.isEmpty()) return null;
        boolean exists = AccountApi.findAccount(store, account) != null;
        if (("REGISTER".equals(mark) || "BIND".equals(mark)) == exists) return null;
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        store.table("codes").removeAll(store.findAll("codes", "account", account));
        store.insert("codes", json("account", account, "mark", mark, "code", code, "checked", false));
        System.out.println("[" + how + "] " + account + ": 验证码 " + code);
        return code;
    }

    /** Uses up a checked code of that mark for the account. */
    private static boolean useCode(Store store, String account, String mark) {
        JSONObject sent = store.find("codes", "account", account);
        if (sent == null || !mark.equals(sent.getString("mark")) || !sent.getBooleanValue("checked")) return false;
        store.table("codes").remove(sent);
        return true;
    }
}
