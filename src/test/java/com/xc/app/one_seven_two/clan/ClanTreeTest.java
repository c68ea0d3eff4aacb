package com.xc.app.one_seven_two.clan;

import static org.junit.Assert.assertEquals;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.PersonalClanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The family tree: browsing it, editing a member, adding members and spouses. */
@RunWith(RobolectricTestRunner.class)
public class ClanTreeTest {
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
    public void browseTheTree() {
        Phone phone = new Phone().loginAs("13800000003", "123456").tap("main_tab_me").tap("族谱").tap("fc_dianzipu_rl");
        System.out.println(phone.screen());
        phone.see("张德").tap("张三");
        System.out.println(phone.screen());
        assertEquals(PersonalClanActivity.class, phone.activity().getClass());
    }
}
