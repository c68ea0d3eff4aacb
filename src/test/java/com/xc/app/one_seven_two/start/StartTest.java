package com.xc.app.one_seven_two.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.LoginActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher, its four tabs, logging in and out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        BackendServer.start(true);
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void opensLoggedOutWithEveryTabOfferingLogIn() {
        Phone phone = new Phone().launch();
        assertTrue(phone.activity() instanceof MainActivity);
        phone.see("族谱续修征集启事");
        phone.tap("main_tab_chat").see("[tv_login] 登录");
        phone.tap("main_tab_services").see("[retry_bt] 登录");
        phone.tap("main_tab_me").see("[btn_login] 登录");
        phone.tap("main_tab_home").tap("head_contribute");
        assertTrue(phone.activity() instanceof LoginActivity);
    }

    @Test
    public void logInShowsTheUserAndTheNews() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        assertTrue(phone.activity() instanceof MainActivity);
        phone.see("冬至祭祖活动通知");
        phone.tap("main_tab_me").see("张三").see("用户ID：100001");
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() {
        Phone phone = new Phone().loginAs("13800000001", "654321");
        assertTrue(phone.activity() instanceof LoginActivity);
        assertEquals("账号或密码错误", phone.toast());
        phone.type("login_password_et", "").tap("login_bt");
        assertEquals("请输入账号和密码", phone.toast());
    }

    @Test
    public void logOutReturnsToTheLoggedOutTabs() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        phone.tap("main_tab_me").tap("设置").tap("activity_settings_logout_btn");
        assertTrue(phone.activity() instanceof MainActivity);
        phone.tap("main_tab_me").see("[btn_login] 登录");
    }
}
