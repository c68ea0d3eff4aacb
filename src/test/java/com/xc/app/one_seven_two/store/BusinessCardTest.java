/*
 * Exercises the services tab's business info, card folder and invite list against the seeded
 * server that StoreTests starts and stops around each test; stopping also deletes the logged-in
 * user from the app's database. Tests check both the screen and the server.store tables, so an
 * edit must reach the server as well as the list. The last test drives the invite list's adapter
 * directly to check that a recycled row view takes the checked state of the row it now shows.
 */
package com.xc.app.one_seven_two.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.AddUnitJobActivity;
import com.xc.app.one_seven_two.ui.activity.BusinessCardActivity;
import com.xc.app.one_seven_two.ui.activity.BusinessCardDetailActivity;
import com.xc.app.one_seven_two.ui.activity.ChangeBusinessListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Business cards, the business list and work units. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // startServer retries while the port is taken, once a second, up to 300 times before the
        // BindException is thrown.
        server = StoreTests.startServer();
    }

    @After
    public void tearDown() throws Exception {
        StoreTests.stopServer();
    }

    @Test
    public void editsMyWorkUnitsAndJobTitles() {
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("商务信息");
        assertEquals(ChangeBusinessListActivity.class, phone.activity().getClass());
        phone.see("杭州张记茶业有限公司：总经理").tap("编辑单位和职务");
        assertEquals(AddUnitJobActivity.class, phone.activity().getClass());

        phone.tap("+ 添加职务").type("et_job_3", "董事");
        phone.tap("添加单位").type("et_job_5", "西湖茶叶协会").type("et_job_6", "理事");
        // Confirming saves the added job and the added unit; the list must then show both units
        // with the first unit's two jobs.
        phone.tap("确定");
        assertEquals("提交数据成功", phone.toast());
        assertEquals(ChangeBusinessListActivity.class, phone.activity().getClass());
        phone.see("杭州张记茶业有限公司：总经理、董事").see("西湖茶叶协会：理事");

        // a deleted unit is gone after saving
        phone.tap("编辑单位和职务").tap("删除单位一").tap("确定").tap("btn_ok");
        phone.see("西湖茶叶协会：理事");
        assertFalse(phone.screen().contains("杭州张记茶业有限公司"));
        // The server holds one company row for account 1, so the deletion removed the row rather
        // than hiding it.
        assertEquals(1, server.store.findAll("companys", "accountId", 1).size());
    }

    @Test
    public void withNoUnitsTheListSaysSo() {
        // Clearing the companys table leaves the account with no units, so the list shows its
        // empty message.
        server.store.table("companys").clear();
        new Phone().loginAs("13800000003", "123456").tap("main_tab_services").tap("商务信息").see("还没有填写工作单位");
    }

    @Test
    public void opensACardFromTheFolderCallsAndNavigates() {
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("名片夹");
        phone.see("张四面馆").see("张五书店");
        phone.tap("张四面馆");
        assertEquals(BusinessCardDetailActivity.class, phone.activity().getClass());
        phone.see("13800000002").see("浙江省杭州市上城区").see("张四面馆");

        phone.tap("拨打电话");
        // The newest intent in phone.outside is the one the call button sent out of the app.
        Intent dial = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        phone.tap("导航到这里");
        // Navigation ends in the map-version toast here, so the test checks that message instead
        // of an outgoing intent.
        assertEquals("百度地图版本太低，请升级", phone.toast());
    }

    @Test
    public void navigatesToACardAddressWrittenWithoutItsCityMark() {
        // The address is rewritten before login so the folder loads the changed text; navigation
        // must still reach the same toast.
        server.store.find("users", "id", 2).put("address", "浙江省杭州上城区");
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("名片夹");
        phone.tap("张四面馆").see("浙江省杭州上城区").tap("导航到这里");
        assertEquals("百度地图版本太低，请升级", phone.toast());
    }

    @Test
    public void refreshingTheFolderWhileTheServerFailsEmptiesTheList() {
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("名片夹").see("张四面馆");
        // The first load succeeded; with the route now throwing, the pull-down refresh gets an
        // error and the list must drop its earlier rows.
        server.on("/1/company/get/cards", call -> {
            throw new IllegalStateException("down");
        });
        StoreTests.pullDown(phone, phone.activity().findViewById(R.id.lv_business_card));
        assertFalse(phone.screen().contains("张四面馆"));
    }

    @Test
    public void aRecycledInviteRowShowsItsOwnMemberUnchecked() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        // IntentType 2 opens the card screen as the invite list used by the last test.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), BusinessCardActivity.class).putExtra("IntentType", 2));
        ListView list = phone.activity().findViewById(R.id.lv_business_card);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is
        // taken out to call getView directly.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = adapter.getView(0, null, list);
        CheckBox box = row.findViewById(R.id.checkbox);
        box.setChecked(true);
        // The view checked for row 0 is reused for row 1 and must come back unchecked; reused
        // again for row 0, it must be checked again. This shows the state is kept per position,
        // not in the view.
        adapter.getView(1, row, list);
        assertFalse(box.isChecked());
        adapter.getView(0, row, list);
        assertTrue(box.isChecked());
    }
}
