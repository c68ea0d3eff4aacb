package com.xc.app.one_seven_two.chat;

import static com.xc.app.one_seven_two.chat.FriendsTest.chatTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.GroupSettingsActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.activity.SubConversationListActivity;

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

    @Before
    public void setUp() throws Exception {
        BackendServer.start(true);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void groupIsCreatedManagedAndDissolved() {
        Phone phone = chatTab("13800000001").tap("群聊").see("张氏宗亲群");
        phone.tap("发起群聊").see("张五").tap("确定");
        assertEquals("请选择联系人", phone.toast());
        phone.tap("checkbox").tap("确定").type("edt_groupname", "同宗会").tap("tv_create").see("输入消息");
        phone.back().see("同宗会");

        // the seeded group: remove 张五, add him back, rename it
        phone.tap("设置").see("张氏宗亲群").pick("gv_group_member", 2).see("张五").tap("cb_member").tap("删除");
        assertEquals("删除成员成功", phone.toast());
        phone.pick("gv_group_member", 0);
        assertTrue(phone.activity() instanceof GroupSettingsActivity);
        phone.pick("gv_group_member", 1).tap("checkbox").tap("确定").see("张五");
        assertEquals("添加成员成功", phone.toast());
        phone.tap("ll_change_name");
        dialogField().setText("宗亲议事群");
        phone.tap("确定").see("宗亲议事群");
        assertEquals("修改群名称成功", phone.toast());

        // the owner leaving dissolves the group; unsaving hides the other one
        phone.tap("退出群组").see("同宗会");
        assertFalse(phone.screen().contains("宗亲议事群"));
        phone.tap("设置").tap("sw_save_group").back().see("还没有保存的群聊");
    }

    @Test
    public void sentTextShowsInTheChatList() {
        Phone phone = chatTab("13800000001").tap("群聊").tap("张氏宗亲群");
        phone.type("输入消息", "今晚开会").tap("发送").see("今晚开会");
        backToTabs(phone).see("今晚开会").tap("今晚开会").see("张氏宗亲群");
        assertTrue(phone.activity() instanceof SubConversationListActivity);
    }

    /** Presses back until the tabs show again. */
    static Phone backToTabs(Phone phone) {
        for (int i = 0; i < 4 && !(phone.activity() instanceof MainActivity); i++) phone.back();
        return phone;
    }

    /** The text field of the dialog on screen. */
    private static EditText dialogField() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView());
    }

    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
