package com.xc.app.one_seven_two.store;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClanMapTest {
    @Before
    public void setUp() throws Exception {
        BackendServer.start(true);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void explore() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        phone.tap("main_tab_services");
        System.out.println(phone.screen());
        phone.tap("附近");
        System.out.println(phone.screen());
        phone.tap("热门店铺");
        System.out.println(phone.screen());
        phone.tap("我的店铺");
        System.out.println(phone.screen());
        phone.tap("族姓地图");
        phone.tap("btn_search");
        System.out.println(phone.screen());
        phone.tap("餐饮美食");
        System.out.println(phone.screen());
    }
}
