/*
 * Drives the app's member-profile screens under Robolectric against a local backend that each test
 * starts fresh and stops afterwards. Before each test, the Phone driver logs in as 13800000001. A
 * test then either builds the intent a scanned QR link would produce and opens the details screen
 * directly, or walks from the chat tab's address book to a friend's profile. Assertions check the
 * screen the driver lands on and, where it matters, the rows the backend store holds after the
 * action.
 */
package com.xc.app.one_seven_two.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.ui.activity.MyArticleActivity;
import com.xc.app.one_seven_two.ui.activity.UserInfoActivity;
import io.rong.imkit.ConversationActivity;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.PersonalDetailsActivity;
import com.xc.app.one_seven_two.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A member's business card, opened as MainActivity opens a scanned "my QR code" of another member. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // The server is started before the login below, because loginAs needs it to answer;
        // tearDown stops it so the next test starts from its seeded state again.
        server = BackendServer.start(true);
        // The login flag is cleared before loginAs, so an earlier test's login kept in the app's
        // preferences does not carry over.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
        phone = new Phone().loginAs("13800000001", "123456");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The card of a member whose QR code (with the token of that member's session) was scanned. */
    private void openScannedCard(int uid, String token) {
        // The token has to be on the user row before the screen opens, so the details screen can
        // tie the token in the link to that user; for example, uid 2 gets token card2.
        server.store.find("users", "id", uid).put("token", token);
        // The link is parsed back with getQueryParameter so the extras hold exactly what a scan
        // yields: data "card2", targetId 2 as an int and clan_id "1" as a string.
        Uri code = Uri.parse("http://www.app-server.example/XcRoleManager/app/company/JumpPage.do?clanId=1&token=" + token + "&uid=" + uid);
        Intent intent = new Intent(phone.activity(), PersonalDetailsActivity.class);
        intent.putExtra("data", code.getQueryParameter("token"));
        intent.putExtra("targetId", Integer.parseInt(code.getQueryParameter("uid")));
        intent.putExtra("clan_id", code.getQueryParameter("clanId"));
        phone.open(intent);
    }

    @Test
    public void cardOfAStrangerOffersAFriendRequest() {
        openScannedCard(2, "card2");
        phone.see("张四").see("浙江省杭州市上城区");
        // The first group header of the expandable list names the member's first unit;
        // getGroupView is called directly so the check does not wait for the list to be laid out.
        ExpandableListView units = phone.activity().findViewById(R.id.elv);
        assertEquals("张四面馆", ((TextView) units.getExpandableListAdapter().getGroupView(0, false, null, units)
                .findViewById(android.R.id.text1)).getText().toString());
        phone.tap("加好友");
        // After the tap, activity() is the new screen, so its getIntent is the request that opened
        // it, carrying uid and nickName.
        Intent request = phone.activity().getIntent();
        assertEquals("SendVerificationActivity", phone.activity().getClass().getSimpleName());
        assertEquals(2, request.getIntExtra("uid", 0));
        assertEquals("张四", request.getStringExtra("nickName"));
    }

    @Test
    public void cardOfAFriendOpensTheChat() {
        openScannedCard(3, "card3");
        phone.see("张五").see("发消息").tap("发消息");
        // The chat is opened by a URI whose query holds targetId, so this text match checks that
        // the chat is with uid 3.
        assertTrue(phone.activity().getIntent().getData().toString().contains("targetId=3"));
    }

    @Test
    public void cardOfNoMemberIsRefused() {
        // A valid card is opened first so the driver has an activity to build the next intent
        // from; the second intent keeps token card2 but asks for targetId 99, which matches no
        // user.
        openScannedCard(2, "card2");
        Intent intent = new Intent(phone.activity(), PersonalDetailsActivity.class);
        intent.putExtra("data", "card2").putExtra("targetId", 99).putExtra("clan_id", "1");
        phone.open(intent);
        // The refusal is the app's connect-server error toast, read from resources so the check
        // follows that string's value.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ex_connect_server), phone.toast());
        phone.see("操作");
    }

    @Test
    public void aFriendsProfileFromTheAddressBook() {
        // The address book sits under the chat tab, and tapping a friend there opens
        // UserInfoActivity rather than the details screen used for scanned cards.
        phone.tap("main_tab_chat").tap("通讯录").tap("张五");
        assertEquals(UserInfoActivity.class, phone.activity().getClass());
        phone.see("发消息").tap("文章");
        assertEquals(MyArticleActivity.class, phone.activity().getClass());
        phone.back().tap("设置备注").type("请输入备注", "五弟").tap("确定");
        // The remark is looked up in the server's friends table, so a remark kept only on the
        // device would fail here.
        assertEquals("五弟", server.store.find("friends", "remark", "五弟").getString("remark"));
        phone.tap("发消息");
        assertEquals(ConversationActivity.class, phone.activity().getClass());
        // back in the address book the friend goes by the remark
        phone.back().see("五弟");
    }
}
