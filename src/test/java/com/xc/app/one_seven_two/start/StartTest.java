/*
 * Drives the app from launch through login and logout with the Phone helper against a
 * BackendServer that is started before each test and stopped after it. Tests either stay logged
 * out or log in with loginAs. They then tap views by id or text and check the screen text, the
 * current activity and the latest toast. Some tests replace one server route with on(...) before
 * the screen that calls it opens, making it throw or answer a chosen state.
 */
package com.xc.app.one_seven_two.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.LoginActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.base.BaseFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher, its four tabs, logging in and out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(true);
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void opensLoggedOutWithEveryTabOfferingLogIn() {
        // Logged out, each tab shows its own login control, and contributing from the home header
        // leads to the login screen.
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
    public void theQrCodeShowsBeforeTheUserDetailsCame() {
        // The user-details route throws, so the QR page must open from what login already gave
        // without the details answer.
        server.on("/1/customer/get/customerInfo", call -> { throw new IllegalStateException("down"); });
        new Phone().loginAs("13800000001", "123456").tap("main_tab_me").tap("ll_qr_code").see("扫一扫，下载注册送红包");
    }

    @Test
    public void anExpiredTokenIsRenewedThenTheUserShown() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        // The token issued at login is read before the route is replaced, so the handler answers
        // state -3 to that exact token and a full user to any other. Seeing the user id therefore
        // means the app got a new token and repeated the call.
        String expired = server.store.find("users", "id", 1).getString("token");
        server.on("/1/customer/get/customerInfo", call -> expired.equals(call.get("token")) ? "{\"state\":-3}"
                : "{\"state\":1,\"name\":\"张三\",\"userCode\":\"100001\"}");
        phone.tap("main_tab_me").see("用户ID：100001");
    }

    @Test
    public void aFragmentScreenSetsItsTitle() {
        // The base fragment activity is opened directly, skipping the launcher, and given a title
        // through initActionBar.
        Phone phone = new Phone().open(new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class));
        ((BaseFragmentActivity) phone.activity()).initActionBar("族谱", true);
        phone.see("族谱");
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() {
        // A wrong password keeps the login screen open with its error toast.
        Phone phone = new Phone().loginAs("13800000001", "654321");
        assertTrue(phone.activity() instanceof LoginActivity);
        assertEquals("账号或密码错误", phone.toast());
        // The password field is then cleared, so the second toast comes from the empty-field
        // check, not from the server.
        phone.type("login_password_et", "").tap("login_bt");
        assertEquals("请输入账号和密码", phone.toast());
    }

    @Test
    public void logOutReturnsToTheLoggedOutTabs() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        // After logging out from settings, the "me" tab must show the logged-out login button
        // again.
        phone.tap("main_tab_me").tap("设置").tap("activity_settings_logout_btn");
        assertTrue(phone.activity() instanceof MainActivity);
        phone.tap("main_tab_me").see("[btn_login] 登录");
    }
}
