/*
 * Robolectric tests of the cast feature against a local backend: composing a show from a merit
 * board and an article, committing it, and checking the HTML page the show plays from local files.
 * The tests read that page from disk through the CastActivity WebView's file URL, add donations to
 * the store, and poll the file until the page's timed refresh has rebuilt it with the new donor.
 * MeritBoardTest.backTo brings the phone back to CastToShowActivity after each pick. The last test
 * checks the input rules for an article's time and that a failed download or a server error leaves
 * no progress text on screen.
 */
package com.xc.app.one_seven_two.merit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.CastActivity;
import com.xc.app.one_seven_two.ui.activity.CastToShowActivity;

import com.xc.app.one_seven_two.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.alibaba.fastjson.JSONObject.parseObject;

/** 族通 → 投屏展示: a show of a merit board and an article, played, and its board page kept up to date. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * Replaced in every setUp; its store holds boards and donations, and on(path, handler) makes
     * the download and assemble steps fail.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // the app keeps its preferences in a static (SpUtils) that outlives one test
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
        // The stored show folder is cleared too, so each test builds its show pages from scratch.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("castWebPath", null);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void composesAShowPlaysItAndTheBoardPageFollowsNewDonations() throws Exception {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        phone.tap("main_tab_services").tap("fragment_zutong_cast_arl");

        phone.tap("activity_cast_top_rl").tap("add_gdb");
        phone.tap("activity_rule_show_gdb_show_btn");
        // The date is checked before the board selection: without a date the board is not asked
        // for yet.
        assertEquals("请选择日期！", phone.toast());
        phone.tap("activity_rule_show_gdb_latest_date_tv").tap("1");
        phone.tap("activity_rule_show_gdb_show_btn");
        assertEquals("请选择功德榜！", phone.toast());
        phone.pick("activity_rule_show_gdb_list_lv", 0).tap("activity_rule_show_gdb_show_btn");
        MeritBoardTest.backTo(phone, CastToShowActivity.class);
        phone.see("宗祠修缮功德榜").see("（功德榜）");

        phone.tap("activity_cast_top_rl").tap("add_info").see("族谱续修征集启事");
        phone.tap("item_cast_info_add_tv").type("set_time_for_cast_time_et", "5").tap("set_time_for_cast_confirm_btn");
        MeritBoardTest.backTo(phone, CastToShowActivity.class);
        phone.see("族谱续修征集启事").see("（图片）");

        phone.tap("activity_cast_commit_btn");
        assertTrue(phone.screen(), phone.activity() instanceof CastActivity);
        // the page the show plays, in the folder the app keeps its shows in
        WebView web = phone.activity().findViewById(R.id.activity_cast_web_web_view);
        // The WebView plays a local file, so the URL's path is the page file; its grandparent is
        // the folder that holds every show.
        File page = new File(Uri.parse(web.getUrl()).getPath());
        File shows = page.getParentFile().getParentFile();
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        // The page refers to the donor photo relatively, one folder up, which resolves to the file
        // checked under the shows folder next.
        assertTrue(html, html.contains("宗祠修缮功德榜") && html.contains("../GongDeBang/Photo/user1.png"));
        assertTrue(new File(shows, "GongDeBang/Photo/user1.png").exists());
        // The webPath extra names the folder holding the article's page, 2.html.
        assertTrue(new File(shows, phone.activity().getIntent().getStringExtra("webPath") + "/2.html").exists());

        // a new donation: the page's timed call to the app's bridge finds it and the page is rebuilt
        server.store.insert("donations", parseObject("{gdxId:1,customerId:2,donateName:'张四',totalDonate:999,donateType:2,"
                + "description:'',cashierId:1,time:'2099-01-01 00:00:00'}"));
        // 30 s of looper time lets the page's timer fire; the real-time loop then gives the
        // rebuild up to 10 s, rereading the file each round.
        phone.idle(30);
        long end = System.currentTimeMillis() + 10000;
        while (!html.contains("张四 999元") && System.currentTimeMillis() < end) {
            phone.settle();
            html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("张四 999元"));

        // another donation: the page is rebuilt again
        server.store.insert("donations", parseObject("{gdxId:1,customerId:3,donateName:'张五',totalDonate:888,donateType:2,"
                + "description:'',cashierId:1,time:'2099-01-02 00:00:00'}"));
        phone.idle(30);
        // The same bound as above, with end reset to 10 s from now for the second donor.
        for (end = System.currentTimeMillis() + 10000; !html.contains("张五 888元") && System.currentTimeMillis() < end; ) {
            phone.settle();
            html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("张五 888元"));

        // a link out of the page: the show's view stays on its own pages
        String shown = web.getUrl();
        // Offering a link to the view's client must leave the WebView on the page it already
        // shows.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://closefund.com/");
        assertEquals(shown, web.getUrl());
    }

    @Test
    public void theBoardPageOfABoardWithoutAPictureFollowsNewDonations() throws Exception {
        server.store.find("boards", "id", 1).put("image", "");
        Phone phone = new Phone().loginAs("13800000001", "123456");
        phone.tap("main_tab_services").tap("fragment_zutong_cast_arl").tap("activity_cast_top_rl").tap("add_gdb");
        phone.tap("activity_rule_show_gdb_latest_date_tv").tap("1");
        phone.pick("activity_rule_show_gdb_list_lv", 0).tap("activity_rule_show_gdb_show_btn");
        MeritBoardTest.backTo(phone, CastToShowActivity.class);
        phone.tap("activity_cast_commit_btn");
        File page = new File(Uri.parse(((WebView) phone.activity().findViewById(R.id.activity_cast_web_web_view)).getUrl()).getPath());

        server.store.insert("donations", parseObject("{gdxId:1,customerId:2,donateName:'张四',totalDonate:999,donateType:2,"
                + "description:'',cashierId:1,time:'2099-01-01 00:00:00'}"));
        phone.idle(30);
        // Starting from an empty string makes the loop read the file at least once.
        String html = "";
        for (long end = System.currentTimeMillis() + 10000; !html.contains("张四 999元") && System.currentTimeMillis() < end; ) {
            phone.settle();
            html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("张四 999元"));
    }

    @Test
    public void articleTabsAndTimesAndAFailedShowLeaveNoSpinner() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        phone.tap("main_tab_services").tap("fragment_zutong_cast_arl");
        phone.tap("activity_cast_top_rl").tap("add_info").tap("activity_choose_cast_info_my_tv").see("族谱续修征集启事");
        assertFalse(phone.screen(), phone.screen().contains("暂无文章"));
        // A fractional time is refused with a toast and a whole number is accepted.
        phone.tap("item_cast_info_add_tv").type("set_time_for_cast_time_et", "5.5").tap("set_time_for_cast_confirm_btn");
        assertEquals("请输入正确的时间！", phone.toast());
        phone.type("set_time_for_cast_time_et", "5").tap("set_time_for_cast_confirm_btn");
        MeritBoardTest.backTo(phone, CastToShowActivity.class);

        // When the page download fails, the error toast shows and the generating text is gone.
        server.on("/9/content/app/loadZip.do", call -> {
            throw new IllegalStateException("no zip");
        });
        phone.tap("activity_cast_commit_btn");
        assertEquals("下载展示网页错误！", phone.toast());
        assertFalse(phone.screen(), phone.screen().contains("展示生成中"));
        // A state of 500 from the assemble call is shown with its code, the submitting text is
        // gone, and the phone stays on CastToShowActivity.
        server.on("/9/content/app/contentShowAssemble.do", call -> parseObject("{state:500}"));
        phone.tap("activity_cast_commit_btn");
        assertEquals("服务器错误 500", phone.toast());
        assertFalse(phone.screen(), phone.screen().contains("提交数据中"));
        assertTrue(phone.screen(), phone.activity() instanceof CastToShowActivity);
    }
}
