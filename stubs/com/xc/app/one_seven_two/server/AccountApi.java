package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSONObject;

/** Part of the backend stand-in: accounts (service 1, customer/*). */
class AccountApi {

    static void register(BackendServer server) {
        Store store = server.store;

        // 登录: state 1 with a new token, -1 for an unknown account or a wrong password
        server.on("/1/customer/login", call -> {
            JSONObject user = findAccount(store, call.get("username"));
            if (user == null || !user.getString("password").equals(call.get("password"))) return json("state", -1);
            user.put("token", Api.newToken());
            user.put("mac", call.get("mac"));
            return json("state", 1, "key", user.getString("token"), "customerId", user.getIntValue("id"),
                    "name", user.getString("name"), "photo", user.getString("photo"));
        });

        // 用户信息: state -3 when the token is no longer the user's
        server.on("/1/customer/get/customerInfo", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", -3);
            return json("state", 1, "id", user.getIntValue("id"), "userCode", user.getString("userCode"),
                    "name", user.getString("name"), "realName", user.getString("realName"), "gender", user.getString("gender"),
                    "photo", user.getString("photo"), "mobile", user.getString("mobile"), "email", user.getString("email"),
                    "qqNumber", user.getString("qqNumber"), "sites", user.getString("sites"),
                    "address", user.getString("address"), "description", user.getString("description"));
        });

        // 更新token: -2 when the token fails the check
        server.on("/1/customer/update/token", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", -2);
            user.put("token", Api.newToken());
            return json("state", 1, "key", user.getString("token"));
        });

        // 商城: whether the user has bought goods (the "me" tab's QR code then shows as long-term valid)
        server.on("/cn_xc_mall/web/app/show/isBuyGoods", call -> {
            JSONObject user = store.find("users", "id", call.get("userId"));
            return user != null && user.getBooleanValue("boughtGoods") ? "success" : "fail";
        });

        // 族通: whether the user's details are still to be filled in (no real name)
        server.on("/1/customer/check/userInfo", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", -2);
            String realName = user.getString("realName");
            return json("state", 1, "isNull", realName == null || realName.isEmpty());
        });
    }

    static JSONObject findAccount(Store store, String account) {
        for (String key : new String[]{"username", "mobile", "email"}) {
            JSONObject user = store.find("users", key, account);
            if (user != null) return user;
        }
        return null;
    }
}
