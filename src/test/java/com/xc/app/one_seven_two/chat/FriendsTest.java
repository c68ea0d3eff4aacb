/*
 * Exercises friend features through the chat tab of a Robolectric phone that talks to the backend
 * server; each test starts a fresh server in setUp and stops it in tearDown. Static helpers log in
 * and open the chat tab, switch accounts by logging out through the settings, and open a list
 * row's context menu; GroupsTest reuses chatTab. The tests check visible text and toasts, the last
 * SMS that SmsDivide captured, and rows in the server's store. Some tests seed the store directly
 * or override a route to force a failed reply.
 */
package com.xc.app.one_seven_two.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SearchView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.SmsDivide;
import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.DBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Friends, from the chat tab: the address book, a friend request between two accounts, a friend's
 * details, and inviting from the phone book. Seed: 张三 (1) and 张五 (3) are friends, 张四 (2) is not.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Kept so tests can read and seed the store and override routes.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The started server is returned and stored for the tests' own store access.
        server = BackendServer.start(true);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    static Phone chatTab(String account) {
        // Every account used here logs in with the same password.
        return new Phone().loginAs(account, "123456").tap("main_tab_chat");
    }

    /** Logs out through the settings and logs in as another user, on the same phone. */
    static Phone switchTo(Phone phone, String account) {
        // Goes through the me tab, settings and logout; the new login then ends on the chat tab.
        phone.tap("main_tab_me").tap("设置").tap("退出登录");
        return phone.loginAs(account, "123456").tap("main_tab_chat");
    }

    /** Long-presses a list row, which opens the context menu the screen registered. */
    static void longPress(Phone phone, int listId, int row) {
        // getChildAt counts the child views currently laid out, so row 0 is the first visible row,
        // not necessarily the first in the adapter.
        ListView list = phone.activity().findViewById(listId);
        list.showContextMenuForChild(list.getChildAt(row));
        // Lets the context menu appear before the caller taps an entry.
        phone.settle();
    }

    @Test
    public void addressBookListsFriendsAndSetsARemark() {
        Phone phone = chatTab("13800000001").tap("通讯录").see("张五").see("Z");
        longPress(phone, R.id.lv_friends, 0);
        // Confirming an empty remark is rejected with a toast, and the menu has to be opened again
        // afterwards.
        phone.tap("设置备注").tap("确定");
        assertEquals("备注不能为空，请输入后再试", phone.toast());
        longPress(phone, R.id.lv_friends, 0);
        phone.tap("设置备注").type("请输入备注", "五弟").tap("确定").see("设置好友备注成功").see("五弟");
        longPress(phone, R.id.lv_friends, 0);
        phone.tap("删除好友").tap("删除").see("删除好友成功");
        // Once the friend is deleted, the remark no longer appears anywhere on the screen.
        assertFalse(phone.screen().contains("五弟"));
    }

    @Test
    public void friendRequestIsSentAcceptedAndBothSeeTheFriend() {
        Phone phone = chatTab("13800000001").tap("新的朋友").tap("bt_search");
        // Searching with an empty field only toasts.
        assertEquals("请输入搜索关键字", phone.toast());
        phone.type("et_content", "13800000002").tap("bt_search").see("张四").back();
        phone.tap("推荐好友").see("添加").tap("张四").tap("btn_add_friend").see("用户号:100002");
        phone.type("验证信息", "我是张三").tap("btn_send").see("已发送");
        assertEquals("发送验证消息成功", phone.toast());

        // Logged in as the second account, the pending request shows the verification text and the
        // count 1/1.
        switchTo(phone.back(), "13800000002").tap("新的朋友").tap("待接受的好友").see("我是张三").see("1/1");
        phone.tap("接受").see("已添加");
        assertEquals("添加好友成功", phone.toast());
        phone.back().tap("通讯录").see("张三");

        // Back as the first account, the address book holds both the new friend and the existing
        // one.
        switchTo(phone.back(), "13800000001").tap("通讯录").see("张四").see("张五");
    }

    @Test
    public void friendDetailsSetsARemarkChatsAndDeletes() {
        Phone phone = chatTab("13800000001").tap("新的朋友").tap("待接受的好友").see("已添加").tap("张五");
        phone.see("发消息").tap("设置备注").type("请输入备注", "五弟").tap("确定").see("五弟");
        assertEquals("设置好友备注成功", phone.toast());
        phone.tap("发消息").type("输入消息", "明天祭祖").tap("发送").see("明天祭祖");
        // Three backs return to the chat list, where both the remark and the last message appear.
        phone.back().back().back().see("五弟").see("明天祭祖");
        phone.tap("新的朋友").tap("待接受的好友").tap("张五").tap("删除好友").tap("删除").see("待接受的好友");
        // (the emptied friend list may toast after the deletion's own toast)
        assertTrue(server.store.findAll("friends", "uid", 1).isEmpty());
        assertFalse(phone.back().screen().contains("明天祭祖"));
        phone.tap("通讯录");
        assertEquals("快去找好友吧！", phone.toast());
    }

    @Test
    public void phoneBookInvitesByTextAndAddsAUser() {
        // The number is entered with spaces; the SMS goes to the digits only, 13912345678.
        Phone phone = chatTab("13800000001").contact("李四", "139 1234 5678").contact("张四", "13800000002");
        phone.tap("新的朋友").tap("bt_phone").see("李四");
        phone.tap("邀请").see("已邀请");
        String sms = SmsDivide.lastText();
        assertEquals("13912345678", SmsDivide.lastNumber());
        // The invitation carries a six-digit code in brackets and a download link ending in
        // apkName=1.
        assertTrue(sms.matches("欢迎使用一七二,注册邀请码为【\\d{6}】,App下载地址：http\\S+apkName=1"));
        phone.tap("添加").see("等待验证");

        phone.back().back().tap("短信邀请").see("李四");
        ((SearchView) phone.activity().findViewById(R.id.searchView)).setQuery("li", false);
        phone.settle();
        assertFalse(phone.screen().contains("张四"));
        phone.pick("lv_contacts", 0).tap("发送");
        assertEquals("短信发送成功", phone.toast());
        // the same invitation code (each screen names its own download host)
        assertEquals(sms.substring(0, sms.indexOf('】')), SmsDivide.lastText().substring(0, sms.indexOf('】')));
    }

    @Test
    public void newFriendsListsStayRightAfterRecyclingAndAFailedRecommendation() {
        // A pending request from user 2 to user 1 with state 2, which the tap below must leave
        // unchanged.
        server.store.insert("applies", JSONObject.parseObject("{\"uid\": 2, \"fid\": 1, \"remark\": \"我是张四\", \"state\": 2}"));
        Phone phone = chatTab("13800000001").tap("新的朋友").tap("待接受的好友").see("接受");
        // the pending rows' views serve the recommendations: their label adds, it accepts nothing
        phone.tap("待接受的好友").tap("推荐好友").see("张七").tap("添加#1");
        assertEquals(2, server.store.find("applies", "uid", 2).getIntValue("state"));

        // a failed recommendation request after a change shows the emptied group
        phone.back();
        // Any later recommendation request gets code 1.
        server.on("/4/getRecommendFriend", call -> "{\"code\": 1}");
        phone.tap("待接受的好友").tap("张五").tap("删除好友").tap("删除").see("待接受的好友");
        assertFalse(phone.screen().contains("张七"));
    }

    @Test
    public void phoneBookInvitesWithoutStoredDetails() throws Exception {
        Phone phone = chatTab("13800000001").contact("李四", "139 1234 5678");
        // Deleting every stored detail row shows that the invitation does not depend on it.
        DBUtils.getInstance().getDbManager().delete(UserDetailsTable.class);
        phone.tap("新的朋友").tap("bt_phone").tap("邀请").see("已邀请");
        assertEquals("13912345678", SmsDivide.lastNumber());
    }
}
