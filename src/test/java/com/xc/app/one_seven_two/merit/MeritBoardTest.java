/*
 * Drives the app under Robolectric through the Phone driver against a local backend, exercising
 * the merit-management screens reached from the services tab. Each test logs in through
 * meritManagement and taps through to the cashier's donation forms or the accountant's books. It
 * then checks both the UI (toasts, visible text, the current activity) and the rows in the
 * backend's store. setUp starts a new server and resets the persisted login flag, and tearDown
 * stops the server, so each test begins logged out.
 */
package com.xc.app.one_seven_two.merit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.GDManageActivity;
import com.xc.app.one_seven_two.ui.activity.GenerateQRCodeActivity;
import com.xc.app.one_seven_two.ui.activity.QRCodeInfoByIdActivity;
import com.xc.app.one_seven_two.ui.activity.SelectQRCodeTypeActivity;
import com.xc.app.one_seven_two.ui.activity.ShowGDBActivity;

import com.xc.app.one_seven_two.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.os.Looper;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;

import static org.robolectric.Shadows.shadowOf;

/** 功德管理 (族通 → 记功德): recording donations as a cashier, and the boards' books as the accountant. */
@RunWith(RobolectricTestRunner.class)
public class MeritBoardTest {
    /**
     * Backend for the current test: tests read its store directly to check what the app sent, and
     * use its on method to replace a route's reply.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // the app keeps its preferences in a static (SpUtils) that outlives one test
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
    }

    @After
    public void tearDown() {
        // Stopping here frees the server so the next test's setUp can start one again.
        BackendServer.stop();
    }

    /**
     * Every account shares the password 123456; the last tap opens GDManageActivity, the screen
     * the other tests back out to.
     */
    private Phone meritManagement(String account) {
        return new Phone().loginAs(account, "123456").tap("main_tab_services").tap("fragment_zutong_desert_record_al");
    }

    @Test
    public void cashierRecordsDonationsAndMakesADonationQRCode() {
        // Account 13800000001 acts as the cashier: the donation it records below carries cashierId
        // 1.
        Phone phone = meritManagement("13800000001").tap("activity_jigongde_ll");
        assertTrue(phone.screen(), phone.activity() instanceof SelectQRCodeTypeActivity);

        // a known donor, found by user code
        phone.tap("activity_select_qrcode_type_by_id_ll").type("et_user_id", "100003").tap("tv_find_user").see("张五");
        phone.type("et_money", "300").type("et_donate_explain", "添香火").tap("tv_create");
        assertEquals("捐赠成功", phone.toast());
        backTo(phone, SelectQRCodeTypeActivity.class);
        // The user found by code 100003 is stored with id 3, so the newest donation row for
        // customerId 3 is the one just made; last takes the final row because the user may already
        // have earlier ones.
        JSONObject known = last(server.store.findAll("donations", "customerId", 3));
        // toPlainString never uses exponent notation, so this only passes if the stored amount is
        // exactly 300 with no decimal places.
        assertEquals("300", known.getBigDecimal("totalDonate").toPlainString());
        assertEquals(1, known.getIntValue("cashierId"));

        // a new donor gets an account
        phone.tap("activity_select_qrcode_type_by_nothing_ll").type("et_money", "500").type("et_name", "张六")
                .type("et_donate_explain", "修缮宗祠").type("et_address", "江苏省南京市鼓楼区").tap("bt_generate");
        // The server creates the new donor's account; its generated user code and password are
        // read back so the dialog text can be compared exactly.
        JSONObject donor = server.store.find("users", "realName", "张六");
        phone.see("捐赠成功，用户号：" + donor.getString("userCode") + "，登录密码：" + donor.getString("password"));
        assertNotNull(last(server.store.findAll("donations", "customerId", donor.get("id"))));
        phone.tap("确定");
        backTo(phone, SelectQRCodeTypeActivity.class);

        // no donor: a QR code the donor scans
        phone.tap("activity_select_qrcode_type_by_id_ll").type("et_money", "66").type("et_donate_explain", "随喜").tap("tv_create");
        assertTrue(phone.screen(), phone.activity() instanceof GenerateQRCodeActivity);
        // The board name shown comes from the board list the form loads;
        // donationFormsWaitForTheirBoardList shows the forms refusing when that list is missing.
        phone.see("金额：¥66").see("功德榜：宗祠修缮功德榜");

        // the donations show in the accountant's books
        backTo(phone, GDManageActivity.class);
        // The board's ¥7000, seen in the accountant test, plus the 300 and 500 just recorded gives
        // ¥7800 and a count of 4; the 66 QR code adds nothing because no donation exists until
        // someone scans it.
        phone.tap("activity_bookkeeper_ll").see("[item_bookkeeper_gdb_donated_money_tv] ¥7800").see("[item_bookkeeper_gdb_donate_counts_tv] 4");
    }

