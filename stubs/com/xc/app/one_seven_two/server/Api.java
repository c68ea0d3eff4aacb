package com.xc.app.one_seven_two.server;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.util.UUID;

import javax.imageio.ImageIO;

/** Part of the backend stand-in: registers each area's endpoints, and what they share. */
class Api {

    static void registerAll(BackendServer server) {
        // 图片: an uploaded image by its path, or a plain placeholder coloured by the path
        server.on("/loadImages.do", call -> image(server.store, call.get("imagePath")));
        server.on("/2/news/getImage", call -> image(server.store, call.get("imagePath")));
        AccountApi.register(server);
        ProfileApi.register(server);
        NewsApi.register(server);
        ChatApi.register(server);
        ClanApi.register(server);
        MeritApi.register(server);
        WorshipApi.register(server);
        StoreApi.register(server);
        RebateApi.register(server);
        WalletApi.register(server);
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** The user a token was issued to, or null. */
    static JSONObject userByToken(Store store, String token) {
        return token == null ? null : store.find("users", "token", token);
    }

    /** Keeps an uploaded file as an image that loadImages.do serves; returns its address. */
    static String saveImage(Store store, String name, byte[] bytes) {
        String path = Api.newToken() + "_" + name;
        store.insert("images", json("path", path, "bytes", bytes));
        return "http://images.example/loadImages.do?imagePath=" + path;
    }

    static byte[] image(Store store, String path) throws IOException {
        JSONObject stored = store.find("images", "path", path);
        if (stored != null) return stored.getBytes("bytes");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x404040 | (String.valueOf(path).hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
