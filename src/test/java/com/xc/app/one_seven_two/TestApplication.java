package com.xc.app.one_seven_two;

import android.os.SystemClock;

import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application of every test (robolectric.properties): Robolectric makes a new application for
 * each test in the same JVM, so the statics that kept the previous test's application, database,
 * event subscribers (its screens left open) or clicks are cleared before BaseApplication starts.
 * The phone's clock starts at today's time, not at Robolectric's 1970.
 */
public class TestApplication extends BaseApplication {
    private static final String[] SINGLETONS = {"util.DBUtils", "util.SpUtils", "util.RongIMHelper", "util.RedPacketUtils",
            "util.HttpUtils", "util.CommonUtils", "util.SMSUtils", "util.ShareUtils"};

    @Override
    public void onCreate() {
        try {
            set(x.Ext.class, "app", null);
            Field daoMap = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
            daoMap.setAccessible(true);
            for (Object db : ((Map<?, ?>) daoMap.get(null)).values().toArray()) ((DbManager) db).close();
            ((Map<?, ?>) daoMap.get(null)).clear();
            for (String name : SINGLETONS) set(Class.forName("com.xc.app.one_seven_two." + name), "instance", null);
            set(Class.forName("com.velnetor.rylib.common.util.NoDoubleClickUtils"), "lastClickTime", 0L);
            set(Class.forName("org.greenrobot.eventbus.EventBus"), "defaultInstance", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        super.onCreate();
    }

    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
