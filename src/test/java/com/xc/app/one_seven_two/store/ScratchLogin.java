package com.xc.app.one_seven_two.store;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import org.robolectric.RuntimeEnvironment;

/** Scratch (temporary, while the launcher fails): logs in without the launcher and opens a screen. */
class ScratchLogin {
    static Phone open(BackendServer server, String account, Class<?> screen) throws Exception {
        JSONObject user = server.store.find("users", "username", account);
        user.put("token", "tok" + account);
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        UserInfoTable info = new UserInfoTable();
        info.setCustomerId(user.getIntValue("id"));
        info.setToken("tok" + account);
        info.setAccount(account);
        info.setLogin(true);
        DBUtils.getInstance().getDbManager().save(info);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", true);
        return new Phone().open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }
}
