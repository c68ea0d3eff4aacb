/*
 * Single access point to the app's xUtils database and to the logged-in user's stored details.
 * getDbManager opens the database from a fixed name and version. Each user getter reads the first
 * row of UserInfoTable or UserDetailsTable and returns 0 or null when the row is missing or the
 * query fails. The login flag is read separately from shared preferences.
 */
package com.xc.app.one_seven_two.util;

import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.db.UserInfoTable;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地数据库与当前登录用户的信息
 */
public class DBUtils {
    private static final String DB_NAME = "one_seven_two.db";
    private static final int DB_VERSION = 1;
    private static DBUtils instance;
    private DbManager.DaoConfig daoConfig;

    /**
     * Creates the single instance on first use; its DaoConfig is built once and reused by every
     * getDbManager call.
     */
    public static DBUtils getInstance() {
        if (instance == null) {
            synchronized (DBUtils.class) {
                if (instance == null) {
                    instance = new DBUtils();
                }
            }
        }
        return instance;
    }

    private DBUtils() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
    }

    public DbManager getDbManager() {
        try {
            // DbException is rethrown unchecked, so a database that cannot be opened surfaces as a
            // RuntimeException.
            return x.getDb(daoConfig);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isLogin() {
        // Reads the isLogin preference flag, which does not depend on whether a user row exists.
        return SpUtils.getInstance(x.app()).readBooleanFromSp("isLogin");
    }

    private UserInfoTable userInfo() {
        try {
            // Only the first row is read, so the getters assume a single stored user; an empty
            // table gives null.
            return getDbManager().selector(UserInfoTable.class).findFirst();
        } catch (DbException e) {
            // Errors are printed and turned into null, so callers see the same result as having no
            // user.
            e.printStackTrace();
            return null;
        }
    }

    private UserDetailsTable userDetails() {
        try {
            return getDbManager().selector(UserDetailsTable.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each getter runs its own query, so reading several values costs several queries; 0 here
     * means no user.
     */
    public int getUserId() {
        UserInfoTable uit = userInfo();
        return uit == null ? 0 : uit.getCustomerId();
    }

    public String getToken() {
        UserInfoTable uit = userInfo();
        return uit == null ? null : uit.getToken();
    }

    public String getUserAccount() {
        UserInfoTable uit = userInfo();
        return uit == null ? null : uit.getAccount();
    }

    public String getName() {
        UserDetailsTable udt = userDetails();
        return udt == null ? null : udt.getName();
    }

    public String getPortrait() {
        UserDetailsTable udt = userDetails();
        return udt == null ? null : udt.getPhoto();
    }

    public String getUserCode() {
        UserDetailsTable udt = userDetails();
        return udt == null ? null : udt.getUserCode();
    }
}
