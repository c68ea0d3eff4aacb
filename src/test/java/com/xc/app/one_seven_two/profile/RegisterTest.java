/*
 * Exercises sign-up and password recovery through the app's screens under Robolectric, with a
 * local backend started before and stopped after every test. Each flow types into views found by
 * id or hint and reads the verification code the backend recorded in its codes table. It then logs
 * in with the new credentials to prove they took effect. Failure cases check the toast text and,
 * where it matters, that no code or user row was written.
 */
package com.xc.app.one_seven_two.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.FindPasswordByEmailActivity;
import com.xc.app.one_seven_two.ui.activity.LoginActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.activity.RegisterActivity;
import com.xc.app.one_seven_two.ui.activity.ValidateByEmailCodeActivity;
import com.xc.app.one_seven_two.ui.activity.ValidateCodeActivity;
import com.xc.app.one_seven_two.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering by phone or e-mail, and recovering a password by e-mail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // the app keeps its preferences in a static (SpUtils) that outlives one test
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Reads the code the backend stored for an account. find returns null when no row matches, so
     * getString would then throw; tests that expect no code call find with assertNull instead.
     */
    private String codeSentTo(String account) {
        return server.store.find("codes", "account", account).getString("code");
    }

    /**
     * Starts from a fresh launch, which setUp leaves logged out, and reaches the form through the
     * me tab's register button; the class check fails early if that path no longer leads there.
     */
    private Phone openRegister() {
        Phone phone = new Phone().launch().tap("main_tab_me").tap("btn_register");
        assertEquals(RegisterActivity.class, phone.activity().getClass());
        return phone;
    }

    @Test
    public void registerByPhoneThenLogIn() {
        // A phone number as the user name leads to ValidateCodeActivity, while an e-mail address
        // leads to ValidateByEmailCodeActivity, as the next test shows.
        Phone phone = openRegister().type("et_userName", "13900000009").type("et_userPassword", "abc123").tap("btn_register");
        assertEquals(ValidateCodeActivity.class, phone.activity().getClass());
        phone.see("13900000009").type("activity_validate_code_et", codeSentTo("13900000009")).tap("activity_validate_code_btn");
        assertEquals(LoginActivity.class, phone.activity().getClass());
        phone.type("login_account_et", "13900000009").type("login_password_et", "abc123").tap("login_bt");
        assertEquals(MainActivity.class, phone.activity().getClass());
        // The expected user ID is read from the userCode the server assigned to the new row, since
        // that value is only known after registration.
        phone.tap("main_tab_me").see("用户ID：" + server.store.find("users", "username", "13900000009").getString("userCode"));
    }

    @Test
    public void registerByEmailThenLogIn() {
        Phone phone = openRegister().type("et_userName", "li@mail.example").type("et_userPassword", "pw1").tap("btn_register");
        assertEquals(ValidateByEmailCodeActivity.class, phone.activity().getClass());
        phone.type("activity_validate_code_et", codeSentTo("li@mail.example")).tap("activity_validate_code_btn");
        phone.type("login_account_et", "li@mail.example").type("login_password_et", "pw1").tap("login_bt");
        assertEquals(MainActivity.class, phone.activity().getClass());
        assertEquals("li@mail.example", server.store.find("users", "username", "li@mail.example").getString("email"));
    }

    @Test
    public void registrationRefusesBadInputWrongCodeAndTakenAccount() {
        // With both fields empty, the form is refused on the device before any request.
        Phone phone = openRegister().tap("btn_register");
        assertEquals("用户名或密码不能为空", phone.toast());
        // 12345 is neither a phone number nor an e-mail address, so it fails the format check.
        phone.type("et_userName", "12345").type("et_userPassword", "x").tap("btn_register");
        assertEquals("请输入正确的手机号或邮箱地址", phone.toast());
        // The code request for this account fails, and assertNull confirms that no code row was
        // written for it.
        phone.type("et_userName", "13800000002").tap("btn_register");
        assertEquals("发送验证码失败，请稍后再试", phone.toast());
        assertNull(server.store.find("codes", "account", "13800000002"));

        // Confirming with the code field still empty is refused with a prompt to enter the code.
        phone.type("et_userName", "13900000008").tap("btn_register").tap("activity_validate_code_btn");
        assertEquals("请输入验证码", phone.toast());
        String code = codeSentTo("13900000008");
        // This picks a code that is sure to differ from the real one: if the sent code is 111111
        // it types 222222, otherwise 111111.
        phone.type("activity_validate_code_et", code.equals("111111") ? "222222" : "111111").tap("activity_validate_code_btn");
        assertEquals("验证码错误，请重新输入", phone.toast());
        assertEquals(ValidateCodeActivity.class, phone.activity().getClass());
        // A wrong code keeps the code screen open and creates no user row.
        assertNull(server.store.find("users", "username", "13900000008"));
    }

    @Test
    public void aFailedCodeRequestCanBeSentAgain() {
        // The handler makes every SMS request throw on the server, so the code request fails; the
        // register button must be enabled again so the user can retry.
        server.on("/1/customer/send/sms", call -> { throw new IllegalStateException("down"); });
        Phone phone = openRegister().type("et_userName", "13900000007").type("et_userPassword", "abc123").tap("btn_register");
        assertTrue(phone.activity().findViewById(com.xc.app.one_seven_two.R.id.btn_register).isEnabled());
    }

    @Test
    public void findPasswordByEmailFromIdentification() {
        // Grid item 9 of the me tab opens settings; from the bound-phone screen, the
        // forgot-password link leads to recovery by e-mail.
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_me").pick("gridView", 9)
                .tap("activity_settings_identify_ll").tap("更换绑定手机号").tap("忘记密码？");
        assertEquals(FindPasswordByEmailActivity.class, phone.activity().getClass());
        phone.type("activity_find_password_mail_et", "nobody@mail.example").type("activity_find_password_password_et", "new1")
                .tap("activity_find_password_btn");
        // An address that no user has is refused before any code is sent.
        assertEquals("该邮箱未注册", phone.toast());
        phone.type("activity_find_password_mail_et", "zhangsan@mail.example").tap("activity_find_password_btn");
        assertEquals(ValidateByEmailCodeActivity.class, phone.activity().getClass());
        phone.type("activity_validate_code_et", codeSentTo("zhangsan@mail.example")).tap("activity_validate_code_btn");
        assertEquals(LoginActivity.class, phone.activity().getClass());
        // The password check reads the store's row with id 1, the account behind this e-mail, so
        // the new password must have reached the server.
        JSONObject user = server.store.find("users", "id", 1);
        assertEquals("new1", user.getString("password"));
        phone.type("login_account_et", "zhangsan@mail.example").type("login_password_et", "new1").tap("login_bt");
        assertTrue(phone.activity() instanceof MainActivity);
    }
}
