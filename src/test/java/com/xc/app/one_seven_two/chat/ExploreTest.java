package com.xc.app.one_seven_two.chat;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Before public void up() throws Exception { BackendServer.start(true); }
    @After public void down() { BackendServer.stop(); }

    @Test public void explore() {
        Phone p = new Phone().loginAs("13800000001", "123456");
        System.out.println(p.screen());
        p.tap("main_tab_chat");
        System.out.println(p.screen());
        p.tap("群聊");
        System.out.println(p.screen());
        p.see("张氏宗亲群").tap("张氏宗亲群");
        System.out.println(p.screen());
        p.type("输入消息", "大家好").tap("发送");
        System.out.println(p.screen());
        p.back().back();
        System.out.println(p.screen());
    }
}
