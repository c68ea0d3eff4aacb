package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;

/** Part of the backend stand-in: worship, offerings, music and eulogy (service 3 worship/*; service 5). */
class WorshipApi {

    static void register(BackendServer server) {
        Store store = server.store;

        // 供奉人: the clan's worshipped people, those whose name holds the given text when one is
        // given; -1 when none
        server.on("/3/worship/findFuzzy.do", call -> {
            String name = call.get("name");
            JSONArray found = new JSONArray();
            for (JSONObject w : store.findAll("worships", "clanId", call.get("clanId"))) {
                if (name == null || w.getString("name").contains(name)) {
                    found.add(json("id", w.getIntValue("id"), "customerId", w.getIntValue("customerId"), "name", w.getString("name")));
                }
            }
            return found.isEmpty() ? json("state", -1) : json("state", 1, "result", found);
        });

        // 修改祭文: -1 for a token that is no one's, 0 for an unknown worship record
        server.on("/3/worship/update/eulogy.do", call -> {
            if (Api.userByToken(store, call.get("token")) == null) return json("state", -1);
            JSONObject w = store.find("worships", "id", call.get("detailId"));
            if (w == null) return json("state", 0);
            w.put("eulogy", call.get("content"));
            w.put("tollPrice", call.get("tollPrice"));
            return json("state", 1);
        });

        // 祭品类型
        server.on("/5/findSacrificeType", call -> {
            JSONArray types = new JSONArray();
            for (JSONObject t : store.table("sacrificeTypes")) {
                types.add(json("sacrificeTypeId", t.getIntValue("id"), "sacrificeTypeName", t.getString("name")));
            }
            return types;
        });

        // 祭品: those of a type, within a price range when one is given
        server.on("/5/findSacrificeByTypeId", call -> sacrifices(store, call.get("typeId"), null, null));
        server.on("/5/findSacrificeByTypeIdAndPrice", call ->
                sacrifices(store, call.get("typeId"), call.get("minPrice"), call.get("maxPrice")));

        // 音乐: each track with the address of its file
        server.on("/5/findMusicAll", call -> {
            JSONArray music = new JSONArray();
            for (JSONObject m : store.table("music")) {
                music.add(json("id", m.getLongValue("id"), "musicName", m.getString("name"), "singer", m.getString("singer"),
                        "musicPhoto", m.getString("photo"), "musicPrice", m.getString("price"),
                        "musicPlayPath", "http://127.0.0.1:" + BackendServer.PORT + "/5/musicFile?id=" + m.getIntValue("id")));
            }
            return music;
        });

        // 音乐文件: a short silent WAV, its length set by the track's id
        server.on("/5/musicFile", call -> {
            if (store.find("music", "id", call.get("id")) == null) return null;
            return wav(8000 * call.getInt("id"));
        });
    }

    private static JSONArray sacrifices(Store store, String typeId, String min, String max) {
        JSONArray found = new JSONArray();
        for (JSONObject s : store.findAll("sacrifices", "typeId", typeId)) {
            double price = s.getDoubleValue("price");
            if (min != null && price < Double.parseDouble(min) || max != null && price > Double.parseDouble(max)) continue;
            found.add(json("sacrificeId", s.getIntValue("id"), "sacrificeName", s.getString("name"),
                    "sacrificePrice", s.getString("price"), "sacrificePhoto", s.getString("photo"),
                    "sacrificePlay", s.getString("play")));
        }
        return found;
    }

    private static byte[] wav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeText(out, "RIFF");
        writeInt(out, 36 + samples, 4);
        writeText(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);      // PCM
        writeInt(out, 1, 2);      // mono
        writeInt(out, 8000, 4);   // sample rate
        writeInt(out, 8000, 4);   // bytes a second
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        writeText(out, "data");
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) out.write(128);
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) out.write(c);
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
