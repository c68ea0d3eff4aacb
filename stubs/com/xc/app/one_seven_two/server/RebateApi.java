/*
 * Registers the referral-earnings and cash-out handlers on the backend server, all working on the
 * in-memory store. A referrals row links a userId to the topUserId who brought that user in, and
 * the handlers walk that link three levels down. Rebates rows carry money and a fromUserId. A
 * rebate with status 1 counts as withdrawable, and addWithdrawCash turns those rebates to status 3
 * and records one cashOuts row; a second request in the same calendar month is refused. Row times
 * come from date(), so seed rows given as daysAgo stay relative to the current clock.
 */
package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: referral earnings and cash-out (service 4 app/show/*; service 1 QR and payment-password calls; the mall withdrawDeposit calls). */
class RebateApi {
    /** 可提现金额满这个数才能申请提现 */
    static final double MIN_CASH_OUT = 10;

    static void register(BackendServer server) {
        Store store = server.store;

        // 用户关联: this month's rebates, the withdrawable amount and three levels of referred users
        server.on("/4/app/show/userRebate", call -> {
            int userId = call.getInt("userId");
            List<JSONObject> one = referred(store, userId);
            List<JSONObject> two = new ArrayList<>();
            for (JSONObject r : one) two.addAll(referred(store, r.getIntValue("userId")));
            List<JSONObject> three = new ArrayList<>();
            for (JSONObject r : two) three.addAll(referred(store, r.getIntValue("userId")));
            double thisMonth = 0;
            for (JSONObject r : store.findAll("rebates", "userId", userId)) {
                if (thisMonth(date(r))) thisMonth += r.getDoubleValue("money");
            }
            JSONObject user = store.find("users", "id", userId);
            return json("userId", userId, "userName", user == null ? null : user.getString("name"),
                    "resultMoney", thisMonth, "isOkMoney", withdrawable(store, userId),
                    "oneUsers", levelRows(store, userId, one), "twoUsers", levelRows(store, userId, two),
                    "threeUsers", levelRows(store, userId, three));
        });

        // 关联用户详情: the rebates a referred user earned for this user, and (flag) the users below them
        server.on("/4/app/show/historyUserRebate", call -> {
            int userId = call.getInt("userId");
            int clicked = call.getInt("clickUserId");
            JSONObject clickedUser = store.find("users", "id", clicked);
            JSONObject referral = store.find("referrals", "userId", clicked);
            JSONArray goods = new JSONArray();
            for (JSONObject r : store.findAll("rebates", "userId", userId)) {
                if (r.getIntValue("fromUserId") != clicked) continue;
                goods.add(json("consumeDate", date(r), "goodsName", r.getString("goodsName"),
                        "percentage", r.getDoubleValue("money"), "status", r.getIntValue("status")));
            }
            JSONArray lower = new JSONArray();
            if ("true".equals(call.get("flag"))) {
                for (JSONObject r : referred(store, clicked)) {
                    JSONObject u = store.find("users", "id", r.getIntValue("userId"));
                    lower.add(json("userId", u.getIntValue("id"), "userName", u.getString("name"), "imgUrl", u.getString("photo"),
                            "countMoney", earnedFrom(store, userId, u.getIntValue("id")), "date", date(r),
                            "topUserName", clickedUser.getString("name")));
                }
            }
            return json("clickUserId", clicked, "clickUserName", clickedUser == null ? null : clickedUser.getString("name"),
                    "topuserId", call.getInt("topUserId"), "topUserName", call.get("topUserName"),
                    "relevanceDate", referral == null ? 0 : date(referral), "threeGoodsDetails", goods, "lowerLevelUser", lower);
        });

        // 收益: flag=false this month's accumulating rebates and whether the month's task is done
        // (a referred user bought something); flag=true the withdrawable rebates and whether they
        // reach the minimum
        server.on("/4/app/show/isOkUserRebate", call -> {
            int userId = call.getInt("userId");
            boolean cashOut = "true".equals(call.get("flag"));
            double money = 0;
            Map<Integer, Double> from = new LinkedHashMap<>();
            for (JSONObject r : store.findAll("rebates", "userId", userId)) {
                if (cashOut ? r.getIntValue("status") != 1 : !thisMonth(date(r))) continue;
                money += r.getDoubleValue("money");
                from.merge(r.getIntValue("fromUserId"), r.getDoubleValue("money"), Double::sum);
            }
            JSONArray lower = new JSONArray();
            for (int id : from.keySet()) {
                JSONObject u = store.find("users", "id", id);
                JSONObject referral = store.find("referrals", "userId", id);
                lower.add(json("resultUserId", id, "userName", u.getString("name"), "imgUrl", u.getString("photo"),
                        "countMoney", from.get(id), "relevanceDate", date(referral)));
            }
            return json("isOk", !cashOut && money > 0, "isOkMoney", money,
                    "withdrawDeposit", money >= MIN_CASH_OUT, "explain", "可提现金额满" + (int) MIN_CASH_OUT + "元才能申请提现",
                    "LowerLevelUser", lower);
        });

        // 收款信息: "0" when none was uploaded
        server.on("/1/customer/findUserQECode.do", call -> {
            JSONObject payee = store.find("payees", "userId", call.get("customerId"));
            if (payee == null) return json("state", "0");
            return json("state", "1", "result", json("qrCode", payee.getString("qrCode"), "realName", payee.getString("realName")));
        });

        // 验证支付密码 (MD5): "0" when wrong, "-1" for a token that is not the user's
        server.on("/1/customer/verificationPwd.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null || user.getIntValue("id") != call.getInt("customerId")) return json("state", "-1");
            JSONObject payee = store.find("payees", "userId", user.getIntValue("id"));
            return json("state", payee != null && payee.getString("payPassword").equals(call.get("payPassword")) ? "1" : "0");
        });

        // 上传/修改收款信息: with oldPayPassword a password change ("0" when the old one is wrong);
        // otherwise the payee QR code, and with realName the first upload of name and password
        server.on("/1/customer/addUserQRCodeInfo.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null || user.getIntValue("id") != call.getInt("customerId")) return json("state", "-1");
            JSONObject payee = store.find("payees", "userId", user.getIntValue("id"));
            if (call.get("oldPayPassword") != null) {
                if (payee == null || !call.get("oldPayPassword").equals(payee.getString("payPassword"))) return json("state", "0");
                payee.put("payPassword", call.get("payPassword"));
                return json("state", "1");
            }
            String qrCode = call.get("qrCode");
            if (qrCode == null || qrCode.isEmpty() || payee == null && call.get("realName") == null) return json("state", "-2");
            if (payee == null) payee = store.insert("payees", json("userId", user.getIntValue("id")));
            String path = Api.newToken() + "_qrcode.png";
            store.insert("images", json("path", path, "bytes", Base64.getMimeDecoder().decode(qrCode)));
            payee.put("qrCode", path);
            if (call.get("realName") != null) {
                payee.put("realName", call.get("realName"));
                payee.put("payPassword", call.get("payPassword"));
            }
            return json("state", "1");
        });

        // 商城提现: one request a month
        server.on("/cn_xc_mall/withdrawDeposit/isWithdrawDeposit", call ->
                requestThisMonth(store, call.getInt("userId")) ? "fail" : "success");

        server.on("/cn_xc_mall/withdrawDeposit/addWithdrawCash", call -> {
            int userId = call.getInt("userId");
            if (requestThisMonth(store, userId)) return "fail";
            double money = withdrawable(store, userId);
            if (money <= 0) return "fail";
            // the withdrawable rebates go into the request
            for (JSONObject r : store.findAll("rebates", "userId", userId)) {
                if (r.getIntValue("status") == 1) r.put("status", 3);
            }
            store.insert("cashOuts", json("userId", userId, "clanId", call.get("clanId"), "money", money,
                    "date", System.currentTimeMillis(), "state", 0, "cause", ""));
            return "success";
        });

        // 提现记录: newest first
        server.on("/cn_xc_mall/withdrawDeposit/getWithdrawCashByUserId", call -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : store.findAll("cashOuts", "userId", call.get("userId"))) {
                result.add(0, json("wdDate", date(c), "state", c.getIntValue("state"), "cause", c.getString("cause")));
            }
            return json("result", result);
        });
    }

    /** The referrals of the users this user brought in. */
    private static List<JSONObject> referred(Store store, int userId) {
        return store.findAll("referrals", "topUserId", userId);
    }

    private static JSONArray levelRows(Store store, int userId, List<JSONObject> referrals) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : referrals) {
            JSONObject u = store.find("users", "id", r.getIntValue("userId"));
            JSONObject top = store.find("users", "id", r.getIntValue("topUserId"));
            rows.add(json("resultUserId", u.getIntValue("id"), "userName", u.getString("name"), "imgUrl", u.getString("photo"),
                    "countMoney", earnedFrom(store, userId, u.getIntValue("id")), "relevanceDate", date(r),
                    "topUserId", top.getIntValue("id"), "topUserName", top.getString("name")));
        }
        return rows;
    }

    /** What this user earned from another user's purchases. */
    private static double earnedFrom(Store store, int userId, int fromUserId) {
        double sum = 0;
        for (JSONObject r : store.findAll("rebates", "userId", userId)) {
            if (r.getIntValue("fromUserId") == fromUserId) {
                sum += r.getDoubleValue("money");
            }
        }
        return sum;
    }

    private static double withdrawable(Store store, int userId) {
        double sum = 0;
        for (JSONObject r : store.findAll("rebates", "userId", userId)) {
            if (r.getIntValue("status") == 1) sum += r.getDoubleValue("money");
        }
        return sum;
    }

    private static boolean requestThisMonth(Store store, int userId) {
        for (JSONObject c : store.findAll("cashOuts", "userId", userId)) {
            if (thisMonth(date(c))) return true;
        }
        return false;
    }

    /** A row's time in ms: its "date", or (seed rows) "daysAgo" days before now. */
    private static long date(JSONObject row) {
        if (row.containsKey("date")) return row.getLongValue("date");
        return System.currentTimeMillis() - row.getLongValue("daysAgo") * 24L * 3600 * 1000;
    }

    private static boolean thisMonth(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.MONTH) == then.get(Calendar.MONTH);
    }
}
