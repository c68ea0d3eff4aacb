/*
 * Exercises group chats and the chat tab against a backend server that each test starts fresh and
 * stops. Tests log in through FriendsTest.chatTab and drive the screens with Phone. They check
 * toasts and visible text, and they also read the app's objects directly: the adapter of the
 * member picker, the fragments after the activity is recreated, and the text field of the latest
 * dialog. Helpers count fragments recursively, press back until the tabs show, and find a dialog's
 * first EditText.
 */
package com.xc.app.one_seven_two.chat;

import static com.xc.app.one_seven_two.chat.FriendsTest.chatTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.GroupSettingsActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.activity.SubConversationListActivity;
import com.xc.app.one_seven_two.ui.entity.SearchResult;
import com.xc.app.one_seven_two.ui.fragment.ConversationListDynamicFragment;

import io.rong.imkit.fragment.ConversationListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Group chats and the chat tab. Seed: 张三 (1) owns 张氏宗亲群 with 张五 (3), both saved it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Kept so a test can add rows to the store before opening a screen.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void groupIsCreatedManagedAndDissolved() {
        Phone phone = chatTab("13800000001").tap("群聊").see("张氏宗亲群");
        phone.tap("发起群聊").see("张五").tap("确定");
        // Confirming with no contact selected only toasts.
        assertEquals("请选择联系人", phone.toast());
        phone.tap("checkbox").tap("确定").type("edt_groupname", "同宗会").tap("tv_create").see("输入消息");
        phone.back().see("同宗会");

        // the seeded group: remove 张五, add him back, rename it
        phone.tap("设置").see("张氏宗亲群").pick("gv_group_member", 2).see("张五").tap("cb_member").tap("删除");
        assertEquals("删除成员成功", phone.toast());
        // Position 0 of the member grid leaves the settings screen open, as the assertion checks.
        phone.pick("gv_group_member", 0);
        assertTrue(phone.activity() instanceof GroupSettingsActivity);
        // Position 1 opens the picker for adding members.
        phone.pick("gv_group_member", 1).tap("checkbox").tap("确定").see("张五");
        assertEquals("添加成员成功", phone.toast());
        phone.tap("ll_change_name");
        // The dialog's field is set directly, since it is found by searching the view tree.
        dialogField().setText("宗亲议事群");
        phone.tap("确定").see("宗亲议事群");
        assertEquals("修改群名称成功", phone.toast());

        // the owner leaving dissolves the group; unsaving hides the other one
        phone.tap("退出群组").see("同宗会");
        assertFalse(phone.screen().contains("宗亲议事群"));
        // Switching saving off leaves the group list with its empty-state text.
        phone.tap("设置").tap("sw_save_group").back().see("还没有保存的群聊");
    }

    @Test
    public void sentTextShowsInTheChatList() {
        Phone phone = chatTab("13800000001").tap("群聊").tap("张氏宗亲群");
        phone.type("输入消息", "今晚开会").tap("发送").see("今晚开会");
        // Returns to the tabs, where the last message opens the sub-list of conversations.
        backToTabs(phone).see("今晚开会").tap("今晚开会").see("张氏宗亲群");
        assertTrue(phone.activity() instanceof SubConversationListActivity);
    }

    @Test
    public void savingSwitchAndMemberPickerKeepTheirState() {
        // switched off and on again, the seeded group is saved again
        Phone phone = chatTab("13800000001").tap("群聊").tap("设置").tap("sw_save_group").tap("sw_save_group");
        // Two taps on the switch end in the saved state, and the last toast reports success.
        assertEquals("保存成功", phone.toast());
        phone.back().see("张氏宗亲群");

        // adding members: 张五 is in the group (locked), 张四 is a friend to pick; a locked row's
        // view reused for 张四's row shows his checkbox
        server.store.insert("friends", JSONObject.parseObject("{\"uid\": 1, \"fid\": 2, \"remark\": \"\"}"));
        // Position 3 of the member grid opens the member picker, which lists the friend that was
        // just added.
        phone.tap("设置").pick("gv_group_member", 3).see("张四");
        ListView list = phone.activity().findViewById(R.id.lv_friends);
        Adapter adapter = list.getAdapter();
        // The locked row is whichever of the first two has type -1: if item 0 has type -1, locked
        // is 0, otherwise 1.
        int locked = ((SearchResult) adapter.getItem(0)).getType() == -1 ? 0 : 1;
        // Builds the locked row's view first, then passes it as the convertView for the other row,
        // the way a ListView reuses views.
        View row = adapter.getView(1 - locked, adapter.getView(locked, null, list), list);
        // The reused view must show the checkbox and hide iv_haschoose again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_haschoose).getVisibility());
    }

    @Test
    public void chatTabHoldsOneConversationListAfterRecreation() {
        Phone phone = chatTab("13800000001");
        // Recreation restores fragments, so the counts below show whether a conversation list was
        // added twice.
        phone.activity().recreate();
        phone.settle();
        // one conversation list for each chat tab fragment
        FragmentManager fm = ((FragmentActivity) phone.activity()).getSupportFragmentManager();
        // Equal totals over the whole fragment tree mean one list for each tab fragment.
        assertEquals(count(fm, ConversationListDynamicFragment.class), count(fm, ConversationListFragment.class));
    }

    /** The fragments of a class, the children's too. */
    private static int count(FragmentManager fm, Class<?> cls) {
        int n = 0;
        for (Fragment f : fm.getFragments()) {
            // Adds 1 for a matching fragment plus the matches among its own children, so a list
            // nested in a tab fragment counts too.
            n += (cls.isInstance(f) ? 1 : 0) + count(f.getChildFragmentManager(), cls);
        }
        return n;
    }

    /** Presses back until the tabs show again. */
    static Phone backToTabs(Phone phone) {
        // At most four presses; stops early once the tabs are showing.
        for (int i = 0; i < 4 && !(phone.activity() instanceof MainActivity); i++) phone.back();
        return phone;
    }

    /** The text field of the dialog on screen. */
    private static EditText dialogField() {
        // Takes the latest dialog Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null when none
     * exists.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Also reached for leaf views that are not EditText, so the parent loop goes on to the
        // next child.
        return null;
    }
}
