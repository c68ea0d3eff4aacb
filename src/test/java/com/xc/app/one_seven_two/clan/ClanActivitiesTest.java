/*
 * Robolectric tests of the clan activity screens, each run against a freshly started local backend
 * whose store the tests read and edit and whose handlers they can replace through server.on. The
 * helpers openRecords and invite drive a Phone through log-in, the services tab and the member
 * picker, and return the same Phone for chaining, so every test starts on the records list. The
 * tests cover the create form's checks in order, a member invited twice, a token the server no
 * longer matches, and a reply that arrives after its screen was left.
 */
package com.xc.app.one_seven_two.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.SpUtils;
import com.xc.app.one_seven_two.ui.activity.ActiveRecordListActivity;
import com.xc.app.one_seven_two.ui.activity.FunnyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Clan activities: the records and ranking, creating an activity with invited members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class ClanActivitiesTest {
    /**
     * Replaced in every setUp; its store is looked up by table, field and value to check what the
     * app really sent.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // SpUtils keeps the preferences of the test before: start logged out
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Besides opening the list, checks the seeded records (one ended, one with two participants)
     * so later steps know the list has loaded.
     */
    private Phone openRecords() {
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("ll_creat_event");
        assertEquals(ActiveRecordListActivity.class, phone.activity().getClass());
        return phone.see("冬至祭祖").see("宗亲篮球赛").see("已结束").see("2人已参与");
    }

    private Phone invite(Phone phone) {
        return phone.tap("btn_selectmember").see("张四").tap("checkbox").tap("确定");
    }

    @Test
    public void createAnActivityWithInvitedMembers() {
        // The form's checks run in a fixed order: an empty title is reported first, then a missing
        // start time, then an end time of 18 before a start of 20.
        Phone phone = openRecords().tap("创办活动");
        assertEquals(FunnyActivity.class, phone.activity().getClass());
        phone.tap("btn_create");
        assertEquals("请输入比赛标题", phone.toast());
        phone.type("edt_gametitle", "族谱续修座谈").type("edt_gamecontent", "商议续修族谱事宜");
        phone.tap("btn_create");
        assertEquals("请输入开始时间", phone.toast());
        phone.tap("ll_startTime").tap("20").tap("ll_endTime").tap("18");
        phone.tap("btn_create");
        assertEquals("结束时间输入有误，请重新输入", phone.toast());
        phone.tap("ll_endTime").tap("22");
        invite(phone).see("比赛成员(1人)").tap("btn_create");
        assertEquals("创建成功", phone.toast());
        assertEquals(ActiveRecordListActivity.class, phone.activity().getClass());
        phone.see("族谱续修座谈");
        JSONObject created = server.store.find("activities", "title", "族谱续修座谈");
        // The stored activity keeps exactly one member id, 2, the one invited through the picker.
        assertEquals("[2]", created.getJSONArray("members").toString());
        phone.tap("活动排行").see("张三").see("张四").see("张五");
    }

    @Test
    public void removingAMemberInvitedTwiceRemovesThem() {
        Phone phone = openRecords().tap("创办活动");
        // Inviting the same member twice still counts one member, so the removal below must empty
        // the list.
        invite(invite(phone)).see("比赛成员(1人)");
        GridView grid = phone.activity().findViewById(R.id.gv_game_member);
        // The long press is raised by calling the grid's listener directly on its first child and
        // position 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        phone.see("是否删除该队友").tap("确定").see("比赛成员(0人)");
        // The adapter count is checked too, so the header text and the grid data both reflect the
        // removal.
        assertEquals(0, grid.getCount());
    }

    @Test
    public void anExpiredTokenIsRefused() {
        Phone phone = openRecords();
        // Changing user 1's stored token means the token the phone holds no longer matches, so the
        // create call is refused.
        server.store.find("users", "id", 1).put("token", "other");
        phone.tap("创办活动").type("edt_gametitle", "t").type("edt_gamecontent", "c")
                .tap("ll_startTime").tap("20").tap("ll_endTime").tap("21").tap("btn_create");
        assertEquals("token不正确", phone.toast());
        assertTrue(server.store.findAll("activities", "title", "t").isEmpty());
    }

    private Phone openAssociations() {
        return new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("fragment_zutong_association_arl");
    }

    @Test
    public void leavingAnAssociatedUserBeforeTheHistoryComes() throws InterruptedException {
        Phone phone = openAssociations();
        // The reply is held back 1.5 s so the back press below happens before it arrives; the 2.5
        // s wait lets it arrive after the screen is gone, and no request-error toast may follow.
        server.on("/4/app/show/historyUserRebate", call -> {
            Thread.sleep(1500);
            return "{\"clickUserName\":\"张四\"}";
        });
        phone.pick("association_my_ass_one_lv", 0).back();
        Thread.sleep(2500);
        phone.settle();
        assertFalse("请求错误！".equals(phone.toast()));
    }
}
