/*
 * Walks the wallet flows reached from the "me" tab: binding a card, verifying a new wallet,
 * setting, recovering and resetting the pay password, claiming rewards and sending chat red
 * packets. A fresh BackendServer per test serves the seeded wallets, and lastCode reads back each
 * code the server issued from its walletCodes table. The library's guarded buttons drop a second
 * tap within a second. So setUp zeroes NoDoubleClickUtils' static last-tap time, and aSecondLater
 * moves the main looper's clock on between guarded taps. WalletApi.paid is a static switch that
 * lets payment succeed, and tearDown puts it back.
 */
package com.xc.app.one_seven_two.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.rp.ui.AddCardActivity;
import com.velnetor.rylib.rp.ui.AddCardFirsstActivity;
import com.velnetor.rylib.rp.ui.SettingPswdActivity;
import com.velnetor.rylib.wallet.ui.AddCardSecondActivity;
import com.velnetor.rylib.wallet.ui.GetPwdActivity;
import com.velnetor.rylib.wallet.ui.SetPayPwdActivity;
import com.velnetor.rylib.wallet.ui.WalletActivity;
import com.velnetor.rylib.rp.ui.SendSingleEnvelopesActivity;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.WalletApi;
import io.rong.imkit.ConversationActivity;
import org.robolectric.shadows.ShadowToast;
import com.xc.app.one_seven_two.ui.activity.RedPacketRecordActivity;
import com.xc.app.one_seven_two.server.BackendServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallet, from the "me" tab's 余额 row. Seed: 张三 (1) verified, 88.80, no card, no password;
 * 张四 (2) no wallet yet; 张五 (3) verified, a CCB card with phone 13800000003, password 135790.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The identity number that verification accepts for account 2; the forgotten-password test
     * uses it as one that does not match account 3.
     */
    static final String ID_ZHANGSI = "330102199203154567";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // NoDoubleClickUtils keeps its last tap in a static; the test clock starts over each test
        Field last = NoDoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so setLong takes null as its target.
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        // paid is static, so leaving it true would let the next test's payment succeed.
        WalletApi.paid = false;
        BackendServer.stop();
    }

    static Phone wallet(String account) {
        Phone phone = new Phone().loginAs(account, "123456").tap("main_tab_me");
        // Item 3 of the me tab's grid opens the wallet; the class check catches a change in grid
        // order.
        phone.pick("gridView", 3);
        assertEquals(WalletActivity.class, phone.activity().getClass());
        return phone;
    }

    /** The guarded buttons ignore a second tap within a second. */
    static void aSecondLater() {
        // Two seconds on the looper's clock is past the one-second guard, and tasks due in that
        // time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String lastCode() {
        List<JSONObject> codes = server.store.table("walletCodes");
        // The newest code row is the one the last send issued; the list must not be empty here.
        return codes.get(codes.size() - 1).getString("code");
    }

    private JSONObject wallet(int userId) {
        return server.store.find("wallets", "userId", userId);
    }

    @Test
    public void bindingACardListsItAndRefusesBadOrUnsupportedNumbers() {
        Phone phone = wallet("13800000001").see("88.80").see("添加银行卡（已绑定0张）");
        // The first number is refused as invalid and the second as an unsupported bank; only the
        // third reaches step two.
        phone.tap("tv_bank_card").type("银行卡号", "6222021234567890121").tap("下一步");
        assertEquals("银行卡号不合法", phone.toast());
        phone.type("cet_bankCardNum", "6258000000000000008").tap("下一步").see("暂不支持该银行的卡");
        phone.type("cet_bankCardNum", "6222021234567890128").tap("下一步");
        assertEquals(AddCardSecondActivity.class, phone.activity().getClass());
        phone.see("中国工商银行（0128）").see("张三");
        phone.type("银行预留手机号", "13800000001").tap("tv_send_code").see("验证码已发送");
        aSecondLater();
        // The fixed wrong code is refused before the code just issued is accepted; each guarded
        // tap waits on the clock first.
        phone.type("验证码", "000000").tap("确认绑卡").see("验证码错误");
        aSecondLater();
        phone.type("cet_code", lastCode()).tap("确认绑卡");
        assertEquals(WalletActivity.class, phone.activity().getClass());
        phone.see("添加银行卡（已绑定1张）");
        // Back in the wallet, one card is listed, and the server row records the bank name for
        // that number.
        assertEquals("中国工商银行", server.store.find("bankCards", "bankCardNo", "6222021234567890128").getString("bankName"));
    }

    @Test
    public void realNameAndFirstCardVerifyANewWalletThenItsPasswordIsSet() {
        Phone phone = wallet("13800000002").tap("实名认证");
        // An identity number one digit off is refused before the accepted one.
        phone.type("ftv_realname", "张四").type("ftv_identityno", "330102199203154568").tap("下一步").see("身份证号码错误");
        phone.type("ftv_identityno", ID_ZHANGSI).tap("下一步");
        assertEquals(AddCardActivity.class, phone.activity().getClass());
        phone.see("请绑定持卡人张四本人的银行卡");
        phone.type("ftv_cardno", "6228481234567890128").tap("下一步");
        // not verified yet: the holder is entered with the card
        assertEquals(AddCardFirsstActivity.class, phone.activity().getClass());
        phone.see("中国农业银行（0128）");
        phone.type("ftv_phone", "13800000002").tap("下一步").type("请输入6位验证码", "000000").tap("btn_code_confirm");
        assertEquals("验证码错误", phone.toast());
        // the code dialog still shows under the closed loading dialog
        phone.type("请输入6位验证码", lastCode()).tap("btn_code_confirm");
        assertEquals(SettingPswdActivity.class, phone.activity().getClass());
        // The server marks wallet 2 verified and stores the real name before any password is set.
        assertEquals(1, wallet(2).getIntValue("isAuthentication"));
        assertEquals("张四", wallet(2).getString("realName"));
        phone.type("et_default", "246810").tap("btn_next");
        assertEquals("支付密码设置成功", phone.toast());
        assertEquals(WalletActivity.class, phone.activity().getClass());
        // The account page shows the masked name and identity number.
        phone.see("添加银行卡（已绑定1张）").tap("账户信息").see("*四").see("3301**********4567");
        assertEquals("246810", wallet(2).getString("password"));
    }

    @Test
    public void forgottenPasswordNeedsTheHolderAndTheCardPhoneCode() {
        Phone phone = wallet("13800000003").see("添加银行卡（已绑定1张）").tap("忘记支付密码");
        assertEquals(GetPwdActivity.class, phone.activity().getClass());
        // The holder check comes first: a wrong identity number is refused, then a phone that is
        // not the card's, and only then is a code sent.
        phone.type("cet_bind_name", "张五").type("cet_bind_idCardNum", ID_ZHANGSI)
                .type("cet_bind_phone", "13800000003").tap("tv_send_code").see("姓名或身份证号与实名信息不符");
        aSecondLater();
        phone.type("cet_bind_idCardNum", "320102198507207895").type("cet_bind_phone", "13800000001")
                .tap("tv_send_code").see("手机号与银行预留手机号不符");
        aSecondLater();
        phone.type("cet_bind_phone", "13800000003").tap("tv_send_code").see("验证码已发送");
        aSecondLater();
        phone.type("cet_bind_code", lastCode()).tap("确定");
        assertEquals(SetPayPwdActivity.class, phone.activity().getClass());
        phone.type("cet_pwd", "112233").type("cet_confirm_pwd", "112234").tap("确定");
        assertEquals("两次密码输入不一致", phone.toast());
        aSecondLater();
        phone.type("cet_confirm_pwd", "112233").tap("确定");
        assertEquals("支付密码设置成功", phone.toast());
        assertEquals(WalletActivity.class, phone.activity().getClass());
        // The new password is stored on wallet 3.
        assertEquals("112233", wallet(3).getString("password"));
        // a password already set is changed only this way
        phone.tap("设置支付密码").type("et_default", "999999").tap("btn_next");
        assertEquals("已设置支付密码", phone.toast());
        assertTrue(phone.activity() instanceof SettingPswdActivity);
    }

    @Test
    public void anEarnedRewardIsClaimedFromTheRecords() {
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_me");
        // Grid item 8 opens the reward records.
        phone.pick("gridView", 8);
        assertEquals(RedPacketRecordActivity.class, phone.activity().getClass());
        // Picking the reward sends out an intent for its envelope page; afterwards the list is
        // empty and the server marks the reward claimed.
        phone.see("赏金（点击领取）").see("inviteUser").pick("lv_record", 0);
        assertTrue(phone.outside.get(phone.outside.size() - 1).getDataString().contains("/8/jrmf/redEnvelope.do?envelopeId="));
        phone.see("暂无记录");
        assertTrue(server.store.find("rewards", "channel", "inviteUser").getBooleanValue("claimed"));
    }

    @Test
    public void aTappedRecordLeavesTheListAtOnce() {
        server.store.insert("rewards", new JSONObject().fluentPut("userId", 1).fluentPut("channel", "scanQrCode")
                .fluentPut("money", 0.1).fluentPut("claimed", false));
        // the page of a reward does not come, so no claim answers the tap
        server.on("/8/jrmf/getCommonRedEnvelopeUrl.do", call -> { throw new IllegalStateException("down"); });
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_me");
        // Picking the row and then tapping its channel text must leave the records screen open.
        phone.pick("gridView", 8).see("scanQrCode").pick("lv_record", 0).tap("scanQrCode");
        assertEquals(RedPacketRecordActivity.class, phone.activity().getClass());
    }

    private void payEnvelope(Phone phone, String amount) {
        // btn_putin is guarded, so the clock moves on first in case it was just tapped; 135790 is
        // account 3's seeded password.
        aSecondLater();
        phone.type("et_amount", amount).tap("btn_putin");
        phone.type("请输入6位支付密码", "135790").tap("支付");
    }

    @Test
    public void aRedPacketInAChatIsSentOnlyWhenPaid() {
        Phone phone = new Phone().loginAs("13800000003", "123456").tap("main_tab_chat").tap("通讯录").tap("三哥");
        phone.tap("发消息").tap("红包");
        assertEquals(SendSingleEnvelopesActivity.class, phone.activity().getClass());
        // An amount of 500 is refused with the per-packet limit of 200.0.
        phone.type("et_amount", "500").tap("btn_putin").see("单个红包金额不可超过200.0元");
        payEnvelope(phone, "6.66");
        // With paid false, the payment is reported unfinished and no envelope is sent.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        WalletApi.paid = true;
        payEnvelope(phone, "6.66");
        assertEquals("红包已发出", ShadowToast.getTextOfLatestToast());
        assertEquals(ConversationActivity.class, phone.activity().getClass());
        // The paid envelope goes to user 1 with the exact amount typed.
        JSONObject sent = server.store.find("envelopes", "paid", true);
        assertEquals("1", sent.getString("toUserId"));
        assertEquals("6.66", sent.getString("amount"));
    }

    @Test
    public void aRedPacketIsPaidWithItsRoundedAmount() {
        Phone phone = new Phone().loginAs("13800000003", "123456").tap("main_tab_chat").tap("通讯录").see("三哥").tap("三哥");
        phone.tap("发消息").tap("红包");
        WalletApi.paid = true;
        payEnvelope(phone, "6.666");
        assertEquals("红包已发出", ShadowToast.getTextOfLatestToast());
        // The typed 6.666 is stored rounded to two places, as 6.67.
        assertEquals("6.67", server.store.find("envelopes", "paid", true).getString("amount"));
    }

    @Test
    public void resettingThePasswordChecksTheHolderAndTheCode() {
        Phone phone = wallet("13800000003").tap("tv_reset_pwd");
        phone.type("et_username", "张五").type("et_identity", "12345").tap("btn_next");
        // A five-digit identity number is refused before any code is sent.
        assertEquals("请输入正确的身份证号", phone.toast());
        phone.type("et_identity", "320102198507207895").type("et_userphone", "13800000003").tap("tv_send_code");
        phone.type("et_vcode", "000000").type("et_password", "246802").type("et_confirm_pwd", "246802");
        aSecondLater();
        phone.tap("btn_next");
        // The toast's text is the failure message; only a non-success toast is required for the
        // wrong code, not its exact wording.
        assertTrue(phone.toast(), !"支付密码设置成功".equals(phone.toast()));
        phone.type("et_vcode", lastCode());
        aSecondLater();
        phone.tap("btn_next");
        assertEquals("支付密码设置成功", phone.toast());
        assertEquals(WalletActivity.class, phone.activity().getClass());
        // Wallet 3 now holds the reset password.
        assertEquals("246802", wallet(3).getString("password"));
    }
}
