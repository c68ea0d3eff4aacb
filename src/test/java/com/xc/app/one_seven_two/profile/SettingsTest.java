/*
 * Covers the me tab's settings screens under Robolectric: password change, rebinding the phone,
 * privacy options, display style, the about screen's update download, log-out and customer
 * service. Each test starts a fresh backend, clears the stored login flag, logs in as 13800000001
 * and leaves the driver on the me tab. From there, settings() opens the settings screen from grid
 * item 9 and checks that it arrived. Checks read both the app's local database through DBUtils and
 * the backend's store, so a change that shows on screen but is not saved fails.
 */
package com.xc.app.one_seven_two.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.db.SecrecyOptionTable;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.AboutZutongActivity;
import com.xc.app.one_seven_two.ui.activity.ChangeBindPhoneActivity;
import com.xc.app.one_seven_two.ui.activity.IdentificationActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.activity.SecrecySettingsActivity;
import com.xc.app.one_seven_two.ui.activity.ServiceActivity;
import com.xc.app.one_seven_two.ui.activity.SettingsActivity;
import com.xc.app.one_seven_two.ui.activity.ValidateCodeActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab's settings and customer service, logged in as 张三 (13800000001 / 123456). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BackendServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // the app keeps its preferences in a static (SpUtils) that outlives one test
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
        // The driver is left on the me tab, which both settings() and customerService pick their
        // grid items from.
        phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_me");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private Phone settings() {
        phone.pick("gridView", 9);
        assertEquals(SettingsActivity.class, phone.activity().getClass());
        return phone;
    }

    /** The action bar's back arrow (until the screen changes: the driver may hold a screen twice). */
    private void up() {
        // The class is recorded first, and home is pressed until the current activity's class
        // differs, because one press may leave the same screen on top.
        Class<?> screen = phone.activity().getClass();
        while (phone.activity().getClass() == screen) {
            shadowOf(phone.activity()).clickMenuItem(android.R.id.home);
            // settle lets each press take effect before the class is read again.
            phone.settle();
        }
    }

    private void changePassword(String oldPassword, String password, String confirm) {
        phone.tap("修改密码").type("et_old_password", oldPassword).type("et_new_password", password)
                .type("et_confirm_password", confirm).tap("确定");
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        settings();
        // Checks run in this order: old password, then confirmation, then that the new one
        // differs; each of the first three attempts fails exactly one of them, and only the fourth
        // passes all three.
        changePassword("wrong", "654321", "654321");
        assertEquals("原密码不正确，请使用找回密码功能", phone.toast());
        changePassword("123456", "654321", "654320");
        assertEquals("两次输入的密码不一致，请重新输入", phone.toast());
        changePassword("123456", "123456", "123456");
        assertEquals("新密码和旧密码一致，请输入新的密码", phone.toast());
        changePassword("123456", "654321", "654321");
        // A successful change returns to MainActivity and the login button is shown, so the old
        // password must now fail and the new one must succeed.
        assertEquals(MainActivity.class, phone.activity().getClass());
        phone.tap("main_tab_me").tap("btn_login").type("login_account_et", "13800000001")
                .type("login_password_et", "123456").tap("login_bt");
        assertEquals("账号或密码错误", phone.toast());
        phone.type("login_password_et", "654321").tap("login_bt");
        assertEquals(MainActivity.class, phone.activity().getClass());
        // The local database records the logged-in user id, which is 1 for this account.
        assertEquals(1, DBUtils.getInstance().getUserId());
    }

    @Test
    public void changeTheBoundPhoneAfterIdentification() {
        settings().see("13800000001").tap("activity_settings_identify_ll");
        assertEquals(ChangeBindPhoneActivity.class, phone.activity().getClass());
        phone.see("13800000001").tap("更换绑定手机号");
        assertEquals(IdentificationActivity.class, phone.activity().getClass());
        // Fields here are found by their hints; the code request for 13800000002 is refused with
        // the message that the number may already be bound.
        phone.type("登录密码", "123456").type("新手机号", "13800000002").tap("获取验证码");
        assertEquals("发送验证码失败，该手机号可能已被绑定", phone.toast());
        // A seven-digit number fails the phone-number check.
        phone.type("新手机号", "1390000").tap("获取验证码");
        assertEquals("请输入正确的手机号", phone.toast());
        // A wrong login password still gets a code sent; the password is only checked when the
        // code is confirmed, so the refusal comes there and the stored mobile stays unchanged.
        phone.type("登录密码", "bad").type("新手机号", "13900000007").tap("获取验证码");
        assertEquals(ValidateCodeActivity.class, phone.activity().getClass());
        String code = server.store.find("codes", "account", "13900000007").getString("code");
        phone.type("activity_validate_code_et", code).tap("activity_validate_code_btn");
        assertEquals("登录密码不正确", phone.toast());
        assertEquals("13800000001", server.store.find("users", "id", 1).getString("mobile"));

        // up() presses home until the code screen is left, and the check confirms it landed back
        // on settings.
        up();
        assertEquals(SettingsActivity.class, phone.activity().getClass());
        phone.tap("activity_settings_identify_ll").tap("更换绑定手机号").type("登录密码", "123456")
                .type("新手机号", "13900000007").tap("获取验证码");
        // The code is read again after the second request instead of reusing the earlier value.
        code = server.store.find("codes", "account", "13900000007").getString("code");
        phone.type("activity_validate_code_et", code).tap("activity_validate_code_btn");
        assertEquals("手机号绑定成功", phone.toast());
        assertEquals(SettingsActivity.class, phone.activity().getClass());
        phone.see("13900000007");
    }

    @Test
    public void privacyDisplayStyleAndAboutWithTheUpdate() throws Exception {
        settings().tap("隐私设置");
        assertEquals(SecrecySettingsActivity.class, phone.activity().getClass());
        // Row 4 of the privacy list is the mobile option; picking it must save the choice both in
        // the local SecrecyOptionTable and on the server.
        phone.pick("activity_secrecy_settings_lv", 4);
        assertTrue(DBUtils.getInstance().getDbManager().selector(SecrecyOptionTable.class)
                .where("attribute", "=", "mobile").findFirst().isSecrecy());
        // 张三's record in the clan tree (detail 4) now hides its phone number
        assertTrue(server.store.find("clanSecrets", "detailId", 4).getBooleanValue("mobile"));

        phone.back().tap("展示样式").tap("activity_show_style_personal_rl");
        assertEquals("修改成功！", phone.toast());
        // The personal display style is saved on the user row as the string "1".
        assertEquals("1", server.store.find("users", "id", 1).getString("displayStyle"));
        phone.tap("展示样式");
        // Reopening the style screen must show the saved choice already checked.
        assertTrue(((RadioButton) phone.activity().findViewById(R.id.activity_show_style_personal_rb)).isChecked());

        phone.back().tap("关于我们");
        assertEquals(AboutZutongActivity.class, phone.activity().getClass());
        phone.see("当前版本：1.0").tap("检查更新").see("新版本 1.1，是否立即更新？").tap("更新");
        // DownLoadService fetches the package from the server's https address, then asks to install it
        for (int i = 0; i < 100 && phone.outside.isEmpty(); i++) {
            Thread.sleep(100);
            phone.settle();
        }
        Intent install = phone.outside.get(0);
        // The intent carries the Android package MIME type and a file URI; reading that file
        // checks that the bytes saved are the ones the server sent.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in package of 祖通 1.1",
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void privacySettingsAreEachAccountsOwn() {
        // The first account hides its mobile number through row 4 of the privacy list.
        settings().tap("隐私设置").pick("activity_secrecy_settings_lv", 4);
        phone.back().tap("退出登录").tap("main_tab_me").tap("btn_login").type("login_account_et", "13800000003")
                .type("login_password_et", "123456").tap("login_bt").tap("main_tab_me");
        // The second account makes the same pick, and the flag is checked on that account's own
        // clan record, so the setting is kept per account.
        settings().tap("隐私设置").pick("activity_secrecy_settings_lv", 4);
        // 张五's record in the clan tree (detail 6) now hides its phone number too
        assertTrue(server.store.find("clanSecrets", "detailId", 6).getBooleanValue("mobile"));
    }

    @Test
    public void logOutReturnsToTheLoggedOutTabsAndStopsPush() {
        settings().tap("退出登录");
        assertEquals(MainActivity.class, phone.activity().getClass());
        // Log-out must clear the local login state and stop push delivery, not just change the
        // screen.
        assertFalse(DBUtils.getInstance().isLogin());
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        phone.tap("main_tab_me").see("登录");
        assertTrue(phone.activity().findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void customerService() {
        // Grid item 11 opens customer service straight from the me tab, with no settings step.
        phone.pick("gridView", 11);
        assertEquals(ServiceActivity.class, phone.activity().getClass());
        phone.see("客服");
    }
}
