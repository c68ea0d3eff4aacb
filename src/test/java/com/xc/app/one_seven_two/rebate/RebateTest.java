/*
 * Tests the association's referral earnings and cash-out flow under Robolectric, against the
 * backend that Market.startServer returns and tearDown stops. association logs in with a given
 * account and opens the association page from the services tab, and cashOutTab goes on to the
 * money page's withdrawable tab. Tests read amounts on screen, confirm withdrawals with a pay
 * password and upload payee details. Where the outcome is stored, they check the backend's
 * cashOuts and payees tables.
 */
package com.xc.app.one_seven_two.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.AssociationDetailActivity;
import com.xc.app.one_seven_two.ui.activity.UploadInfoForCashOutActivity;
import com.xc.app.one_seven_two.worship.Market;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RebateTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Market.startServer();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private Phone association(String account) {
        // Every account used here logs in with the password 123456.
        return new Phone().loginAs(account, "123456").tap("main_tab_services").tap("fragment_zutong_association_arl");
    }

    private Phone cashOutTab(String account) {
        return association(account).tap("association_money_ll").tap("可提现");
    }

    @Test
    public void referralEarnings() {
        // The association page shows both sums that the money page shows for this account: ¥4.5
        // and the withdrawable ¥14.5.
        Phone phone = association("13800000001").see("¥4.5").see("¥14.5");
        // Picking row 0 of the first-level list must open AssociationDetailActivity.
        phone.see("张八").pick("association_my_ass_one_lv", 0);
        assertTrue(phone.activity() instanceof AssociationDetailActivity);
        phone.see("张四").see("族谱精装本").see("可提现").see("已提现").see("未到提现时间");
        phone.see("张五").see("上级：张四");
    }

    @Test
    public void cashOutOncePerMonth() {
        Phone phone = association("13800000001").tap("association_money_ll");
        phone.see("¥4.5").see("✓ 任务已完成下月将累积到可提现");
        phone.tap("可提现").see("¥14.5").tap("fragment_cash_out_btn");
        // A wrong pay password is refused with a toast.
        phone.type("password_et", "111111").tap("password_confirm_btn");
        assertEquals("密码错误！", phone.toast());
        // With the right password, the confirm dialog opens and shows the account holder's name.
        phone.tap("fragment_cash_out_btn").type("password_et", "666666").tap("password_confirm_btn");
        phone.see("张三").tap("dialog_cash_out_confirm_cash_out_btn");
        assertEquals("已成功申请提现！", phone.toast());
        // A second cash-out in the same month is refused.
        phone.tap("fragment_cash_out_btn");
        assertEquals("你本月已经申请了提现！", phone.toast());
        // The request just made is at index 2 of the cashOuts table, after two earlier rows, and
        // its money is the full withdrawable 14.5.
        JSONObject request = server.store.table("cashOuts").get(2);
        assertEquals(14.5, request.getDoubleValue("money"), 0.001);
        // The history also lists an earlier request together with its refusal reason.
        phone.tap("fragment_cash_out_history_tv").see("收款码无法识别");
    }

    @Test
    public void cashOutRowsAddUpToTheTotal() {
        // The withdrawable total equals the sum of its rows: 12.5 + 2.0 = 14.5.
        cashOutTab("13800000001").see("¥14.5").see("¥12.5").see("¥2.0");
    }

    @Test
    public void firstPayeeUpload() throws IOException {
        // For this account, the cash-out button opens the upload screen instead of the password
        // dialog.
        Phone phone = cashOutTab("13800000002").see("¥13.0").tap("fragment_cash_out_btn");
        assertTrue(phone.activity() instanceof UploadInfoForCashOutActivity);
        phone.tap("activity_cash_out_confirm_btn");
        assertEquals("请上传收款二维码图片！", phone.toast());
        phone.tap("activity_cash_out_wechat_qr_code_iv");
        // The image picker is started outside the app, so the last outside intent is the request
        // to answer.
        Intent pick = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A small file in the app cache is written to serve as the picked image.
        File image = new File(phone.activity().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The app reads the file by the path; an upper-case scheme keeps ImageView from decoding it,
        // which Robolectric on JDK 17 can't close without --add-opens java.base/java.io.
        shadowOf(phone.activity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("FILE://" + image.getPath())));
        // The confirmation differs by one digit (222222 against 222223), so the mismatch check
        // fires.
        phone.type("activity_cash_out_name_et", "张四").type("activity_cash_out_password_et", "222222")
                .type("activity_cash_out_password_confirm_et", "222223").tap("activity_cash_out_confirm_btn");
        assertEquals("你两次输入的密码不一致，请重新输入！", phone.toast());
        phone.type("activity_cash_out_password_et", "222222").type("activity_cash_out_password_confirm_et", "222222")
                .tap("activity_cash_out_confirm_btn");
        assertEquals("上传成功！", phone.toast());
        // The new pay password then unlocks the dialog, which shows the uploaded payee name.
        phone.tap("可提现").tap("fragment_cash_out_btn").type("password_et", "222222").tap("password_confirm_btn").see("张四");
    }

    @Test
    public void changePayPassword() {
        Phone phone = cashOutTab("13800000001").tap("fragment_cash_out_btn")
                .type("password_et", "666666").tap("password_confirm_btn").tap("dialog_cash_out_change_info_btn");
        phone.tap("activity_change_cash_out_password_btn").type("update_password_old_et", "000000")
                .type("update_password_new_et", "888888").type("update_password_new_confirm_et", "888888")
                .tap("update_password_confirm_btn");
        assertEquals("旧密码不正确！", phone.toast());
        phone.tap("activity_change_cash_out_password_btn").type("update_password_old_et", "666666")
                .type("update_password_new_et", "888888").type("update_password_new_confirm_et", "888888")
                .tap("update_password_confirm_btn");
        assertEquals("密码修改成功！", phone.toast());
        // The payees row must hold exactly this string after the change, which differs from the
        // typed 888888.
        assertEquals("2121d81000784cbd8761223a18abdfeb", server.store.find("payees", "userId", 1).getString("payPassword"));
    }

    @Test
    public void belowTheMinimumIsRefused() {
        // This account has only ¥2.0 to withdraw, below the 10 yuan minimum, so the request stops
        // at a toast.
        Phone phone = cashOutTab("13800000003").see("¥2.0").tap("fragment_cash_out_btn");
        assertEquals("可提现金额满10元才能申请提现", phone.toast());
    }
}
