/*
 * Binds each news path to a handler over the server's shared Store, whose JSONObject rows the
 * handlers change in place. Most lists go through newest (drops rows awaiting review, sorts by
 * date text descending), then page (ten rows, pageIndex from 1), then listRows. Contributions turn
 * uploaded paragraph files into image addresses via Api.saveImage. getUploadSign stores a SHA-1
 * hex signature that a later /vod/upload consumes once before its expiry. The ranking paths filter
 * all news through ranked, which parses the stored dates as yyyy-M-d.
 */
package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: news (service 2): the clan's news, categories and regions, search,
 * contributions, "my articles", rankings and news briefs. News rows: id, clanId, authorId, username,
 * subject, date, style, banner, type, province, city, imgs, img_path, content, readCount, likeCount,
 * and for contributions state ("待审核" awaits review; no state is published), paragraphs,
 * description ("简报" for a brief).
 */
class NewsApi {
    static final int PAGE_SIZE = 10;
    /** The article page the app opens (BaseWebActivity adds "?id=…&token=…"). */
    static final String PAGE = "http://127.0.0.1:" + BackendServer.PORT + "/2/webpage/newsDetail";
    static final String NO_IMAGE = "http://images.example/loadImages.do?imagePath=";
    static final String PENDING = "待审核";

