package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Part of the backend stand-in: stores, the clan map, business cards and work units (service 3 clanMap/*; service 1 company/*). */
class StoreApi {
    static final String[] PICTURES = {"picture_one", "picture_two", "picture_three", "picture_four", "picture_five",
            "picture_six", "picture_seven", "picture_eight", "picture_nine"};

    static void register(BackendServer server) {
        Store store = server.store;

        // 店铺类型
        server.on("/3/clanMap/findByAll.do", call -> {
            List<JSONObject> types = store.findAll("storeTypes", "clanId", call.get("clanId"));
            return json("state", !types.isEmpty(), "result", types);
        });

        // 附近店铺: the clan's stores within distance km of (lat, lng), of one type when given;
        // desc 2 nearest first, otherwise newest first
        server.on("/3/clanMap/findClanMap.do", call -> nearby(store, call, call.get("type"), null));
        // 按名称搜索: the same, for stores whose name holds the text sent as type
        server.on("/3/clanMap/findClanMapByName.do", call -> nearby(store, call, null, call.get("type")));

        // 某人的店铺
        server.on("/3/clanMap/findClanMapById.do", call -> {
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject s : store.findAll("stores", "customerId", call.get("customerId"))) {
                if (String.valueOf(s.get("clanId")).equals(call.get("clan_id"))) result.add(summary(store, s));
            }
            return json("state", !result.isEmpty(), "result", result);
        });

        // 店铺详情
        server.on("/3/clanMap/findClanMapID.do", call -> {
            JSONObject s = store.find("stores", "id", call.get("id"));
            if (s == null) return json("state", false);
            JSONArray images = new JSONArray();
            for (Object img : s.getJSONArray("imgs")) images.add(json("img", img));
            return json("state", true, "store_name", s.get("store_name"), "store_type_id", s.get("store_type_id"),
                    "describes", s.get("describes"), "contacts", s.get("contacts"), "contact_phone", s.get("contact_phone"),
                    "address", s.get("address"), "latitude", s.get("lat"), "longitude", s.get("lng"),
                    "linkTitle", s.get("linkTitle"), "shopLink", s.get("shopLink"), "imageList", images);
        });

        // 上传店铺: token is the user's id; the pictures come as Base64 ("" for none)
        server.on("/3/clanMap/saveClanMap.do", call -> {
            if (store.find("users", "id", call.get("token")) == null) return json("state", false);
            JSONObject s = json("clanId", call.getInt("clan_id"), "customerId", call.getInt("token"), "imgs", new JSONArray());
            fill(store, s, call);
            s.put("store_type_id", call.getInt("store_type_id"));
            store.insert("stores", s);
            return json("state", true, "result", s.getIntValue("id"));
        });

        // 修改店铺: the owner's store; delImgPhoto lists removed pictures as "path_path_"
        server.on("/3/clanMap/updClanMap.do", call -> {
            JSONObject s = store.find("stores", "id", call.get("clanMapId"));
            if (s == null || !String.valueOf(s.get("customerId")).equals(call.get("token"))) return json("state", false);
            String deleted = call.get("delImgPhoto");
            if (deleted != null) {
                for (String path : deleted.split("_")) s.getJSONArray("imgs").remove(path);
            }
            fill(store, s, call);
            return json("state", true);
        });

        // 修改店铺地址
        server.on("/3/clanMap/updateClanMapByID.do", call -> {
            JSONObject s = store.find("stores", "id", call.get("map_id"));
            String address = call.get("address");
            if (s == null || address == null || address.isEmpty()) return json("state", false);
            s.put("address", address);
            s.put("lat", Double.parseDouble(call.get("lat")));
            s.put("lng", Double.parseDouble(call.get("lng")));
            return json("state", true);
        });

        // 地理编码 (the Baidu GeoCoder stand-in asks here): the position of the stored place or store
        // whose name or address is the longest one the typed address holds, in the given city
        server.on("/map/geocode", call -> {
            String address = call.get("address") == null ? "" : call.get("address").trim();
            String city = call.get("city") == null ? "" : call.get("city");
            JSONObject best = null;
            int bestLength = 0;
            // Only the stored places and stores are searched here, so an address that names none
            // of them gets an empty object. Baidu's geocoding service, by contrast, resolves
            // ordinary street addresses.
            List<JSONObject> candidates = new ArrayList<>(store.table("places"));
            candidates.addAll(store.table("stores"));
            for (JSONObject c : candidates) {
                if (!String.valueOf(c.getString("address")).contains(city)) continue;
                for (String key : new String[]{c.getString("name"), c.getString("store_name"), c.getString("address")}) {
                    if (key != null && !key.isEmpty() && address.contains(key) && key.length() > bestLength) {
                        best = c;
                        bestLength = key.length();
                    }
                }
            }
            if (best == null) return json();
            return json("lat", best.get("lat"), "lng", best.get("lng"), "address", address);
        });

        // 名片夹: one page (pageIndex from 1) of the cards the user has exchanged
        server.on("/1/company/get/cards", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", -1);
            List<JSONObject> cards = store.findAll("cards", "ownerId", user.get("id"));
            int size = call.getInt("pageSize");
            int from = Math.max(0, call.getInt("pageIndex") - 1) * size;
            if (from >= cards.size()) return json("state", 0);
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject card : cards.subList(from, Math.min(from + size, cards.size()))) {
                JSONObject person = store.find("users", "id", card.get("exchangePeopleId"));
                List<JSONObject> companys = store.findAll("companys", "accountId", person.get("id"));
                result.add(json("id", card.get("id"), "exchangePeopleId", person.get("id"), "realName", person.get("realName"),
                        "companyName", companys.isEmpty() ? "" : companys.get(0).get("companyName"),
                        "industryName", card.get("industryName"), "contactNumber", person.get("mobile"),
                        "thumbnailPhoto", imagePath(person.getString("photo"))));
            }
            return json("state", 1, "result", result);
        });

        // 名片详情
        server.on("/1/company/get/cardInfo", call -> {
            JSONObject card = store.find("cards", "id", call.get("cardId"));
            if (card == null) return json("state", 0);
            JSONObject person = store.find("users", "id", card.get("exchangePeopleId"));
            List<JSONObject> companys = new ArrayList<>();
            for (JSONObject c : store.findAll("companys", "accountId", person.get("id"))) {
                List<String> dutys = new ArrayList<>();
                for (Object duty : c.getJSONArray("dutys")) dutys.add(((JSONObject) duty).getString("dutyName"));
                companys.add(json("companyName", c.get("companyName"), "dutyName", String.join("、", dutys)));
            }
            return json("state", 1, "result", json("realName", person.get("realName"), "userCode", person.get("userCode"),
                    "thumbnailPhoto", imagePath(person.getString("photo")), "contactNumber", person.get("mobile"),
                    "contactEmail", person.get("email"), "qqNumber", person.get("qqNumber"), "address", person.get("address"),
                    "description", person.get("description"), "companys", companys));
        });

        // 我的单位和职务: -2 when there are none
        server.on("/1/company/getByAccountId", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", 0);
            List<JSONObject> companys = store.findAll("companys", "accountId", user.get("id"));
            if (companys.isEmpty()) return json("state", -2);
            return json("state", 1, "companys", companys);
        });

        // 保存单位和职务: replaces the user's units; blank units and duties are left out
        server.on("/1/company/save", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", 0);
            JSONArray sent;
            try {
                sent = JSON.parseObject(call.get("companysJsonStr")).getJSONArray("companys");
            } catch (RuntimeException e) {
                return json("state", -2);
            }
            if (sent == null) return json("state", -2);
            store.table("companys").removeAll(store.findAll("companys", "accountId", user.get("id")));
            for (int i = 0; i < sent.size(); i++) {
                JSONObject c = sent.getJSONObject(i);
                String name = c.getString("companyName");
                if (name == null || name.trim().isEmpty()) continue;
                JSONArray dutys = new JSONArray();
                JSONArray sentDutys = c.getJSONArray("dutys");
                for (int j = 0; sentDutys != null && j < sentDutys.size(); j++) {
                    String duty = sentDutys.getJSONObject(j).getString("dutyName");
                    if (duty != null && !duty.trim().isEmpty()) dutys.add(json("dutyName", duty.trim()));
                }
                store.insert("companys", json("accountId", user.get("id"), "companyName", name.trim(), "dutys", dutys));
            }
            return json("state", 1);
        });
    }

    static JSONObject nearby(Store store, BackendServer.Call call, String type, String name) {
        double lat = Double.parseDouble(call.get("lat"));
        double lng = Double.parseDouble(call.get("lng"));
        double km = Double.parseDouble(call.get("distance"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : store.findAll("stores", "clanId", call.get("clanId"))) {
            if (type != null && !String.valueOf(s.get("store_type_id")).equals(type)) continue;
            if (name != null && !s.getString("store_name").contains(name)) continue;
            double d = distance(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
            if (d <= km * 1000) found.add(json("d", d, "s", s));
        }
        if (call.getInt("desc") == 2) found.sort((a, b) -> Double.compare(a.getDoubleValue("d"), b.getDoubleValue("d")));
        else found.sort((a, b) -> b.getJSONObject("s").getIntValue("id") - a.getJSONObject("s").getIntValue("id"));
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject f : found) result.add(summary(store, f.getJSONObject("s")));
        return json("state", !result.isEmpty(), "result", result);
    }

    static JSONObject summary(Store store, JSONObject s) {
        JSONObject type = store.find("storeTypes", "id", s.get("store_type_id"));
        JSONArray imgs = s.getJSONArray("imgs");
        return json("id", s.get("id"), "store_name", s.get("store_name"), "typeName", type == null ? "" : type.get("name"),
                "address", s.get("address"), "activity", s.get("activity"), "img", imgs.isEmpty() ? null : imgs.get(0),
                "defaultImg", type == null ? null : type.get("defaultImg"), "lat", s.get("lat"), "lng", s.get("lng"));
    }

    /** Copies the store's fields from the call; new pictures are kept as images. */
    static void fill(Store store, JSONObject s, BackendServer.Call call) {
        s.put("store_name", call.get("store_name"));
        s.put("contacts", call.get("contacts"));
        s.put("contact_phone", call.get("contact_phone"));
        s.put("address", call.get("address"));
        s.put("lat", Double.parseDouble(call.get("lat")));
        s.put("lng", Double.parseDouble(call.get("lon")));
        s.put("describes", call.get("describe"));
        s.put("linkTitle", call.get("linkTitle"));
        s.put("shopLink", call.get("shopLink"));
        for (String picture : PICTURES) {
            String code = call.get(picture);
            if (code == null || code.isEmpty()) continue;
            String path = Api.newToken() + ".jpg";
            store.insert("images", json("path", path, "bytes", Base64.getMimeDecoder().decode(code)));
            s.getJSONArray("imgs").add(path);
        }
    }

    /** Metres between two points (haversine, as the map SDK measures). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The imagePath part of an image address. */
    static String imagePath(String address) {
        return address == null ? null : address.substring(address.indexOf("imagePath=") + "imagePath=".length());
    }
}