    @Test
    public void accountantReadsTheBooksDownToOneCashier() {
        Phone phone = meritManagement("13800000001").tap("activity_bookkeeper_ll");
        phone.see("宗祠修缮功德榜").see("¥200000").see("¥7000");
        // Each pick(null, 0) opens the first row of the current list, drilling down from boards to
        // a board's donors and then to one cashier's entries, whose detail shows the amount, the
        // payment type and the remark.
        phone.pick(null, 0).see("¥7000").see("2人");
        phone.see("张四").pick(null, 0).see("张三").see("¥5000（现金）").see("修缮宗祠");
    }

    @Test
    public void onlyTheClanRolesGetIn() {
        // Account 13800000003 has neither clan role, so each entry answers with its own refusal
        // toast and the screen stays on GDManageActivity.
        Phone phone = meritManagement("13800000003");
        phone.tap("activity_jigongde_ll");
        assertEquals("该功能仅限族谱出纳人员使用", phone.toast());
        phone.tap("activity_bookkeeper_ll");
        assertEquals("此功能仅限会计人员使用！", phone.toast());
        assertTrue(phone.screen(), phone.activity() instanceof GDManageActivity);
    }

    @Test
    public void donationFormsRefuseEmptyFieldsAndForgetAFailedLookup() {
        Phone phone = meritManagement("13800000002").tap("activity_jigongde_ll").tap("activity_select_qrcode_type_by_id_ll");
        // An empty user code is refused before any lookup result is shown.
        phone.tap("tv_find_user");
        assertEquals("请输入用户ID后再试", phone.toast());
        // An amount alone is not enough; the form also needs an explanation before it will create
        // anything.
        phone.type("et_money", "300").tap("tv_create");
        assertEquals("请将信息填写完整后再试", phone.toast());

        // a found donor, then a code that finds nobody: no donation goes to the first one
        phone.type("et_user_id", "100003").tap("tv_find_user").see("张五");
        phone.type("et_user_id", "999999").tap("tv_find_user");
        assertEquals("没有该用户，请查证后再试", phone.toast());
        // Because the failed lookup cleared the donor found earlier, tv_create treats the form as
        // having no donor and opens the QR code screen.
        phone.type("et_donate_explain", "随喜").tap("tv_create");
        assertTrue(phone.screen(), phone.activity() instanceof GenerateQRCodeActivity);
        // The donor still has exactly one donation, the count the store gives this user at the
        // start of the test.
        assertEquals(1, server.store.findAll("donations", "customerId", 3).size());

        // an amount with cents is refused; a found donor, then the field changed without a lookup:
        // no donation goes to the first one
        backTo(phone, SelectQRCodeTypeActivity.class);
        phone.tap("activity_select_qrcode_type_by_id_ll").type("et_user_id", "100003").tap("tv_find_user").see("张五");
        // Amounts must be whole numbers, so 12.5 is refused.
        phone.type("et_money", "12.5").type("et_donate_explain", "随喜").tap("tv_create");
        assertEquals("请输入正确的金额", phone.toast());
        // Editing the user code field without a new lookup also drops the donor found earlier.
        phone.type("et_user_id", "999999").type("et_money", "30").tap("tv_create");
        assertTrue(phone.screen(), phone.activity() instanceof GenerateQRCodeActivity);
        assertEquals(1, server.store.findAll("donations", "customerId", 3).size());

        backTo(phone, SelectQRCodeTypeActivity.class);
        phone.tap("activity_select_qrcode_type_by_nothing_ll").type("et_money", "500").type("et_donate_explain", "修缮宗祠")
                .type("et_address", "杭州").tap("bt_generate");
        assertEquals("请将信息填写完整后再试", phone.toast());
        phone.type("et_name", "张七").type("et_money", "12.50").tap("bt_generate");
        assertEquals("请输入正确的金额", phone.toast());
        // Only the 3 rows the store starts with remain: none of the refused or QR-code attempts
        // wrote a donation.
        assertEquals(3, server.store.table("donations").size());
    }