    static void register(BackendServer server) {
        Store store = server.store;

        // 首页轮播: the clan's banner news
        server.on("/2/news/activityList", call -> {
            JSONArray banners = new JSONArray();
            for (JSONObject news : newest(store, call.get("clan_id"))) {
                if (news.getBooleanValue("banner")) {
                    banners.add(json("img_path", news.getString("img_path"), "url", PAGE + "?id=" + news.get("id")));
                }
            }
            return banners;
        });

        // 首页新闻: one page of the clan's news, newest first (pageIndex from 1)
        server.on("/2/news/findNewsPage", call -> json("result", listRows(page(newest(store, call.get("clan_id")), call))));

        // 投稿排名: authors of the clan by the number of their articles
        server.on("/2/webpage/rankingDefult", call -> json("result", contributors(newest(store, call.get("clan_id")))));

        // 新闻分类: the clan's types for all regions (cityId 0) and for the city
        server.on("/2/news/showType", call -> {
            JSONArray types = new JSONArray();
            for (JSONObject type : store.findAll("newsTypes", "clanId", call.get("clan_id"))) {
                String cityId = type.getString("cityId");
                if (cityId.equals("0") || cityId.equals(call.get("city_id"))) {
                    types.add(json("id", type.get("id"), "typeName", type.get("typeName")));
                }
            }
            return types;
        });

        // 分类新闻: one page of the clan's news of a type (and of a city, when one is given)
        server.on("/2/news/findNewsByCityOrTypeToApp", call -> {
            String city = cityName(store, call.get("city_id"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject news : newest(store, call.get("clan_id"))) {
                if (news.getString("type").equals(call.get("type_id")) && (city == null || city.equals(news.getString("city")))) {
                    found.add(news);
                }
            }
            return json("result", listRows(page(found, call)));
        });

        server.on("/2/news/findProvinceByparent", call -> areas(store.table("provinces")));
        server.on("/2/news/findCityByparent", call -> areas(store.findAll("cities", "provinceId", call.get("provinceId"))));

        // 搜索: the clan's news whose subject or text holds the keyword
        server.on("/2/webpage/searchNewsToApp", call -> json("result", listRows(page(search(newest(store, call.get("clan_id")), call.get("keyword")), call))));

        // 文章页: shows the article and counts the reading
        server.on("/2/webpage/newsDetail", call -> {
            JSONObject news = store.find("news", "id", call.get("id"));
            if (news == null) return "<html><body>文章不存在</body></html>";
            news.put("readCount", news.getIntValue("readCount") + 1);
            StringBuilder html = new StringBuilder("<html><body><h3>").append(news.getString("subject")).append("</h3><p>")
                    .append(news.getString("username")).append(" ").append(news.getString("date")).append("</p>");
            for (String img : strings(news.getJSONArray("imgs"))) html.append("<img src=\"").append(img).append("\"/>");
            return html.append("<p>").append(news.getString("content")).append("</p></body></html>").toString();
        });

        // 我的文章 (all states), 好友文章 (published only); "" past the last page
        server.on("/2/news/myworks", call -> myArticles(store, call, call.get("userId"), true));
        server.on("/2/news/myFriendWorks", call -> myArticles(store, call, call.get("userId"), false));

        // 投稿 (multipart): subject, content = paragraphs [{resType, content, path | file, vote…}], newsId to
        // change an article awaiting review. Published at once: the stand-in has no reviewer.
        server.on("/2/news/contribute", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null || !user.getString("id").equals(call.get("userId"))) return json("state", -1);
            JSONObject news;
            if (call.get("newsId") != null) {
                news = store.find("news", "id", call.get("newsId"));
                if (news == null || !news.getString("authorId").equals(call.get("userId"))) return json("state", 0);
            } else {
                news = store.insert("news", json("clanId", call.getInt("clan_id"), "authorId", user.getIntValue("id"),
                        "username", user.getString("name"), "banner", false, "type", 1, "readCount", 0, "likeCount", 0));
            }
            JSONArray paragraphs = JSON.parseArray(call.get("content"));
            List<String> imgs = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < paragraphs.size(); i++) {
                JSONObject p = paragraphs.getJSONObject(i);
                String file = (String) p.remove("file");
                if (file != null) {
                    String url = Api.saveImage(store, call.get(file), call.files.get(file));
                    p.put("path", url.substring(url.indexOf('=') + 1));
                }
                if (p.getString("path") != null && !p.getString("path").isEmpty()) imgs.add(NO_IMAGE + p.getString("path"));
                text.append(p.getIntValue("resType") == 3 ? p.getString("questionTitle") : p.getString("content")).append('\n');
            }
            news.put("subject", call.get("subject"));
            news.put("date", now());
            news.put("style", imgs.size() >= 3 ? 3 : 1);
            news.put("imgs", imgs);
            news.put("img_path", imgs.isEmpty() ? "" : imgs.get(0));
            news.put("content", text.toString().trim());
            news.put("paragraphs", paragraphs);
            news.remove("state");
            return json("state", 1, "id", news.get("id"));
        });

        // 修改待审核的文章: its subject and paragraphs, for its author
        server.on("/2/news/getNewsForEdit", call -> {
            JSONObject news = ownArticle(store, call);
            if (news == null) return json("state", 0);
            return json("state", 1, "subject", news.getString("subject"), "paragraphs", news.getJSONArray("paragraphs"));
        });

        server.on("/2/news/deleteNews", call -> {
            JSONObject news = ownArticle(store, call);
            if (news == null) return json("state", 0);
            store.table("news").remove(news);
            return json("state", 1);
        });

        // 排行榜: clan_id is a clan id or a list of them ("1,2,"; "-1" for every clan), city_id a city (0 for
        // all), startTime and endTime dates (yyyy-M-d); "" past the last page
        server.on("/2/webpage/userRanking", call -> {
            List<JSONObject> rows = page(contributors(ranked(store, call)), call);
            return rows.isEmpty() ? "" : json("result", rows);
        });
        server.on("/2/webpage/rankingByUserToId", call -> {
            for (JSONObject row : contributors(ranked(store, call))) {
                if (row.getString("user_id").equals(call.get("user_id"))) return row;
            }
            return "";
        });
        server.on("/2/webpage/rankingByReadCount", call -> countRanking(store, call, "readCount", "readCount"));
        server.on("/2/webpage/rankingByLike", call -> countRanking(store, call, "likeCount", "readLike"));

        // 简报素材: keeps the user's keywords (shown on the brief screen) and websites. The material is
        // what the server holds: searching a keyword finds the stored news.
        server.on("/2/spider/commonSpider", call -> {
            JSONObject data = JSON.parseObject(call.get("briefData"));
            if (store.find("users", "id", call.get("uid")) == null || data == null) return "defeat";
            for (String keyword : strings(data.getJSONArray("keywordList"))) {
                boolean known = false;
                for (JSONObject k : store.findAll("briefKeywords", "value", keyword)) known |= k.getString("userId").equals(call.get("uid"));
                if (!known) store.insert("briefKeywords", json("userId", call.getInt("uid"), "value", keyword));
            }
            for (String site : strings(data.getJSONArray("websiteList"))) store.insert("briefSites", json("userId", call.getInt("uid"), "url", site));
            return "success";
        });

        // 简报关键词: everyone's (userId 0) and the user's own
        server.on("/2/briefing/getKeyWordToSearch", call -> {
            JSONArray keywords = new JSONArray();
            for (JSONObject k : store.table("briefKeywords")) {
                String owner = k.getString("userId");
                if (owner.equals("0") || owner.equals(call.get("uid"))) keywords.add(json("id", k.get("id"), "value", k.get("value"), "userId", k.get("userId")));
            }
            return keywords;
        });

        // 简报素材搜索: /briefing/getSpliderDateByKeyWord/{keyword}/{page}/{uid}; "" past the last page
        server.on("/2/briefing/getSpliderDateByKeyWord/", call -> {
            String[] parts = call.path.substring("/2/briefing/getSpliderDateByKeyWord/".length()).split("/");
            String keyword = URLDecoder.decode(parts[0], "UTF-8");
            call.params.put("pageIndex", parts.length > 1 ? parts[1] : "1");
            List<JSONObject> news = new ArrayList<>(store.table("news"));
            news.removeIf(n -> PENDING.equals(n.getString("state")));
            news.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
            JSONArray items = new JSONArray();
            for (JSONObject n : page(search(news, keyword), call)) {
                items.add(json("id", n.get("id"), "title", n.get("subject"), "img", n.getString("img_path"),
                        "contentUrl", PAGE + "?id=" + n.get("id"), "keyword", keyword, "publishDate", n.get("date"), "crawlDate", n.get("date")));
            }
            return items.isEmpty() ? "" : items.toJSONString();
        });

        // 上传签名 (for the upload of a brief's music): state "1" and a signature of the request
        server.on("/2/news/getUploadSign", call -> {
            if (store.find("users", "id", call.get("uid")) == null || call.get("fs") == null || call.get("fs").equals("null")) {
                return json("state", "0");
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((call.get("s") + call.get("f") + call.get("fs")
                    + call.get("t") + call.get("e") + call.get("r")).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) sign.append(String.format("%02x", b));
            store.insert("uploadSigns", json("sign", sign.toString(), "expires", call.get("e")));
            return json("state", "1", "sign", sign.toString());
        });

        // Tencent VOD's part (the TVCClient stand-in): a file uploaded with a signature issued above and
        // not yet expired is kept and played from its address
        server.on("/vod/upload", call -> {
            JSONObject sign = store.find("uploadSigns", "sign", call.get("signature"));
            byte[] file = call.files.get("file");
            if (sign == null || sign.getLongValue("expires") < System.currentTimeMillis() / 1000 || file == null) {
                return json("message", "signature refused");
            }
            store.table("uploadSigns").remove(sign);
            String url = Api.saveImage(store, call.get("file"), file);
            return json("fileId", url.substring(url.indexOf('=') + 1), "playUrl", url);
        });

        // 简报: a published article of style 2 listing the chosen news
        server.on("/2/briefing/createBriefing", call -> {
            JSONObject data = JSON.parseObject(call.get("data"));
            JSONObject user = data == null ? null : store.find("users", "id", data.getString("userId"));
            JSONArray items = data == null ? null : data.getJSONArray("newsJson");
            if (user == null || items == null || items.isEmpty()) return json("state", "defeat");
            StringBuilder text = new StringBuilder();
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                text.append(i + 1).append(". ").append(items.getJSONObject(i).getString("newsTitle")).append('\n');
                String img = items.getJSONObject(i).getString("img");
                if (img != null && !img.isEmpty() && imgs.isEmpty()) imgs.add(img);
            }
            if (imgs.isEmpty()) imgs.add(NO_IMAGE);
            store.insert("news", json("clanId", user.getIntValue("clanId"), "authorId", user.getIntValue("id"), "username", user.getString("name"),
                    "subject", data.getString("title"), "date", now(), "style", 2, "banner", false, "type", data.getIntValue("type"),
                    "imgs", imgs, "img_path", imgs.get(0), "content", text.toString().trim(), "description", data.getString("description"),
                    "bgmPath", data.getString("bgmPath"), "newsJson", items, "readCount", 0, "likeCount", 0));
            return json("state", "success");
        });
    }

    /** The clan's published news, newest first. */
    static List<JSONObject> newest(Store store, String clanId) {
        List<JSONObject> news = new ArrayList<>(store.findAll("news", "clanId", clanId));
        news.removeIf(n -> PENDING.equals(n.getString("state")));
        news.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
        return news;
    }

    /** The call's page (pageIndex from 1) of the rows. */
    static <T> List<T> page(List<T> all, BackendServer.Call call) {
        int from = Math.max(0, call.getInt("pageIndex") - 1) * PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    static List<JSONObject> search(List<JSONObject> news, String keyword) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : news) {
            if (n.getString("subject").contains(keyword) || String.valueOf(n.getString("content")).contains(keyword)) found.add(n);
        }
        return found;
    }

    /** News as the lists show it: without an image, style 1 with an empty image address. */
    static List<JSONObject> listRows(List<JSONObject> news) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : news) {
            List<String> imgs = strings(n.getJSONArray("imgs"));
            int style = n.getIntValue("style");
            if (imgs.isEmpty()) {
                imgs.add(NO_IMAGE);
                style = 1;
            }
            rows.add(json("id", n.get("id"), "style", style, "subject", n.get("subject"), "date", n.get("date"),
                    "url", PAGE, "imgs", imgs, "state", n.getString("state") == null ? "已发布" : n.getString("state"),
                    "description", n.getString("description") == null ? "" : n.getString("description"),
                    "newsUrl", PAGE + "?id=" + n.get("id")));
        }
        return rows;
    }

    static Object myArticles(Store store, BackendServer.Call call, String userId, boolean withPending) {
        List<JSONObject> mine = new ArrayList<>(store.findAll("news", "authorId", userId));
        if (!withPending) mine.removeIf(n -> PENDING.equals(n.getString("state")));
        mine.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
        List<JSONObject> rows = page(mine, call);
        return rows.isEmpty() && call.getInt("pageIndex") > 1 ? "" : json("result", listRows(rows));
    }

    /** The article awaiting review with the call's id, if the call's userId wrote it. */
    static JSONObject ownArticle(Store store, BackendServer.Call call) {
        JSONObject news = store.find("news", "id", call.get("id"));
        return news != null && PENDING.equals(news.getString("state")) && news.getString("authorId").equals(call.get("userId")) ? news : null;
    }

    /** Authors by their number of articles, with ranks. */
    static List<JSONObject> contributors(List<JSONObject> news) {
        Map<String, JSONObject> byAuthor = new LinkedHashMap<>();
        for (JSONObject n : news) {
            JSONObject row = byAuthor.computeIfAbsent(n.getString("authorId"),
                    id -> json("user_id", id, "username", n.getString("username"), "count", 0));
            row.put("count", row.getIntValue("count") + 1);
        }
        List<JSONObject> ranking = new ArrayList<>(byAuthor.values());
        ranking.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
        for (int i = 0; i < ranking.size(); i++) ranking.get(i).put("rownum", i + 1);
        return ranking;
    }

    /** The published news the ranking filters select. */
    static List<JSONObject> ranked(Store store, BackendServer.Call call) throws ParseException {
        List<String> clans = new ArrayList<>(Arrays.asList(String.valueOf(call.get("clan_id")).split(",")));
        clans.removeIf(String::isEmpty);
        String city = cityName(store, call.get("city_id"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
        Date start = day.parse(call.get("startTime")), end = day.parse(call.get("endTime"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject n : store.table("news")) {
            Date date = day.parse(n.getString("date"));
            if (!PENDING.equals(n.getString("state")) && (clans.contains("-1") || clans.contains(n.getString("clanId")))
                    && (city == null || city.equals(n.getString("city"))) && !date.before(start) && !date.after(end)) {
                found.add(n);
            }
        }
        return found;
    }

    static Object countRanking(Store store, BackendServer.Call call, String key, String replyKey) throws ParseException {
        List<JSONObject> news = ranked(store, call);
        news.sort((a, b) -> b.getIntValue(key) - a.getIntValue(key));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < news.size(); i++) {
            JSONObject n = news.get(i);
            String date = n.getString("date");
            rows.add(json("rownum", i + 1, "subject", n.get("subject"), "date", date.contains(" ") ? date : date + " 00:00",
                    replyKey, n.getIntValue(key), "img_path", n.get("img_path"), "url", PAGE, "news_info_id", n.get("id")));
        }
        rows = page(rows, call);
        return rows.isEmpty() ? "" : json("result", rows);
    }

    /** The name of the city with the id, or null for none or "0" (everywhere). */
    static String cityName(Store store, String cityId) {
        JSONObject city = cityId == null || cityId.equals("0") ? null : store.find("cities", "id", cityId);
        return city == null ? null : city.getString("name");
    }

    static JSONArray areas(List<JSONObject> rows) {
        JSONArray areas = new JSONArray();
        for (JSONObject row : rows) areas.add(json("id", row.get("id"), "name", row.get("name")));
        return areas;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) for (int i = 0; i < array.size(); i++) list.add(array.getString(i));
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
