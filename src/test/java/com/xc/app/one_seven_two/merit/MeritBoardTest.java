package com.xc.app.one_seven_two.merit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeritBoardTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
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
        phone.tap("fragment_zutong_desert_record_al");
        System.out.println(phone.screen());
        phone.tap("activity_jigongde_ll");
        System.out.println(phone.screen());
        phone.tap("activity_select_qrcode_type_by_id_ll");
        phone.type("et_user_id", "100003").tap("tv_find_user");
        System.out.println(phone.screen());
        phone.type("et_money", "300").type("et_donate_explain", "祭祖").tap("tv_create");
        System.out.println(phone.screen());
        phone.back();
        System.out.println(phone.screen());
        phone.tap("activity_bookkeeper_ll");
        System.out.println(phone.screen());
        phone.pick(null, 0);
        System.out.println(phone.screen());
        phone.pick(null, 0);
        System.out.println(phone.screen());
    }
}
