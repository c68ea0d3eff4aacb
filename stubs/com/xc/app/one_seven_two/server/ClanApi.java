/*
 * Registers handlers on a BackendServer for a clan's family tree (members by generation, spouses,
 * per-field privacy flags), its circle posts and its activities, all reading and changing records
 * in the server's shared Store through find, findAll and insert. The JSON handlers build their
 * replies with Api.json, while the form handlers return HTML built by page(), whose GET submission
 * goes to the matching save handler, which checks canEdit (the member's own user or a founder
 * listed in clanFounders) and answers with a done() page. New members come from member() with
 * empty defaults, children are found by parentId and spouses by detailId. Member and post lists
 * are cut into pages of PAGE_SIZE, sorted by generation then id, or by id newest first.
 */
package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/** Part of the backend stand-in: the clan: family tree, members, clan circle and activities (service 3 clandetail/*, spouse/*; service 4 clan circle; service 1 activity/*). */
class ClanApi {
    static final int PAGE_SIZE = 10;
    static final String[] SECRETS = {"name", "gender", "birthday", "dead", "mobile", "seniority", "algebra", "befores", "banBei", "address", "description"};

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("/cn_xc_genealogy/bgo/clan/loadImages.do", call -> Api.image(store, call.get("imagePath")));

        // 电子谱: the clan's members by generation (0 = no limit) and name, a page at a time;
        // state 3 when the clan has no tree yet, 2 when there are no more pages
        server.on("/3/clandetail/clanMap.do", call -> {
            List<JSONObject> all = store.findAll("clanDetails", "clanId", call.get("clanId"));
            if (all.isEmpty()) return json("state", "3");
            int start = call.getInt("startDai"), end = call.getInt("endDai");
            String where = call.get("where") == null ? "" : call.get("where");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject d : all) {
                int dai = d.getIntValue("algebra");
                if ((start == 0 || dai >= start) && (end == 0 || dai <= end) && d.getString("name").contains(where)) found.add(d);
            }
            found.sort((a, b) -> a.getIntValue("algebra") != b.getIntValue("algebra")
                    ? a.getIntValue("algebra") - b.getIntValue("algebra") : a.getIntValue("id") - b.getIntValue("id"));
            int page = Math.max(1, call.getInt("pageIndex"));
            int from = Math.min((page - 1) * PAGE_SIZE, found.size());
            if (page > 1 && from == found.size()) return json("state", "2");
            JSONArray data = new JSONArray();
            for (JSONObject d : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
                data.add(json("id", d.getIntValue("id"), "customerId", d.getIntValue("customerId"), "name", d.getString("name"),
                        "photo", d.getString("photo"), "description", d.getString("description")));
            }
            return json("state", "1", "data", data);
        });

        // 族人详情: the member with privacy settings, parents, spouses, children and siblings
        server.on("/3/clandetail/onlyMap.do", call -> {
            JSONObject d = store.find("clanDetails", "id", call.get("detailId"));
            if (d == null) return json();
            JSONObject user = Api.userByToken(store, call.get("token"));
            JSONObject parent = store.find("clanDetails", "id", d.get("parentId"));
            JSONObject detail = new JSONObject(d);
            detail.put("customerId", d.getIntValue("customerId") == 0 ? "null" : d.getString("customerId"));
            JSONObject secret = new JSONObject();
            JSONObject stored = store.find("clanSecrets", "detailId", d.get("id"));
            for (String key : SECRETS) secret.put(key, stored != null && stored.getBooleanValue(key));
            JSONArray siblings = new JSONArray();
            if (parent != null) {
                for (JSONObject s : children(store, parent)) {
                    if (s.getIntValue("id") != d.getIntValue("id")) siblings.add(relative(s, "男".equals(s.getString("gender")) ? "兄弟" : "姐妹"));
                }
            }
            JSONArray kids = new JSONArray();
            for (JSONObject c : children(store, d)) kids.add(relative(c, "男".equals(c.getString("gender")) ? "儿子" : "女儿"));
            return json("clanDetail", detail, "secret", secret,
                    "isFounders", user != null && isFounder(store, user, d.getString("clanId")),
                    "incrementMap", new JSONArray(),
                    "parent", parent == null ? null : json("id", parent.getIntValue("id"), "name", parent.getString("name"),
                            "photo", parent.getString("photo"), "description", parent.getString("description")),
                    "parent_detailSpouses", spouses(store, parent, "母亲"),
                    "detailSpouses", spouses(store, d, "配偶"),
                    "clanDetails", kids, "parent_clanDetails", siblings);
        });

        // 修改资料: "1" when the member was updated, "0" otherwise
        server.on("/3/clandetail/updDetail.do", call -> {
            JSONObject data = JSON.parseObject(call.get("data"));
            JSONObject d = store.find("clanDetails", "id", data.getString("id"));
            if (d == null) return "0";
            for (String key : new String[]{"name", "gender", "birthday", "mobile", "seniority"}) d.put(key, data.getString(key));
            d.put("banBei", data.getString("banbei"));
            d.put("dead", "1".equals(data.getString("dead")));
            d.put("befores", "1".equals(data.getString("befores")));
            return "1";
        });

        // 修改单项: description, address / currentAddress ("address_lng_lat") or photo (imgBase)
        server.on("/3/clandetail/updByProperty.do", call -> {
            JSONObject d = store.find("clanDetails", "id", call.get("id"));
            if (d == null) return "0";
            String property = call.get("property"), value = call.get("value");
            if ("description".equals(property)) {
                d.put("description", value);
            } else if ("address".equals(property) || "currentAddress".equals(property)) {
                int lat = value.lastIndexOf('_'), lng = value.lastIndexOf('_', lat - 1);
                String prefix = "address".equals(property) ? "a_" : "c_";
                d.put(property, value.substring(0, lng));
                d.put(prefix + "longitude", value.substring(lng + 1, lat));
                d.put(prefix + "latitude", value.substring(lat + 1));
            } else if ("photo".equals(property)) {
                String url = Api.saveImage(store, "clan" + d.get("id") + ".jpg", Base64.getMimeDecoder().decode(call.get("imgBase")));
                d.put("photo", url.substring(url.indexOf("imagePath=") + 10));
            } else {
                return "0";
            }
            return "1";
        });

        // 添加族人 (AddClanNodeActivity): the highest generation in the clan, and a new member
        server.on("/3/findMaxDai.do", call -> {
            int max = 0;
            for (JSONObject d : store.findAll("clanDetails", "clanId", call.get("clan_id"))) max = Math.max(max, d.getIntValue("algebra"));
            return json("max_dai", max);
        });
        server.on("/3/saveClanDetailL.do", call -> {
            String name = call.get("detail_name");
            if (name == null || name.trim().isEmpty() || store.find("clans", "id", call.get("clan_id")) == null) return json("success", false);
            store.insert("clanDetails", member(call.get("clan_id"), 0, name.trim(), "1".equals(call.get("detail_sex")) ? "男" : "女",
                    call.getInt("detail_dai")));
            return json("success", true);
        });

        // 网页: adding a child, a spouse, editing a spouse, privacy settings, the editing register,
        // creating the register (forms whose answers are saved by the *save.do pages)
        server.on("/3/clandetail/add/detail.do", call -> page("添加族人", "/3/clandetail/add/save.do",
                json("superiorId", call.get("superiorId"), "token", call.get("token")), "name", "姓名", "", "gender", "性别(男/女)", "男"));
        server.on("/3/clandetail/add/save.do", call -> {
            JSONObject parent = store.find("clanDetails", "id", call.get("superiorId"));
            if (parent == null || !canEdit(store, call.get("token"), parent) || blank(call.get("name"))) return done("添加失败");
            store.insert("clanDetails", member(parent.getString("clanId"), parent.getIntValue("id"), call.get("name").trim(),
                    "女".equals(call.get("gender")) ? "女" : "男", parent.getIntValue("algebra") + 1));
            return done("添加成功");
        });
        server.on("/3/spouse/addSpouses.do", call -> page("添加配偶", "/3/spouse/save.do",
                json("detailId", call.get("detailId"), "token", call.get("token")), "name", "姓名", "", "description", "简介", ""));
        server.on("/3/spouse/save.do", call -> {
            JSONObject d = store.find("clanDetails", "id", call.get("detailId"));
            if (d == null || !canEdit(store, call.get("token"), d) || blank(call.get("name"))) return done("添加失败");
            store.insert("spouses", json("detailId", d.getIntValue("id"), "name", call.get("name").trim(), "photo", "",
                    "description", call.get("description") == null ? "" : call.get("description")));
            return done("添加成功");
        });
        server.on("/3/spouse/edit.do", call -> {
            JSONObject s = store.find("spouses", "id", call.get("spouseId"));
            if (s == null) return done("没有此人");
            return page("配偶信息", "/3/spouse/update.do", json("spouseId", call.get("spouseId"), "token", call.get("token")),
                    "name", "姓名", s.getString("name"), "description", "简介", s.getString("description"));
        });
        server.on("/3/spouse/update.do", call -> {
            JSONObject s = store.find("spouses", "id", call.get("spouseId"));
            JSONObject d = s == null ? null : store.find("clanDetails", "id", s.get("detailId"));
            if (d == null || !canEdit(store, call.get("token"), d) || blank(call.get("name"))) return done("修改失败");
            s.put("name", call.get("name").trim());
            s.put("description", call.get("description"));
            return done("修改成功");
        });
        server.on("/3/clandetail/setting/secret.do", call -> {
            JSONObject stored = store.find("clanSecrets", "detailId", call.get("detailId"));
            List<Object> fields = new ArrayList<>();
            for (String key : SECRETS) {
                fields.add(key);
                fields.add(key + " 保密(是/否)");
                fields.add(stored != null && stored.getBooleanValue(key) ? "是" : "否");
            }
            return page("隐私设置", "/3/clandetail/setting/saveSecret.do",
                    json("detailId", call.get("detailId"), "token", call.get("token")), fields.toArray());
        });
        server.on("/3/clandetail/setting/saveSecret.do", call -> {
            JSONObject d = store.find("clanDetails", "id", call.get("detailId"));
            if (d == null || !canEdit(store, call.get("token"), d)) return done("保存失败");
            JSONObject stored = store.find("clanSecrets", "detailId", d.get("id"));
            if (stored == null) stored = store.insert("clanSecrets", json("detailId", d.getIntValue("id")));
            for (String key : SECRETS) stored.put(key, "是".equals(call.get(key)));
            return done("保存成功");
        });
        server.on("/3/editingclandetail/genealogyType.do", call -> {
            StringBuilder html = new StringBuilder("<html><body><h3>编修谱</h3>");
            List<JSONObject> all = new ArrayList<>(store.findAll("clanDetails", "clanId", call.get("clanId")));
            all.sort((a, b) -> a.getIntValue("algebra") - b.getIntValue("algebra"));
            for (JSONObject d : all) html.append("<p>第").append(d.getIntValue("algebra")).append("代 ").append(d.getString("name")).append("</p>");
            return html.append("</body></html>").toString();
        });
        server.on("/3/clandetail/webpage/create.do", call -> page("创建电子谱", "/3/clandetail/webpage/save.do",
                json("clanId", call.get("clanId"), "token", call.get("token")), "name", "始祖姓名", "", "algebra", "代数", "1"));
        server.on("/3/clandetail/webpage/save.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null || blank(call.get("name")) || !store.findAll("clanDetails", "clanId", call.get("clanId")).isEmpty()) return done("创建失败");
            store.insert("clanDetails", member(call.get("clanId"), 0, call.get("name").trim(), "男", call.getInt("algebra")));
            return done("创建成功");
        });

        // 家族动态: a page of the clan's posts (or one member's, isMine), newest first
        server.on("/4/findClanCircleList", call -> {
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : store.findAll("circles", "clanId", call.get("clan_id"))) {
                if (!"true".equals(call.get("isMine")) || p.getString("uid").equals(call.get("uid"))) posts.add(p);
            }
            posts.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            int from = Math.min(Math.max(0, call.getInt("pageIndex") - 1) * PAGE_SIZE, posts.size());
            JSONArray result = new JSONArray();
            for (JSONObject p : posts.subList(from, Math.min(from + PAGE_SIZE, posts.size()))) {
                JSONObject author = store.find("users", "id", p.get("uid"));
                result.add(json("nickname", author == null ? "" : author.getString("name"), "photo", author == null ? "" : author.getString("photo"),
                        "content", p.getString("content"), "imgList", p.getString("imgList"), "createTime", p.getString("createTime")));
            }
            return json("state", !result.isEmpty(), "result", result);
        });
        server.on("/4/addCircle", call -> {
            if (store.find("users", "id", call.get("uid")) == null || blank(call.get("content"))) return json("state", false);
            List<String> urls = new ArrayList<>();
            JSONArray imgs = JSON.parseArray(call.get("imgList"));
            for (int i = 0; imgs != null && i < imgs.size(); i++) {
                urls.add(Api.saveImage(store, "circle.jpg", Base64.getMimeDecoder().decode(imgs.getJSONObject(i).getString("img"))));
            }
            store.insert("circles", json("clanId", call.getInt("clan_id"), "uid", call.getInt("uid"), "content", call.get("content"),
                    "imgList", String.join(",", urls), "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return json("state", true);
        });

        // 活动: create (state "1", "0" failed, "-1" bad token), the clan's activities, and the
        // members ranked by the activities they take part in
        server.on("/1/activity/create", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", "-1");
            JSONObject a = JSON.parseObject(call.get("activityJsonStr"));
            try {
                if (blank(a.getString("title")) || blank(a.getString("content")) || date(a.getString("endTime")).before(date(a.getString("startTime")))) {
                    return json("state", "0");
                }
            } catch (ParseException e) {
                return json("state", "0");
            }
            JSONArray members = new JSONArray();
            for (String id : call.get("customerIds") == null ? new String[0] : call.get("customerIds").split(",")) {
                if (store.find("users", "id", id) != null && !members.contains(Integer.valueOf(id))) members.add(Integer.valueOf(id));
            }
            store.insert("activities", json("clanId", user.getIntValue("clanId"), "creatorId", user.getIntValue("id"), "title", a.getString("title"),
                    "content", a.getString("content"), "startTime", a.getString("startTime"), "endTime", a.getString("endTime"), "members", members));
            return json("state", "1");
        });
        server.on("/1/activity/list", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", "-1");
            List<JSONObject> all = new ArrayList<>(store.findAll("activities", "clanId", user.get("clanId")));
            all.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            Date today = date(new SimpleDateFormat("yyyy-M-d").format(new Date()));
            JSONArray result = new JSONArray();
            for (JSONObject a : all) {
                result.add(json("title", a.getString("title"), "colse", date(a.getString("endTime")).before(today), "content", a.getString("content"),
                        "startTime", a.getString("startTime"), "endTime", a.getString("endTime"), "count", a.getJSONArray("members").size() + 1));
            }
            return json("state", "1", "result", result);
        });
        server.on("/1/activity/ranking", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", "-1");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : store.findAll("users", "clanId", user.get("clanId"))) {
                int count = 0;
                for (JSONObject a : store.findAll("activities", "clanId", user.get("clanId"))) {
                    if (a.getIntValue("creatorId") == u.getIntValue("id") || a.getJSONArray("members").contains(u.getIntValue("id"))) count++;
                }
                String photo = u.getString("photo");
                if (count > 0) rows.add(json("realName", blank(u.getString("realName")) ? u.getString("name") : u.getString("realName"),
                        "count", count, "thumbnailPhoto", photo.substring(photo.indexOf("imagePath=") + 10)));
            }
            rows.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("rownum", i + 1);
            return json("state", "1", "result", rows);
        });
    }

    static JSONObject member(String clanId, int parentId, String name, String gender, int algebra) {
        return json("clanId", Integer.valueOf(clanId), "parentId", parentId, "customerId", 0, "name", name, "gender", gender,
                "algebra", algebra, "dead", false, "befores", false, "birthday", "", "mobile", "", "seniority", "", "banBei", "",
                "photo", "", "description", "", "address", "", "a_longitude", "", "a_latitude", "",
                "currentAddress", "", "c_longitude", "", "c_latitude", "");
    }

    static List<JSONObject> children(Store store, JSONObject d) {
        return store.findAll("clanDetails", "parentId", d.get("id"));
    }

    static JSONObject relative(JSONObject d, String tree) {
        return json("id", d.getIntValue("id"), "photo", d.getString("photo"), "tree", tree, "name", d.getString("name"),
                "description", d.getString("description"));
    }

    static JSONArray spouses(Store store, JSONObject d, String tree) {
        JSONArray list = new JSONArray();
        if (d == null) return list;
        for (JSONObject s : store.findAll("spouses", "detailId", d.get("id"))) {
            list.add(json("id", s.getIntValue("id"), "photo", s.getString("photo"), "tree", tree, "name", s.getString("name"),
                    "description", s.getString("description")));
        }
        return list;
    }

    static boolean isFounder(Store store, JSONObject user, String clanId) {
        for (JSONObject f : store.findAll("clanFounders", "clanId", clanId)) {
            if (f.getIntValue("customerId") == user.getIntValue("id")) return true;
        }
        return false;
    }

    /** The member's own user, or the clan's founder, may change the member's record. */
    static boolean canEdit(Store store, String token, JSONObject d) {
        JSONObject user = Api.userByToken(store, token);
        return user != null && (d.getIntValue("customerId") == user.getIntValue("id") || isFounder(store, user, d.getString("clanId")));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Date date(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-M-d").parse(text);
    }

    /** A web page with a form: hidden values, then (name, label, value) triples for the fields. */
    static String page(String title, String action, JSONObject hidden, Object... fields) {
        StringBuilder html = new StringBuilder("<html><body><h3>").append(title).append("</h3><form method=\"get\" action=\"").append(action).append("\">");
        for (String key : hidden.keySet()) html.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(hidden.get(key)).append("\">");
        for (int i = 0; i < fields.length; i += 3) {
            html.append("<p>").append(fields[i + 1]).append(" <input name=\"").append(fields[i]).append("\" value=\"").append(fields[i + 2]).append("\"></p>");
        }
        return html.append("<input type=\"submit\" value=\"提交\"></form></body></html>").toString();
    }

    static String done(String message) {
        return "<html><body><p>" + message + "</p><a href=\"https://closefund.com\">返回</a></body></html>";
    }
}
