package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Part of the backend stand-in: merit boards, donations and the display cast (service 3 gdx/*, accounting, cashier; service 9 content/app/*). */
class MeritApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(BackendServer server) {
        Store store = server.store;

        // the app's own image address for board pictures and donor photos
        server.on("/cn_xc_genealogy/bgo/clan/loadImages.do", call -> Api.image(store, call.get("imagePath")));

        // 会计/出纳权限: by the roles of the token's user in the clan
        server.on("/3/accounting/check/accounting.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", "-1");
            return json("state", hasRole(store, user, call.get("clanId"), "accountant") ? "1" : "2");
        });
        server.on("/3/cashier/check/cashier.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", -1);
            return json("state", hasRole(store, user, call.get("clanId"), "cashier") ? 1 : 2);
        });

        // 捐赠池 and 捐赠方式 for the spinners: -1 when there is none
        server.on("/3/gdx/find/GdxByClanId.do", call -> {
            JSONArray result = new JSONArray();
            for (JSONObject board : store.findAll("boards", "clanId", call.get("clanId"))) {
                result.add(json("id", board.getIntValue("id"), "name", board.getString("name")));
            }
            return json("state", result.isEmpty() ? -1 : 1, "result", result);
        });
        server.on("/3/gdx/find/donateType.do", call -> {
            List<JSONObject> types = store.table("donateTypes");
            return json("state", types.isEmpty() ? -1 : 1, "result", types);
        });

        server.on("/1/customer/get/customerByUserCode.do", call -> {
            JSONObject user = store.find("users", "userCode", call.get("userCode"));
            if (user == null) return json("state", -1);
            return json("state", 1, "customerId", user.getIntValue("id"), "realName", donorName(user),
                    "description", user.getString("description"), "address", user.getString("address"), "photoPath", photoPath(user));
        });

        // 记录捐赠: by the cashier the token names, for a known donor (customerId) or a new one, who
        // gets an account (user code and password); -1 for a bad token, 0 for a bad board, donor or amount
        server.on("/3/gdx/save/customerDonate.do", call -> {
            JSONObject cashier = Api.userByToken(store, call.get("token"));
            if (cashier == null) return json("state", -1);
            JSONObject board = store.find("boards", "id", call.get("gdxId"));
            BigDecimal amount = amount(call.get("totalDonate"));
            if (board == null || amount == null || amount.signum() <= 0) return json("state", 0);
            JSONObject reply = json("state", 1);
            JSONObject donor;
            if (call.getInt("customerId") != 0) {
                donor = store.find("users", "id", call.get("customerId"));
                if (donor == null) return json("state", 0);
            } else {
                String name = call.get("donateName");
                if (name == null || name.trim().isEmpty()) return json("state", 0);
                String userCode = String.valueOf(nextUserCode(store));
                String password = String.format("%06d", new Random().nextInt(1000000));
                String photo = call.get("photoPath") == null || call.get("photoPath").isEmpty() ? ""
                        : Api.saveImage(store, "donor.jpg", Base64.getMimeDecoder().decode(call.get("photoPath")));
                donor = store.insert("users", json("clanId", board.getIntValue("clanId"), "username", userCode, "password", password,
                        "userCode", userCode, "name", name, "realName", name, "photo", photo,
                        "address", call.get("address"), "description", call.get("remarks")));
                reply.put("userCode", userCode);
                reply.put("password", password);
            }
            String donateName = call.get("donateName");
            store.insert("donations", json("gdxId", board.getIntValue("id"), "customerId", donor.getIntValue("id"),
                    "donateName", donateName == null || donateName.isEmpty() ? donorName(donor) : donateName,
                    "totalDonate", amount, "donateType", call.getInt("donateType"), "description", call.get("description"),
                    "remarks", call.get("remarks"), "cashierId", cashier.getIntValue("id"),
                    "time", new SimpleDateFormat(TIME).format(new Date())));
            return reply;
        });

        // 出纳详情: the boards of the user's clan with what they want, have and how many gave
        server.on("/3/gdx/find/GdxInfo.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", "0");
            JSONArray boards = new JSONArray();
            for (JSONObject board : store.findAll("boards", "clanId", user.get("clanId"))) {
                List<JSONObject> donations = store.findAll("donations", "gdxId", board.get("id"));
                boards.add(json("id", board.getIntValue("id"), "propertyName", board.getString("name"),
                        "wantMoney", text(board.getBigDecimal("wantMoney")), "totalAmount", text(sum(donations)),
                        "counts", String.valueOf(donations.size())));
            }
            return json("state", "1", "gdxInfoMap", boards);
        });

        // 功德榜详情: the board's donations by cashier
        server.on("/3/gdx/find/GdxDetails.do", call -> {
            if (Api.userByToken(store, call.get("token")) == null) return json("state", "0");
            Map<Integer, List<JSONObject>> byCashier = new LinkedHashMap<>();
            for (JSONObject d : store.findAll("donations", "gdxId", call.get("gdxId"))) {
                byCashier.computeIfAbsent(d.getIntValue("cashierId"), k -> new ArrayList<>()).add(d);
            }
            JSONArray rows = new JSONArray();
            byCashier.forEach((cashierId, donations) -> {
                JSONObject cashier = store.find("users", "id", cashierId);
                rows.add(json("cashierId", cashierId, "userName", cashier == null ? "" : donorName(cashier),
                        "userCode", cashier == null ? "" : cashier.getString("userCode"),
                        "totalAmount", text(sum(donations)), "counts", String.valueOf(donations.size())));
            });
            return json("state", "1", "listMap", rows);
        });

        // 出纳明细: one cashier's donations on a board, newest first
        server.on("/3/gdx/find/CashierDonates.do", call -> {
            if (Api.userByToken(store, call.get("token")) == null) return json("state", "0");
            JSONArray rows = new JSONArray();
            for (JSONObject d : newest(store.findAll("donations", "gdxId", call.get("gdxId")))) {
                if (!String.valueOf(d.get("cashierId")).equals(call.get("cashierId"))) continue;
                JSONObject type = store.find("donateTypes", "id", d.get("donateType"));
                rows.add(json("donateName", d.getString("donateName"), "totalDonate", text(d.getBigDecimal("totalDonate")),
                        "donateType", type == null ? "" : type.getString("name"), "description", d.getString("description"),
                        "createTime", d.getString("time")));
            }
            return json("state", "1", "donateList", rows);
        });

        // 展示规则: the user's saved carousel (id 0 when none) and the clan's boards
        server.on("/3/gdx/find/CarouselQuery.do", call -> {
            JSONObject carousel = null;
            for (JSONObject c : store.findAll("carousels", "customerId", call.get("customerId"))) {
                if (String.valueOf(c.get("clanId")).equals(call.get("clanId"))) carousel = c;
            }
            JSONArray boards = new JSONArray();
            for (JSONObject board : store.findAll("boards", "clanId", call.get("clanId"))) {
                boards.add(json("id", board.getIntValue("id"), "name", board.getString("name")));
            }
            return json("state", "1", "carousel", carousel == null ? json("id", 0, "startTime", "", "top", 0, "distance", "")
                    : json("id", carousel.getIntValue("id"), "startTime", carousel.getString("startTime"),
                    "top", carousel.getIntValue("top"), "distance", carousel.getString("distance")), "gdxList", boards);
        });
        server.on("/3/gdx/find/addCarousel.do", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", "0");
            JSONObject carousel = call.get("carouselId") == null ? null : store.find("carousels", "id", call.get("carouselId"));
            if (carousel == null) carousel = store.insert("carousels", json("customerId", user.getIntValue("id"), "clanId", call.get("clanId")));
            carousel.put("top", call.getInt("top"));
            carousel.put("startTime", call.get("startTime"));
            carousel.put("distance", call.get("distance"));
            carousel.put("longitude", Double.parseDouble(call.get("longitude")));
            carousel.put("latitude", Double.parseDouble(call.get("latitude")));
            return json("state", "1", "id", carousel.getIntValue("id"));
        });

        // 展示数据: the board, its top donors, the latest donations and the donors by home town and nearby
        server.on("/3/gdx/find/GdxData.do", call -> {
            JSONObject board = store.find("boards", "id", call.get("gdxId"));
            if (board == null) return json("state", "-1");
            JSONObject carousel = store.find("carousels", "id", call.get("carouselId"));
            List<JSONObject> donations = since(store.findAll("donations", "gdxId", board.get("id")), carousel);
            int top = carousel == null || carousel.getIntValue("top") <= 0 ? 10 : carousel.getIntValue("top");
            List<JSONObject> donors = donors(store, donations);
            JSONArray lately = new JSONArray();
            for (JSONObject d : newest(donations)) {
                if (lately.size() == top) break;
                JSONObject user = store.find("users", "id", d.get("customerId"));
                lately.add(json("donateName", d.getString("donateName"), "photoPath", user == null ? "" : photoPath(user),
                        "totalAmount", d.getBigDecimal("totalDonate")));
            }
            Map<String, JSONArray> byCity = new LinkedHashMap<>();
            for (JSONObject donor : donors) {
                byCity.computeIfAbsent(donor.getString("city"), k -> new JSONArray()).add(bean(donor));
            }
            JSONArray cities = new JSONArray();
            byCity.forEach((city, value) -> cities.add(json("address", city, "value", value)));
            JSONArray topList = new JSONArray();
            for (JSONObject donor : donors.subList(0, Math.min(top, donors.size()))) topList.add(bean(donor));
            return json("state", "1", "gdxInfoMap", json("image", board.getString("image"), "propertyName", board.getString("name"),
                    "remarks", board.getString("remarks")), "topList", topList, "latelyList", lately,
                    "nearbyList", nearby(store, donors, carousel), "cityList", cities);
        });
        server.on("/3/gdx/find/Position.do", call -> {
            JSONObject carousel = store.find("carousels", "id", call.get("carouselId"));
            List<JSONObject> donations = since(store.findAll("donations", "gdxId", call.get("gdxId")), carousel);
            return json("state", "1", "nearbyList", nearby(store, donors(store, donations), carousel));
        });

        // 展示页是否需要更新: 1 when the board has a donation after timeStamp (ms)
        server.on("/3/gdx/find/isUpdate.do", call -> {
            if (store.find("boards", "id", call.get("id")) == null) return json("state", -1);
            long since = Long.parseLong(call.get("timeStamp"));
            for (JSONObject d : store.findAll("donations", "gdxId", call.get("id"))) {
                if (millis(d.getString("time")) > since) return json("state", 1);
            }
            return json("state", 0);
        });

        // 投屏文章: the user's own news, the friends' news by friend, and the rest of the clan's
        server.on("/2/webpage/screenShow/news", call -> {
            String me = call.get("user_id");
            List<String> friends = new ArrayList<>();
            JSONArray friendValues = new JSONArray();
            for (JSONObject link : store.findAll("friends", "uid", me)) {
                JSONObject friend = store.find("users", "id", link.get("fid"));
                if (friend == null) continue;
                friends.add(String.valueOf(friend.get("id")));
                JSONArray values = new JSONArray();
                for (JSONObject news : store.findAll("news", "authorId", friend.get("id"))) values.add(article(news));
                friendValues.add(json("name", friend.getString("name"), "values", values));
            }
            JSONArray values = new JSONArray();
            JSONArray publicValues = new JSONArray();
            for (JSONObject news : NewsApi.newest(store, call.get("clan_id"))) {
                String author = String.valueOf(news.get("authorId"));
                if (author.equals(me)) values.add(article(news));
                else if (!friends.contains(author)) publicValues.add(article(news));
            }
            return json("state", 200, "values", values, "friendValues", friendValues, "publicValues", publicValues);
        });

        // 生成展示: one page per item (n.html) in a folder, zipped; the app unzips it beside the files
        // it downloaded (GongDeBang/..., MediaFile/...) and plays the first page
        server.on("/9/content/app/contentShowAssemble.do", call -> {
            JSONArray items = JSON.parseArray(call.get("data"));
            if (items == null || items.isEmpty()) return json("state", 500);
            String name = "show" + Api.newToken().substring(0, 8);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (int i = 1; i <= items.size(); i++) {
                    JSONObject item = items.getJSONObject(i - 1);
                    Map<String, String> page = new LinkedHashMap<>();
                    page.put("html", i + ".html");
                    page.put("indexCount", String.valueOf(items.size()));
                    page.put("index", String.valueOf(i));
                    page.put("html1", (i % items.size() + 1) + ".html");
                    page.put("folderPath", name);
                    page.put("thisHtml", i + ".html");
                    String html;
                    if (item.getIntValue("contentType") == 1) {
                        page.put("topNum", item.getString("topNum"));
                        page.put("imgPath", "../");
                        for (String flag : new String[]{"showDescInTop", "showDescInAddress", "showDescInLatest", "showNearby"}) {
                            page.put(flag, String.valueOf(item.getBooleanValue(flag)));
                        }
                        page.put("token", item.getString("token"));
                        page.put("carouselId", item.getString("carouselId"));
                        page.put("gdxId", item.getString("gdxId"));
                        html = boardPage(item.getJSONObject("gdbShowList"), page);
                    } else {
                        html = articlePage(item, page.get("html1"));
                    }
                    zip.putNextEntry(new ZipEntry(name + "/" + i + ".html"));
                    zip.write(html.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            store.insert("showZips", json("name", name + ".zip", "bytes", bytes.toByteArray()));
            return json("state", 200, "zip", "http://127.0.0.1:" + BackendServer.PORT + "/9/content/app/loadZip.do?zipPath=" + name + ".zip",
                    "oneHtml", "1.html");
        });
        server.on("/9/content/app/loadZip.do", call -> {
            JSONObject zip = store.find("showZips", "name", call.get("zipPath"));
            return zip == null ? new byte[0] : zip.getBytes("bytes");
        });

        // 更新展示页: the board page again, from the data the app sent (with its local photo paths)
        server.on("/9/content/app/getHTML.do", call -> boardPage(JSON.parseObject(call.get("data")), call.params));
    }

    static boolean hasRole(Store store, JSONObject user, String clanId, String role) {
        for (JSONObject r : store.findAll("roles", "userId", user.get("id"))) {
            if (String.valueOf(r.get("clanId")).equals(clanId) && role.equals(r.getString("role"))) return true;
        }
        return false;
    }

    static String donorName(JSONObject user) {
        String realName = user.getString("realName");
        return realName == null || realName.isEmpty() ? user.getString("name") : realName;
    }

    /** The image path of the user's photo, as loadImages.do?imagePath= takes it. */
    static String photoPath(JSONObject user) {
        String photo = user.getString("photo");
        if (photo == null) return "";
        int at = photo.indexOf("imagePath=");
        return at < 0 ? photo : photo.substring(at + "imagePath=".length());
    }

    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static BigDecimal sum(List<JSONObject> donations) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject d : donations) sum = sum.add(d.getBigDecimal("totalDonate"));
        return sum;
    }

    static String text(BigDecimal money) {
        return money == null ? "0" : money.stripTrailingZeros().toPlainString();
    }

    static int nextUserCode(Store store) {
        int max = 100000;
        for (JSONObject u : store.table("users")) {
            try {
                max = Math.max(max, Integer.parseInt(u.getString("userCode")));
            } catch (RuntimeException ignored) {
                // no user code
            }
        }
        return max + 1;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static List<JSONObject> newest(List<JSONObject> donations) {
        List<JSONObject> sorted = new ArrayList<>(donations);
        sorted.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return sorted;
    }

    /** The donations from the carousel's start day on (all of them without one). */
    static List<JSONObject> since(List<JSONObject> donations, JSONObject carousel) {
        String start = carousel == null ? null : carousel.getString("startTime");
        if (start == null || start.isEmpty()) return donations;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : donations) if (d.getString("time").compareTo(start) >= 0) found.add(d);
        return found;
    }

    /** One row per donor with the donor's total, largest first. */
    static List<JSONObject> donors(Store store, List<JSONObject> donations) {
        Map<Integer, JSONObject> byDonor = new LinkedHashMap<>();
        for (JSONObject d : donations) {
            JSONObject row = byDonor.get(d.getIntValue("customerId"));
            if (row == null) {
                JSONObject user = store.find("users", "id", d.get("customerId"));
                row = json("customerId", d.getIntValue("customerId"), "donateName", d.getString("donateName"),
                        "photoPath", user == null ? "" : photoPath(user), "totalAmount", BigDecimal.ZERO,
                        "city", city(user == null ? null : user.getString("address")));
                byDonor.put(d.getIntValue("customerId"), row);
            }
            row.put("totalAmount", row.getBigDecimal("totalAmount").add(d.getBigDecimal("totalDonate")));
        }
        List<JSONObject> donors = new ArrayList<>(byDonor.values());
        donors.sort((a, b) -> b.getBigDecimal("totalAmount").compareTo(a.getBigDecimal("totalAmount")));
        return donors;
    }

    static JSONObject bean(JSONObject donor) {
        return json("donateName", donor.getString("donateName"), "photoPath", donor.getString("photoPath"),
                "totalAmount", donor.getBigDecimal("totalAmount"));
    }

    /** 浙江省杭州市西湖区 -> 杭州市 */
    static String city(String address) {
        if (address == null || address.isEmpty()) return "其他";
        int end = address.indexOf('市');
        if (end < 0) return address;
        int province = address.indexOf('省');
        return address.substring(province >= 0 && province < end ? province + 1 : 0, end + 1);
    }

    /** Donors whose position (table positions) is within the carousel's distance (km) of its place. */
    static JSONArray nearby(Store store, List<JSONObject> donors, JSONObject carousel) {
        JSONArray found = new JSONArray();
        if (carousel == null || carousel.get("latitude") == null) return found;
        double km = amount(String.valueOf(carousel.get("distance"))) == null ? 1 : Double.parseDouble(carousel.getString("distance"));
        for (JSONObject donor : donors) {
            JSONObject at = store.find("positions", "userId", donor.get("customerId"));
            if (at == null) continue;
            double dLat = Math.toRadians(at.getDoubleValue("latitude") - carousel.getDoubleValue("latitude"));
            double dLng = Math.toRadians(at.getDoubleValue("longitude") - carousel.getDoubleValue("longitude"))
                    * Math.cos(Math.toRadians(carousel.getDoubleValue("latitude")));
            if (6371 * Math.sqrt(dLat * dLat + dLng * dLng) <= km) {
                found.add(json("customerId", donor.getIntValue("customerId"), "donateName", donor.getString("donateName"),
                        "photoPath", donor.getString("photoPath"), "totalAmount", donor.getBigDecimal("totalAmount")));
            }
        }
        return found;
    }

    /** A clan news item as a cast article: a picture article of its text and pictures. */
    static JSONObject article(JSONObject news) {
        JSONArray parts = new JSONArray();
        parts.add(json("content", news.getString("content"), "path", "", "type", 0));
        JSONArray imgs = news.getJSONArray("imgs");
        for (int i = 0; imgs != null && i < imgs.size(); i++) parts.add(json("content", "", "path", imgs.getString(i), "type", 1));
        return json("title", news.getString("subject"), "resType", 1, "bgmPath", "", "path", "", "imgContent", parts);
    }

    private static String esc(Object text) {
        return String.valueOf(text == null ? "" : text).replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }

    private static String donorList(JSONArray list, String imgPath) {
        StringBuilder out = new StringBuilder("<ul>");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject d = list.getJSONObject(i);
            out.append("<li><img width='48' src='").append(esc(imgPath + d.getString("photoPath"))).append("'> ")
                    .append(esc(d.getString("donateName"))).append(" ").append(text(d.getBigDecimal("totalAmount"))).append("元</li>");
        }
        return out.append("</ul>").toString();
    }

    /**
     * A board page. Every 30 s it asks the app (CastActivity's bridge "android") whether the board has
     * new donations, with what rebuilding this page takes, then moves on to the next page.
     */
    static String boardPage(JSONObject data, Map<String, String> page) {
        String imgPath = page.get("imgPath") == null ? "" : page.get("imgPath");
        JSONObject info = data.getJSONObject("gdxInfoMap");
        StringBuilder out = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>")
                .append(esc(info.getString("propertyName"))).append("</title></head><body><h1>")
                .append(esc(info.getString("propertyName"))).append("</h1>");
        if (info.getString("image") != null && !info.getString("image").isEmpty()) {
            out.append("<img width='240' src='").append(esc(imgPath + info.getString("image"))).append("'>");
        }
        out.append("<p>").append(esc(info.getString("remarks"))).append("</p><h2>功德前").append(esc(page.get("topNum")))
                .append("名</h2>").append(donorList(data.getJSONArray("topList"), imgPath))
                .append("<h2>最新功德</h2>").append(donorList(data.getJSONArray("latelyList"), imgPath));
        JSONArray cities = data.getJSONArray("cityList");
        for (int i = 0; cities != null && i < cities.size(); i++) {
            out.append("<h2>").append(esc(cities.getJSONObject(i).getString("address"))).append("</h2>")
                    .append(donorList(cities.getJSONObject(i).getJSONArray("value"), imgPath));
        }
        if (Boolean.parseBoolean(page.get("showNearby"))) {
            out.append("<h2>附近功德</h2>").append(donorList(data.getJSONArray("nearbyList"), imgPath));
        }
        String[] args = {"html", "indexCount", "index", "html1", "topNum", "nearbyUrl", "imgPath", "showDescInTop",
                "showDescInAddress", "showDescInLatest", "showNearby", "token", "carouselId", "gdxId", "timeStamp", "folderPath", "thisHtml"};
        StringBuilder call = new StringBuilder();
        for (String arg : args) {
            String value = arg.equals("timeStamp") ? String.valueOf(System.currentTimeMillis()) : page.get(arg);
            if (call.length() > 0) call.append(',');
            boolean number = arg.equals("indexCount") || arg.equals("index") || arg.equals("topNum") || arg.equals("carouselId") || arg.equals("gdxId");
            boolean flag = arg.startsWith("show");
            call.append(number ? String.valueOf(amount(value) == null ? 0 : amount(value).intValue())
                    : flag ? String.valueOf(Boolean.parseBoolean(value)) : "'" + esc(value == null ? "" : value) + "'");
        }
        return out.append("<script>setTimeout(function(){if(window.android)android.getNewDataForGdb(").append(call)
                .append(");location.href='").append(esc(page.get("html1"))).append("';},30000);</script></body></html>").toString();
    }

    /** An article page: its text, pictures (for castTime s) or video, and background music. */
    static String articlePage(JSONObject item, String next) {
        StringBuilder out = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>")
                .append(esc(item.getString("newsTitle"))).append("</title></head><body><h1>")
                .append(esc(item.getString("newsTitle"))).append("</h1>");
        JSONArray content = item.getJSONArray("imgContent");
        for (int i = 0; content != null && i < content.size(); i++) {
            JSONObject part = content.getJSONObject(i);
            if (part.getString("content") != null && !part.getString("content").isEmpty()) {
                out.append("<p>").append(esc(part.getString("content"))).append("</p>");
            }
            if (part.getString("path") != null && !part.getString("path").isEmpty()) {
                out.append("<img width='480' src='../").append(esc(part.getString("path"))).append("'>");
            }
        }
        if (item.getIntValue("newsResType") == 2) {
            out.append("<video id='video' src='../").append(esc(item.getString("videoPath"))).append("'></video>");
        }
        if (item.getString("bgmPath") != null) {
            out.append("<audio id='bgm' loop src='").append(esc(item.getString("bgmPath"))).append("'></audio>");
        }
        int seconds = item.getIntValue("castTime") > 0 ? item.getIntValue("castTime") : 30;
        return out.append("<script>function autoplay(){var v=document.getElementById('video');if(v)v.play();}")
                .append("function audioAutoplay(){var a=document.getElementById('bgm');if(a)a.play();}")
                .append("setTimeout(function(){location.href='").append(esc(next)).append("';},").append(seconds * 1000)
                .append(");</script></body></html>").toString();
    }
}
