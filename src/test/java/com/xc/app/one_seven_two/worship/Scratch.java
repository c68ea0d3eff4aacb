package com.xc.app.one_seven_two.worship;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.DbManager;

/** TEMPORARY: logs in as LoginActivity does, while MainActivity can't start. */
public class Scratch {
    public static void login(BackendServer server, String account) {
        JSONObject user = server.store.find("users", "username", account);
        user.put("token", "tok" + user.getIntValue("id"));
        try {
            DbManager db = DBUtils.getInstance().getDbManager();
            db.delete(UserInfoTable.class);
            UserInfoTable info = new UserInfoTable();
            info.setCustomerId(user.getIntValue("id"));
            info.setToken(user.getString("token"));
            info.setAccount(account);
            info.setLogin(true);
            db.save(info);
            UserDetailsTable details = new UserDetailsTable();
            details.setUserId(user.getIntValue("id"));
            details.setName(user.getString("name"));
            db.save(details);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