    @Test
    public void donationFormsWaitForTheirBoardList() {
        // With the board-list route throwing, the forms never get a board, so both refuse with the
        // incomplete-form toast even though every visible field is filled.
        server.on("/3/gdx/find/GdxByClanId.do", call -> {
            throw new IllegalStateException("no boards");
        });
        Phone phone = meritManagement("13800000002").tap("activity_jigongde_ll").tap("activity_select_qrcode_type_by_id_ll");
        phone.type("et_money", "300").type("et_donate_explain", "随喜").tap("tv_create");
        assertEquals("请将信息填写完整后再试", phone.toast());
        backTo(phone, SelectQRCodeTypeActivity.class);
        phone.tap("activity_select_qrcode_type_by_nothing_ll").type("et_money", "500").type("et_name", "张七")
                .type("et_donate_explain", "修缮宗祠").type("et_address", "杭州").tap("bt_generate");
        assertEquals("请将信息填写完整后再试", phone.toast());
        assertEquals(3, server.store.table("donations").size());
    }

    @Test
    public void aBoardIsShownByTheChosenRule() {
        // Account 13800000003 can open the display-rule screen; the rank field limits the board to
        // its top 1 entry.
        Phone phone = meritManagement("13800000003").tap("activity_show_gdb_ll").type("activity_rule_show_gdb_rank_num_et", "1");
        // the first day of this month, on the calendar
        phone.tap("activity_rule_show_gdb_latest_date_tv").tap("1").tap("activity_rule_show_gdb_show_btn");
        assertTrue(phone.screen(), phone.activity() instanceof ShowGDBActivity);
        phone.see("前1名");
        JSONObject rule = server.store.find("carousels", "customerId", 3);
        // The saved rule's start date is formatted yyyy-MM-01, so it tracks whatever month the
        // test runs in.
        assertEquals(new SimpleDateFormat("yyyy-MM-01").format(new Date()), rule.getString("startTime"));
        assertEquals(1, rule.getIntValue("top"));
        // the board's second address group (南京市, after 杭州市) comes up before the next board
        Set<String> groups = new HashSet<>();
        TextView address = phone.activity().findViewById(R.id.activity_show_gdb_address_tv);
        // The display changes groups on timers, so this waits for up to 35 seconds of real time;
        // each pass runs the main looper's queued tasks, records the shown address and sleeps 50
        // ms, and the loop stops as soon as 南京市 appears.
        for (long end = System.currentTimeMillis() + 35000; !groups.contains("南京市") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            groups.add(address.getText().toString());
            sleep(50);
        }
        assertTrue(groups.toString(), groups.contains("南京市"));
        phone.back(); // stops the display's timers

        // a clan with more boards than twenty
        for (int id = 3; id <= 24; id++) {
            // This loop inserts 22 boards (ids 3 to 24) into clan 1, so the display must still
            // open when the clan has more than twenty boards.
            server.store.insert("boards", JSONObject.parseObject("{clanId:1,name:'功德榜" + id + "',wantMoney:1000,image:'',remarks:''}"));
        }
        backTo(phone, GDManageActivity.class);
        phone.tap("activity_show_gdb_ll").type("activity_rule_show_gdb_rank_num_et", "1");
        phone.tap("activity_rule_show_gdb_latest_date_tv").tap("1").tap("activity_rule_show_gdb_show_btn");
        assertTrue(phone.screen(), phone.activity() instanceof ShowGDBActivity);
        phone.back();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so the runner still
            // sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** Back until the screen shows (the driver may hold a screen twice). */
    static void backTo(Phone phone, Class<?> screen) {
        // At most six backs; the assertion that follows prints the screen if the wanted activity
        // never appears.
        for (int i = 0; i < 6 && !screen.isInstance(phone.activity()); i++) phone.back();
        assertTrue(phone.screen(), screen.isInstance(phone.activity()));
    }

    private static JSONObject last(List<JSONObject> rows) {
        // Returns null for an empty list, so a caller's assertNotNull reports a missing row
        // instead of an index error.
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
