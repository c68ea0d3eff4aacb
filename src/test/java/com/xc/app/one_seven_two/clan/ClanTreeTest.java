/*
 * Robolectric tests of the family tree against a local backend: browsing members and their
 * relatives, editing one's own record with an address chosen on a map screen, and adding members
 * either on a native form or on web pages the backend serves. openTree logs in with a given
 * account and waits for the root member, 张德, so every test starts on a loaded tree; member reads a
 * record back from the store's clanDetails table. For web pages, loadedUrl takes the address the
 * activity's WebView last loaded, and submitForm plays the browser: it fetches that page, fills
 * its form and sends it with fetch. Accounts differ in what they may do: 13800000001 can edit and
 * add at the root, 13800000003 is refused on a relative's page.
 */
package com.xc.app.one_seven_two.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.util.SpUtils;
import com.xc.app.one_seven_two.ui.activity.AddClanNodeActivity;
import com.xc.app.one_seven_two.ui.activity.DianZiPuActivity;
import com.xc.app.one_seven_two.ui.activity.PersonalClanActivity;
import com.xc.app.one_seven_two.ui.activity.PersonalClanEditActivity;
import com.xc.app.one_seven_two.ui.activity.SelectLocationActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The family tree: browsing it, editing a member, adding members and spouses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class ClanTreeTest {
    /**
     * Replaced in every setUp; tests edit its store before opening screens to set up odd data such
     * as a spouse without a name or an empty tree.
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

    private Phone openTree(String account) {
        return new Phone().loginAs(account, "123456").tap("main_tab_me").tap("族谱").tap("fc_dianzipu_rl").see("张德");
    }

    private JSONObject member(String name) {
        return server.store.find("clanDetails", "name", name);
    }

    @Test
    public void browseTheTree() {
        // Account 3 taps 张三, who is not that account's own record, so no edit entry shows and the
        // add button is refused with a toast.
        Phone phone = openTree("13800000003").tap("张三");
        assertEquals(PersonalClanActivity.class, phone.activity().getClass());
        phone.see("姓名：张三").see("张文").see("王氏").see("张四");
        assertFalse(phone.screen().contains("编辑资料"));
        phone.tap("personal_clan_relationship_add_btn");
        assertEquals("不能执行此操作！", phone.toast());
        // navigation to the family address needs the Baidu Map app, which is not installed
        phone.tap("personal_clan_family_address_ll");
        assertEquals("百度地图版本太低，无法调用导航，请更新到最新版百度地图!", phone.toast());
        // a sibling's page hides what the member keeps private
        phone.tap("张四").see("姓名：张四").see("电话：保密").see("生辰：保密");
        phone.back().tap("personal_clan_relationship_father_ll").see("姓名：张文").see("张三").see("张四").see("王氏");
    }

    @Test
    public void editOwnRecordWithAddressesPickedOnTheMap() {
        Phone phone = openTree("13800000001").tap("张三(自己)").see("编辑资料").tap("personal_clan_edit_info_ll");
        assertEquals(PersonalClanEditActivity.class, phone.activity().getClass());
        phone.type("personal_clan_edit_birthday_et", "1962-02-01").type("personal_clan_edit_banbei_et", "光")
                .type("personal_clan_edit_introduce_et", "在杭州经商").tap("personal_clan_edit_family_address_ll");
        assertEquals(SelectLocationActivity.class, phone.activity().getClass());
        // an empty address is refused
        phone.type("select_location_address_et", "").tap("select_location_confirm_btn");
        assertEquals("请选择或输入地址", phone.toast());
        View map = phone.activity().findViewById(R.id.select_location_map);
        // A synthetic ACTION_UP 40 px right of the map's centre stands in for a tap on the map,
        // which is what gives the record the coordinates asserted below.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f + 40, map.getHeight() / 2f, 0));
        phone.type("select_location_address_et", "安徽省黄山市歙县").tap("select_location_confirm_btn");
        phone.see("安徽省黄山市歙县").tap("personal_clan_edit_confirm_btn");
        assertEquals(PersonalClanActivity.class, phone.activity().getClass());
        phone.see("生辰：1962-02-01").see("班辈：光").see("在杭州经商").see("安徽省黄山市歙县");
        JSONObject saved = member("张三");
        assertTrue(Double.parseDouble(saved.getString("a_longitude")) > 0);
        assertTrue(Double.parseDouble(saved.getString("a_latitude")) > 0);
        // Only the family address was edited, so the stored current address must keep its seeded
        // value.
        assertEquals("浙江省杭州市西湖区", saved.getString("currentAddress"));
    }

    @Test
    public void addAMemberByName() {
        Phone phone = openTree("13800000001").tap("添加");
        assertEquals(AddClanNodeActivity.class, phone.activity().getClass());
        phone.tap("bt_save");
        // Saving with no name is refused before anything is sent.
        assertEquals("请将姓名填写完整后再试", phone.toast());
        ((NumberPicker) phone.activity().findViewById(R.id.np_dai)).setValue(21);
        phone.type("et_name", "张六").tap("bt_save");
        assertEquals("保存成功", phone.toast());
        assertEquals(21, member("张六").getIntValue("algebra"));
        // back on the list, which shows the new member
        assertEquals(DianZiPuActivity.class, phone.activity().getClass());
        phone.see("张六");
    }

    @Test
    public void addAMemberWithNoUserStoredOnThePhone() throws Exception {
        Phone phone = openTree("13800000001").tap("添加");
        // Every UserInfoTable row is deleted from the phone's local database after the form
        // opened, and saving must still succeed without it.
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        phone.type("et_name", "张六").tap("bt_save");
        assertEquals("保存成功", phone.toast());
    }

    @Test
    public void aSpouseWithoutAName() {
        // Removing the name field from spouse 2's record makes 张文's page show the not-added
        // placeholder in its place.
        server.store.find("spouses", "id", 2).remove("name");
        openTree("13800000003").tap("张文").see("姓名：张文").see("未添加");
    }

    @Test
    public void savingARecordUnchangedKeepsItsEmptyFieldsEmpty() {
        // 张五 has no description
        Phone phone = openTree("13800000003").tap("张五(自己)").tap("personal_clan_edit_info_ll").tap("personal_clan_edit_confirm_btn");
        assertEquals(PersonalClanActivity.class, phone.activity().getClass());
        // Saving without changes must store description as an empty string, the same as before.
        assertEquals("", member("张五").getString("description"));
    }

    @Test
    public void addAChildAndASpouseOnTheWebPages() throws IOException {
        Phone phone = openTree("13800000003").tap("张五(自己)").see("添加").tap("personal_clan_relationship_add_btn");
        assertEquals(BaseWebActivity.class, phone.activity().getClass());
        // The child is added through the web form; back on the tree it shows, and the store gives
        // it generation 22.
        submitForm(loadedUrl(phone), "name", "张七");
        phone.back().see("张七");
        assertEquals(22, member("张七").getIntValue("algebra"));
        phone.tap("添加");
        assertEquals(BaseWebActivity.class, phone.activity().getClass());
        // The second add on the same page adds a spouse, whose description must then show on the
        // tree too.
        submitForm(loadedUrl(phone), "name", "赵氏", "description", "张五之妻");
        phone.back().see("赵氏").see("张五之妻");
    }

    @Test
    public void founderAddsUnderTheRootWhichHasNoParent() throws IOException {
        Phone phone = openTree("13800000001").tap("张德").see("编辑资料").tap("personal_clan_relationship_add_btn");
        String page = loadedUrl(phone);
        // The root has no parent, so the add page is opened with parentId=0 in its address.
        assertTrue(page, page.contains("parentId=0"));
        submitForm(page, "name", "张仁");
        phone.back().see("张仁");
    }

    @Test
    public void aClanWithoutATreeOpensTheCreatePage() {
        // With the clanDetails table empty, opening the tree leads to the web page that creates
        // one instead of the tree list.
        server.store.table("clanDetails").clear();
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_me").tap("族谱").tap("fc_dianzipu_rl");
        assertEquals(BaseWebActivity.class, phone.activity().getClass());
        assertTrue(loadedUrl(phone).contains("clandetail/webpage/create.do"));
    }

    private static String loadedUrl(Phone phone) {
        // Expects the activity's content view to have the WebView as its first child; the shadow
        // reports the last URL loaded into it, without rendering anything.
        WebView web = (WebView) ((ViewGroup) phone.activity().findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** What a browser does with the page's form: fills the named fields and submits it. */
    private static String submitForm(String pageUrl, String... fields) throws IOException {
        // Only the first action attribute of the page is used, and the assert fails with the whole
        // page as its message if there is none.
        String html = fetch(pageUrl);
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(html, action.find());
        Map<String, String> values = new LinkedHashMap<>();
        // Inputs are read only when written as name then value, optionally after type="hidden";
        // the LinkedHashMap keeps page order, and fields given by the caller replace or add values
        // in pairs, name then value, so an odd count fails at fields[i + 1].
        Matcher input = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) values.put(input.group(1), input.group(2));
        for (int i = 0; i < fields.length; i += 2) values.put(fields[i], fields[i + 1]);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // Keys are sent as they are and values URL-encoded in UTF-8, so a value "a b" is sent
            // as "a+b"; the first pair starts the query with "?", the rest with "&".
            query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // The action is resolved against the page URL, so a relative action such as save.do
        // replaces the last path segment of the page address; openStream sends the form as a GET
        // request.
        String answer = fetch(new URL(new URL(pageUrl), action.group(1) + query).toString());
        // The reply must contain the word for success, or the test fails showing the reply.
        assertTrue(answer, answer.contains("成功"));
        return answer;
    }

    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at the end of the stream; the buffer is never empty, so
            // a read of 0 does not occur.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
