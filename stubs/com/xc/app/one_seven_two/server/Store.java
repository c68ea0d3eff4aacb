package com.xc.app.one_seven_two.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Part of the backend stand-in: its data, in memory, as tables of JSON rows. A seeded store starts
 * from the seed files beside this file (plain invented data: one clan, a few members, news, stores...).
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();

    /** A store filled from the seed files beside this file (seed*.json: tables of rows). */
    static Store seeded() throws IOException {
        File dir = new File(System.getProperty("backend.seed", "stubs/com/xc/app/one_seven_two/server"));
        File[] seeds = dir.listFiles((d, name) -> name.startsWith("seed") && name.endsWith(".json"));
        Arrays.sort(seeds);
        Store store = new Store();
        for (File seed : seeds) {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (String table : data.keySet()) {
                JSONArray rows = data.getJSONArray(table);
                for (int i = 0; i < rows.size(); i++) store.insert(table, rows.getJSONObject(i));
            }
        }
        return store;
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row, giving it the next "id" when it has none. */
    public JSONObject insert(String table, JSONObject row) {
        List<JSONObject> rows = table(table);
        if (!row.containsKey("id")) {
            int max = 0;
            for (JSONObject r : rows) max = Math.max(max, r.getIntValue("id"));
            row.put("id", max + 1);
        }
        rows.add(row);
        return row;
    }

    public JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose key equals value (compared as text, since the app sends text). */
    public List<JSONObject> findAll(String table, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (Objects.equals(String.valueOf(row.get(key)), String.valueOf(value))) found.add(row);
        }
        return found;
    }
}
