package com.xc.app.one_seven_two.wallet;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Before public void up() throws Exception { BackendServer.start(true); }
    @After public void down() { BackendServer.stop(); }

    @Test public void explore() {
        Phone p = new Phone().loginAs("13800000001", "123456").tap("main_tab_me");
        p.pick("gridView", 3);
        System.out.println(p.screen());
        p.tap("账户信息");
        System.out.println(p.screen());
        p.back();
        p.pick("gridView", 8);
        System.out.println(p.screen());
        p.back();
        p.tap("main_tab_chat").tap("通讯录").see("张五").tap("张五");
        System.out.println(p.screen());
    }
}
