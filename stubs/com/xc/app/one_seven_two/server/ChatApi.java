/*
 * Registers the friend, friend-request, group-chat and IM-token endpoints on the shared server.
 * Each handler reads the Call's string parameters, looks up or changes rows in the in-memory
 * Store, and returns a JSONObject or list that BackendServer serialises. Because
 * BackendServer.serve runs each handler inside synchronized(store), a handler's several reads and
 * writes never interleave with another request's. Ids arrive as text but new rows store them as
 * ints, so the helpers compare String.valueOf of the stored value with the parameter. The helpers
 * keep three rules: a friendship is one row per direction, a user is in a group at most once, and
 * only the owner can end a group.
 */
package com.xc.app.one_seven_two.server;

import static com.xc.app.one_seven_two.server.Api.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Part of the backend stand-in: friends, friend requests, group chats and the IM token (service 4),
 * and the two account calls they use (S1 findUserNameById, get/yaoQingNumber). Tables: friends
 * (uid, fid, remark: one row each way), applies (uid asks fid, remark, state 2 waiting / 1 accepted),
 * groups (groupName, createId), group_members (groupId, userId, collect), phone_book (uid, phone:
 * the numbers of each user's phone book, as the phone uploaded them).
 */
class ChatApi {

    /**
     * Called once from Api.registerAll. Each path is a key in the server's endpoint map, so
     * registering a path again would replace the earlier handler.
     */
    static void register(BackendServer server) {
        final Store store = server.store;

        // IM token: the IM stand-in reads the user id before the first ':'
        server.on("/4/chat/getToken", call -> json("token", call.get("userId") + ":" + Api.newToken()));

        // An unknown uid gives an empty object, with no state flag.
        server.on("/4/getUserInfo", call -> {
            JSONObject user = store.find("users", "id", call.get("uid"));
            return user == null ? json() : json("nickname", user.getString("name"), "photo", user.getString("photo"));
        });

        // 好友备注: the remark the user gave the friend, with the friend's own name and photo
        server.on("/4/getFriendRemark", call -> {
            JSONObject friend = store.find("users", "id", call.get("fid"));
            // Only an unknown friend fails. A user who is not a friend still gets state true, with
            // remark "".
            if (friend == null) return json("state", false);
            JSONObject link = friendship(store, call.get("uid"), call.get("fid"));
            return json("state", true, "remark", link == null ? "" : link.getString("remark"),
                    "nickname", friend.getString("name"), "photo", friend.getString("photo"));
        });

        server.on("/4/chat/getGroupInfo", call -> {
            JSONObject group = store.find("groups", "id", call.get("groupId"));
            // collect is read from the group row here, but /4/user/getGroupInfo reads it from each
            // member's row.
            return group == null ? json() : json("groupName", group.getString("groupName"), "collect", group.getBooleanValue("collect"));
        });

        // 通讯录: the user's friends, sorted by the first letter of their remark or name
        server.on("/4/friendList", call -> {
            // A missing or empty word keeps every friend. Otherwise a friend stays when the shown
            // name or the nickname contains the word.
            String word = call.get("word");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject link : store.findAll("friends", "uid", call.get("uid"))) {
                JSONObject friend = store.find("users", "id", link.get("fid"));
                if (friend == null) continue;
                // person turns a null remark into "", so isEmpty on the next line never meets
                // null.
                JSONObject row = person(friend, link.getString("remark"));
                // Example: remark "" and name "张三" give shown "张三", and sortKey then gives "Z".
                String shown = row.getString("remark").isEmpty() ? row.getString("nickname") : row.getString("remark");
                if (word != null && !word.isEmpty() && !shown.contains(word) && !row.getString("nickname").contains(word)) continue;
                row.put("sortKey", sortKey(shown));
                list.add(row);
            }
            // Letters sort A to Z, "#" comes after every letter, and equal keys are ordered by
            // ascending userId. Example: keys Z, #, A come out as A, Z, #.
            Collections.sort(list, (a, b) -> {
                String ka = a.getString("sortKey"), kb = b.getString("sortKey");
                if (!ka.equals(kb)) return ka.equals("#") ? 1 : kb.equals("#") ? -1 : ka.compareTo(kb);
                return a.getIntValue("userId") - b.getIntValue("userId");
            });
            // An empty result reports state false, even when the user exists.
            return json("state", !list.isEmpty(), "result", list);
        });

        // 搜索用户: other users whose name, phone, account or user number holds the word
        server.on("/4/searchUser", call -> {
            String word = call.get("word");
            List<JSONObject> list = new ArrayList<>();
            // A blank or missing word returns nothing, with state false.
            if (word != null && !word.trim().isEmpty()) {
                for (JSONObject user : store.table("users")) {
                    // Skips the caller by comparing the stored id as text with uid.
                    if (String.valueOf(user.get("id")).equals(call.get("uid"))) continue;
                    for (String key : new String[]{"name", "mobile", "username", "userCode"}) {
                        String value = user.getString(key);
                        // The match is case-sensitive on the trimmed word. The break lists a user
                        // once, even when several fields match.
                        if (value != null && value.contains(word.trim())) {
                            JSONObject link = friendship(store, call.get("uid"), user.getString("id"));
                            list.add(person(user, link == null ? "" : link.getString("remark")));
                            break;
                        }
                    }
                }
            }
            return json("state", !list.isEmpty(), "result", list);
        });

        // 好友申请: uid asks fid; asking again renews the waiting request's message
        server.on("/4/addApply", call -> {
            // Refuses a missing uid, asking oneself, either user unknown, or users who are already
            // friends.
            String uid = call.get("uid"), fid = call.get("fid");
            if (uid == null || uid.equals(fid) || store.find("users", "id", uid) == null
                    || store.find("users", "id", fid) == null || friendship(store, uid, fid) != null) {
                return json("state", false);
            }
            String remark = call.get("remark") == null ? "" : call.get("remark");
            // Only a waiting (state 2) request is reused. An accepted request from an earlier
            // friendship that was later deleted leads to a new row.
            JSONObject apply = waitingApply(store, uid, fid);
            if (apply == null) {
                // Ids are stored as ints, as befriend and join also store them.
                store.insert("applies", json("uid", Integer.parseInt(uid), "fid", Integer.parseInt(fid), "remark", remark, "state", 2));
            } else {
                apply.put("remark", remark);
            }
            return json("state", true);
        });

        // 收到的好友申请, newest first
        server.on("/4/addApplyList", call -> {
            List<JSONObject> list = new ArrayList<>();
            // Rows whose fid is the caller are the requests the caller received.
            for (JSONObject apply : store.findAll("applies", "fid", call.get("uid"))) {
                JSONObject from = store.find("users", "id", apply.get("uid"));
                if (from == null) continue;
                // Adding at index 0 reverses the order that findAll returns.
                list.add(0, json("id", apply.getIntValue("id"), "userId", from.getIntValue("id"), "nickname", from.getString("name"),
                        "photo", from.getString("photo"), "remark", apply.getString("remark"), "state", apply.getIntValue("state")));
            }
            return json("state", true, "result", list);
        });

        // 接受好友申请 (state 1): both become friends
        server.on("/4/updAddApply", call -> {
            JSONObject apply = store.find("applies", "id", call.get("id"));
            // Only state 1 acts. Any other state returns false and leaves the request as it is.
            if (apply == null || call.getInt("state") != 1) return json("state", false);
            apply.put("state", 1);
            // Two calls give one row in each direction. befriend skips a row that already exists,
            // so accepting again adds nothing.
            befriend(store, apply.getIntValue("uid"), apply.getIntValue("fid"));
            befriend(store, apply.getIntValue("fid"), apply.getIntValue("uid"));
            return json("state", true);
        });

        // This endpoint takes the other user as targetId, not fid.
        server.on("/4/isFriend", call -> json("state", friendship(store, call.get("uid"), call.get("targetId")) != null));

        // 删除好友: ends the friendship both ways
        server.on("/4/delFriend", call -> {
            // Either row may be missing. state reports only whether the caller's own row existed.
            JSONObject mine = friendship(store, call.get("uid"), call.get("fid"));
            JSONObject theirs = friendship(store, call.get("fid"), call.get("uid"));
            store.table("friends").remove(mine);
            store.table("friends").remove(theirs);
            return json("state", mine != null);
        });

        server.on("/4/setRemark", call -> {
            JSONObject link = friendship(store, call.get("uid"), call.get("fid"));
            if (link == null) return json("state", false);
            // Changes only the caller's row; the friend's remark for the caller is left as it was.
            link.put("remark", call.get("remark"));
            return json("state", true);
        });

        // 推荐好友: the other members of the user's clan who are not yet friends (state 1: asked already)
        server.on("/4/getRecommendFriend", call -> {
            JSONObject me = Api.userByToken(store, call.get("token"));
            // An unknown token gives code 1 and an empty result2. Success is code 0.
            if (me == null) return json("code", 1, "result2", new JSONArray());
            String myId = me.getString("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject user : store.findAll("users", "clanId", me.get("clanId"))) {
                String id = user.getString("id");
                // Skips the caller and users who are already friends.
                if (id.equals(myId) || friendship(store, myId, id) != null) continue;
                // state 1 only when the caller has a waiting request to that user; requests
                // received from that user do not count.
                list.add(json("userId", user.getIntValue("id"), "nickname", user.getString("name"), "photo", user.getString("photo"),
                        "mobile", user.getString("mobile"), "state", waitingApply(store, myId, id) == null ? 0 : 1));
            }
            return json("code", 0, "result2", list);
        });

        // 手机通讯录: each number of the user's phone book: 1 a friend, 2 a user to add, 3 to invite
        server.on("/4/findPhoneList", call -> {
            List<JSONObject> list = new ArrayList<>();
            // This endpoint takes the owner as userId, not uid.
            for (JSONObject entry : store.findAll("phone_book", "uid", call.get("userId"))) {
                JSONObject user = store.find("users", "mobile", entry.get("phone"));
                // Example: a number that matches no user's mobile gives state 3 and userId 0. A
                // number matching a user who is not a friend gives state 2.
                int state = user == null ? 3 : friendship(store, call.get("userId"), user.getString("id")) != null ? 1 : 2;
                list.add(json("userId", user == null ? 0 : user.getIntValue("id"), "phoneNumber", entry.getString("phone"), "state", state));
            }
            // Returns the bare list, with no state wrapper.
            return list;
        });

        // 群成员: the owner first
        server.on("/4/group/detailInfo", call -> {
            JSONObject group = store.find("groups", "id", call.get("groupId"));
            if (group == null) return json("state", false);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject member : store.findAll("group_members", "groupId", group.get("id"))) {
                JSONObject user = store.find("users", "id", member.get("userId"));
                if (user == null) continue;
                JSONObject row = json("id", user.getIntValue("id"), "nickname", user.getString("name"), "photo", user.getString("photo"));
                // Puts the owner first. The other members keep the order of the store.
                if (user.getIntValue("id") == group.getIntValue("createId")) list.add(0, row);
                else list.add(row);
            }
            return json("state", true, "result", list);
        });

        // 用户的群: the groups the user is in (only groupId when given), with whether the user saved each
        server.on("/4/user/getGroupInfo", call -> {
            List<JSONObject> list = new ArrayList<>();
            // An optional filter, compared as text with each group's id.
            String groupId = call.get("groupId");
            for (JSONObject member : store.findAll("group_members", "userId", call.get("userId"))) {
                JSONObject group = store.find("groups", "id", member.get("groupId"));
                // Skips memberships whose group no longer exists.
                if (group == null || (groupId != null && !groupId.equals(group.getString("id")))) continue;
                list.add(json("groupId", group.getIntValue("id"), "groupName", group.getString("groupName"),
                        "collect", member.getBooleanValue("collect"), "createId", group.getIntValue("createId")));
            }
            return list;
        });

        // 保存到通讯录 (collect true) or not
        server.on("/4/user/updateCollect", call -> {
            JSONObject member = member(store, call.get("groupId"), call.get("userId"));
            if (member == null) return json("state", false);
            // Only "true", in any case, sets collect. A missing or other value clears it.
            member.put("collect", Boolean.parseBoolean(call.get("collect")));
            return json("state", true);
        });

        // 创建群: the creator and the chosen users; named afterwards through updateGroupInfo
        server.on("/4/chat/createGroup", call -> {
            // The creator must exist. clan_id is kept as the text it was sent as.
            if (store.find("users", "id", call.get("createId")) == null) return json("state", false);
            // The name stays empty until updateGroupInfo sets it.
            JSONObject group = store.insert("groups", json("groupName", "", "createId", call.getInt("createId"), "clanId", call.get("clan_id")));
            // The creator joins first. Because join rejects duplicates, a creator who is also
            // listed in userIds is added only once.
            join(store, group, call.get("createId"));
            for (String id : ids(call.get("userIds"))) join(store, group, id);
            return json("state", true, "groupId", group.getIntValue("id"));
        });

        server.on("/4/chat/updateGroupInfo", call -> {
            JSONObject group = store.find("groups", "id", call.get("groupId"));
            if (group == null) return json("state", false);
            // A missing name clears the name to "".
            group.put("groupName", call.get("groupName") == null ? "" : call.get("groupName"));
            return json("state", true);
        });

        // 扫码入群 (the group's QR code) and 添加成员
        server.on("/4/chat/joinGroup", call -> json("state", join(store, store.find("groups", "id", call.get("groupId")), call.get("userId"))));
        server.on("/4/chat/joinGroupBatch", call -> {
            JSONObject group = store.find("groups", "id", call.get("groupId"));
            boolean joined = false;
            // The |= operator does not short-circuit, so every id is tried. Example: "3,3,99" adds
            // 3 once, rejects the second 3 and the unknown 99, and gives true.
            for (String id : ids(call.get("userIds"))) joined |= join(store, group, id);
            return json("state", joined);
        });

        // 退出群 / 删除成员: the owner cannot leave this way (he dissolves the group)
        server.on("/4/chat/quitGroup", call -> json("state", quit(store, call.get("groupId"), call.get("userId"))));
        server.on("/4/chat/quitGroupBatch", call -> {
            boolean quit = false;
            // As with joinGroupBatch, every id is tried, and the result is true if any of them
            // left.
            for (String id : ids(call.get("userIds"))) quit |= quit(store, call.get("groupId"), id);
            return json("state", quit);
        });

        // 解散群: only its owner
        server.on("/4/chat/dismissGroup", call -> {
            JSONObject group = store.find("groups", "id", call.get("groupId"));
            // createId is read as text, so an owner 5 matches userId "5".
            if (group == null || !group.getString("createId").equals(call.get("userId"))) return json("state", false);
            store.table("groups").remove(group);
            // Removes every membership row of the group. Friendships are not touched.
            store.table("group_members").removeAll(store.findAll("group_members", "groupId", group.get("id")));
            return json("state", true);
        });

        // 陌生人详情: a user's number
        server.on("/1/customer/findUserNameById", call -> {
            // This endpoint takes the user as accountId.
            JSONObject user = store.find("users", "id", call.get("accountId"));
            return user == null ? json() : json("userCode", user.getString("userCode"), "name", user.getString("name"));
        });

        // 邀请码: the user's own, made on first asking; -3 when the token is no longer the user's
        server.on("/1/customer/get/yaoQingNumber", call -> {
            JSONObject user = Api.userByToken(store, call.get("token"));
            if (user == null) return json("state", -3);
            // Six digits, zero-padded: a draw of 42 gives "000042". The code is kept on the user,
            // so later calls return the same one.
            if (user.getString("inviteCode") == null) user.put("inviteCode", String.format("%06d", new Random().nextInt(1000000)));
            return json("state", 1, "number", user.getString("inviteCode"));
        });
    }

    /** The friendship row from uid to fid, or null. */
    static JSONObject friendship(Store store, String uid, String fid) {
        // Scans the uid's rows and compares the stored fid as text.
        for (JSONObject row : store.findAll("friends", "uid", uid)) {
            if (String.valueOf(row.get("fid")).equals(fid)) return row;
        }
        return null;
    }

    private static void befriend(Store store, int uid, int fid) {
        // Adds the row only when it is missing, so friendship rows are never duplicated.
        if (friendship(store, String.valueOf(uid), String.valueOf(fid)) == null) {
            store.insert("friends", json("uid", uid, "fid", fid, "remark", ""));
        }
    }

    private static JSONObject waitingApply(Store store, String uid, String fid) {
        // Matches only requests that are still waiting (state 2).
        for (JSONObject apply : store.findAll("applies", "uid", uid)) {
            if (String.valueOf(apply.get("fid")).equals(fid) && apply.getIntValue("state") == 2) return apply;
        }
        return null;
    }

    /** A user as the app's SearchResult reads one. */
    private static JSONObject person(JSONObject user, String remark) {
        // Always sets type 0.
        return json("userId", user.getIntValue("id"), "nickname", user.getString("name"), "photo", user.getString("photo"),
                "remark", remark == null ? "" : remark, "mobile", user.getString("mobile"), "gender", user.getString("gender"), "type", 0);
    }

    /** The upper-case first letter of the name's pinyin, "#" when it has none. */
    static String sortKey(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = name.charAt(0);
        // pinyin4j gives null for a character that is not Han, and the character itself is then
        // used. Example: "alice" gives "A", "7" gives "#", "张" gives "Z".
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        String letter = pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1) : String.valueOf(c);
        letter = letter.toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * Splits on commas, trims each id and skips blanks. Example: "1, 2,,3" gives [1, 2, 3], and
     * null gives an empty list.
     */
    private static List<String> ids(String userIds) {
        List<String> ids = new ArrayList<>();
        if (userIds == null) return ids;
        for (String id : userIds.split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    /**
     * Compares the stored userId as text with the userId parameter.
     */
    private static JSONObject member(Store store, String groupId, String userId) {
        for (JSONObject row : store.findAll("group_members", "groupId", groupId)) {
            if (String.valueOf(row.get("userId")).equals(userId)) return row;
        }
        return null;
    }

    /** Adds a user to a group; false when the group or user is unknown or already in it. */
    private static boolean join(Store store, JSONObject group, String userId) {
        if (group == null || store.find("users", "id", userId) == null || member(store, group.getString("id"), userId) != null) return false;
        // New members start with collect false.
        store.insert("group_members", json("groupId", group.getIntValue("id"), "userId", Integer.parseInt(userId), "collect", false));
        return true;
    }

    private static boolean quit(Store store, String groupId, String userId) {
        JSONObject group = store.find("groups", "id", groupId);
        JSONObject member = member(store, groupId, userId);
        // Refuses an unknown group, a user who is not a member, or the owner, who can only dismiss
        // the group.
        if (group == null || member == null || group.getString("createId").equals(userId)) return false;
        store.table("group_members").remove(member);
        return true;
    }
}
