/*
 * Exercises the home tab's news features under Robolectric: articles and categories, search
 * history, contributions and drafts, rankings, briefs built from keyword material, and the list
 * adapters' recycled rows. Each test drives one Phone against a backend started by startServer.
 * Tests use its store to check what the app sent, and its on overrides to feed pages, empty bodies
 * or failures. setUp deletes saved drafts and marks the user logged out because both persist
 * between tests. The helpers up, pull, rows and loadedUrl reach into views directly for gestures
 * and state the driver does not expose.
 */
package com.xc.app.one_seven_two.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.db.SearchHistoryTable;
import com.xc.app.one_seven_two.ui.activity.ContributeStyleOneActivity;
import com.xc.app.one_seven_two.ui.activity.CountActivity;
import com.xc.app.one_seven_two.ui.activity.CreateBriefActivity;
import com.xc.app.one_seven_two.ui.activity.FirstNamePickActivity;
import com.xc.app.one_seven_two.ui.activity.NewsSearchActivity;
import com.xc.app.one_seven_two.ui.activity.DraftsActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.activity.MyArticleActivity;
import com.xc.app.one_seven_two.ui.activity.NewsSortActivity;
import com.xc.app.one_seven_two.ui.adapter.ActiveRankAdapter;
import com.xc.app.one_seven_two.ui.adapter.FirstNamePickChildAdapter;
import com.xc.app.one_seven_two.ui.entity.XingShi;
import com.xc.app.one_seven_two.http.response.ActiveSortResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import com.xc.app.one_seven_two.db.ContributeDraftTable;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's news: reading, categories, contributing, drafts and "my articles". */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own driver.
     */
    private Phone phone = new Phone();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // the app's database and preferences outlive a test: start logged out with no drafts
        DBUtils.getInstance().getDbManager().delete(ContributeDraftTable.class);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Starts the seeded stand-in, waiting while another test run holds its port. */
    static BackendServer startServer() throws Exception {
        // Retries every 500 ms while the port is taken; the BindException is rethrown once i
        // passes 600, after roughly 601 sleeps or about five minutes.
        for (int i = 0; ; i++) {
            try {
                return BackendServer.start(true);
            } catch (java.net.BindException e) {
                if (i > 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** The action bar's up arrow (back leaves the task root in place under Robolectric). */
    static void up(Phone phone) {
        // Clicking android.R.id.home runs the activity's up handling; settle lets the resulting
        // navigation finish before the caller checks the screen.
        shadowOf(phone.activity()).clickMenuItem(android.R.id.home);
        phone.settle();
    }

    static String loadedUrl(Phone phone) {
        ViewGroup content = phone.activity().findViewById(android.R.id.content);
        // Assumes the first child of the content view is the WebView; any other layout makes this
        // cast throw.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /** Pulls a pull-to-refresh list: down at its top reloads, a finger's drag up at its end loads the next page. */
    static void pull(Phone phone, int listId, boolean down) {
        View list = phone.activity().findViewById(listId);
        if (down) {
            ((PullToRefreshListView) list).setRefreshing();
            phone.settle();
            return;
        }
        // The drag starts at the list's middle and moves 300 px upward, with events 50 ms apart;
        // for a list 800 px tall it goes from y=400 to y=100.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, to = y - 300;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, to, 0));
        phone.settle();
    }

    /** The rows a pull-to-refresh list holds (shown or not), as JSON. */
    static String rows(Phone phone, int listId) {
        ListView list = ((PullToRefreshListView) phone.activity().findViewById(listId)).getRefreshableView();
        List<Object> rows = new ArrayList<>();
        // Stops at once if the list has no adapter yet; the rows are serialized to JSON so callers
        // can check them with substring tests.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i));
        return JSON.toJSONString(rows);
    }

    /** A page of three rows whose titles name their page ("" past page 3): a reading board's or the brief material's. */
    static Object pageOf(int page, String date, boolean brief) {
        JSONArray rows = new JSONArray();
        // For page 2 this yields rownum 4, 5 and 6 with titles 第2页1 to 第2页3; past page 3 the loop
        // body never runs.
        for (int i = 1; i <= 3 && page <= 3; i++) {
            rows.add(new JSONObject().fluentPut("rownum", page * 3 - 3 + i).fluentPut("subject", "第" + page + "页" + i)
                    .fluentPut("title", "第" + page + "页" + i).fluentPut("date", date).fluentPut("readCount", 9)
                    .fluentPut("url", "http://images.example/news").fluentPut("news_info_id", i).fluentPut("id", i));
        }
        // An empty page is sent as an empty body rather than an empty array.
        if (rows.isEmpty()) return "";
        // Brief material is a bare JSON array string, while reading boards wrap their rows in a
        // result field.
        return brief ? rows.toJSONString() : new JSONObject().fluentPut("result", rows);
    }

    @Test
    public void readNewsAndCategories() {
        phone.launch().see("张氏宗祠修缮完工");
        assertTrue(phone.screen().contains("投稿排名"));
        phone.tap("族谱续修征集启事");
        // Tapping the headline loads the news detail page for article id 3 in the WebView.
        assertTrue(loadedUrl(phone), loadedUrl(phone).contains("/2/webpage/newsDetail?id=3"));
        up(phone);
        phone.tap("head_zixun").see("宗亲动态").see("族谱续修征集启事");
        phone.tap("活动通知").see("冬至祭祖活动通知");
    }

    @Test
    public void theBannerOpensItsArticle() {
        phone.launch().tap("head_banner").see("活动详情");
        assertTrue(loadedUrl(phone), loadedUrl(phone).contains("/2/webpage/newsDetail?id="));
    }

    @Test
    public void contributeAnArticle() {
        phone.loginAs("13800000001", "123456").tap("head_contribute");
        assertEquals(ContributeStyleOneActivity.class, phone.activity().getClass());
        phone.tap("提交");
        assertEquals("请输入标题", phone.toast());
        // Six characters plus 45 gives 51, one over the limit, so the toast appears and the field
        // keeps only 50 characters.
        phone.tap("contribute_title_tv").type("et_content", "新修族谱印成" + "。".repeat(45));
        assertEquals("字数不能超过50", phone.toast());
        assertEquals(50, ((EditText) phone.activity().findViewById(R.id.et_content)).length());
        // Typing again replaces the cut-off title, and tv_complete copies it onto the form.
        phone.type("et_content", "新修族谱印成").tap("tv_complete").see("新修族谱印成");
        phone.tap("提交");
        assertEquals("请添加正文内容", phone.toast());
        phone.tap("点击添加文字").type("请输入段落文字", "新修族谱已于本月印成。").tap("确定").see("新修族谱已于本月印成。");
        phone.tap("提交");
        assertEquals("投稿成功", phone.toast());
        // A successful submission returns to MainActivity, where the new article is listed at
        // once.
        assertEquals(MainActivity.class, phone.activity().getClass());
        phone.see("新修族谱印成").tap("head_myArticle").see("新修族谱印成");
    }

    @Test
    public void draftThenSubmit() {
        phone.loginAs("13800000001", "123456").tap("head_contribute");
        phone.tap("contribute_title_tv").type("et_content", "清明祭扫安排").tap("tv_complete");
        phone.tap("存草稿");
        assertEquals("已存入草稿箱", phone.toast());
        phone.tap("head_myArticle");
        phone.menu("草稿箱");
        assertEquals(DraftsActivity.class, phone.activity().getClass());
        phone.see("标题： 清明祭扫安排").tap("标题： 清明祭扫安排").see("清明祭扫安排");
        phone.tap("点击添加文字").type("请输入段落文字", "四月五日上午集合。").tap("确定").tap("提交");
        // Submitting from a draft returns to DraftsActivity, and the submitted draft leaves the
        // list.
        assertEquals(DraftsActivity.class, phone.activity().getClass());
        phone.see("暂无草稿");
        up(phone);
        assertEquals(MyArticleActivity.class, phone.activity().getClass());
        phone.see("清明祭扫安排");
    }

    @Test
    public void searchTheNewsKeepsTheHistory() throws Exception {
        phone.launch().tap("搜索");
        assertEquals(NewsSearchActivity.class, phone.activity().getClass());
        phone.type("search_edit_text", "族谱").enter("search_edit_text");
        phone.see("搜索到1条关于“族谱”的新闻").see("族谱续修征集启事");
        phone.tap("族谱续修征集启事");
        assertTrue(loadedUrl(phone), loadedUrl(phone).contains("/2/webpage/newsDetail?id=3"));
        // Two ups go back from the article to the search screen and then to the main screen.
        up(phone);
        up(phone);
        // Reopening search shows the earlier keyword; clearing it must empty SearchHistoryTable in
        // the app database.
        phone.tap("搜索").see("族谱").tap("清除历史记录");
        assertEquals(0, DBUtils.getInstance().getDbManager().selector(SearchHistoryTable.class).count());
    }

    @Test
    public void rankingsBySurname() {
        phone.loginAs("13800000001", "123456").tap("head_count");
        assertEquals(CountActivity.class, phone.activity().getClass());
        phone.see("张三").tap("count_first_name");
        assertEquals(FirstNamePickActivity.class, phone.activity().getClass());
        // Confirming 李氏 filters the ranking to that surname, so contributors of other surnames
        // drop out.
        phone.tap("李氏").tap("first_name_pick_confirm_tv");
        assertEquals(CountActivity.class, phone.activity().getClass());
        phone.see("李明");
        assertTrue(phone.screen(), !phone.screen().contains("张五"));
    }

    @Test
    public void rankingsForAPeriod() {
        phone.loginAs("13800000001", "123456").tap("head_count").see("张五").tap("count_date");
        phone.tap("choose_start_date_ll").tap("1");
        String today = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        // The period runs from day 1 of the current month to today, taken from the device
        // calendar.
        phone.tap("choose_end_date_ll").tap(today).tap("choose_date_confirm_btn");
        // 张五's only article is from November
        assertTrue(phone.screen(), !phone.screen().contains("张五"));
    }

    @Test
    public void briefFromKeywordMaterialWithLocalMusic() throws Exception {
        // A file in the public Music folder makes the local music list show an entry; its known
        // text lets the uploaded bytes be compared later.
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "古琴.mp3");
        music.getParentFile().mkdirs();
        Files.write(music.toPath(), "stand-in tune".getBytes(StandardCharsets.UTF_8));
        phone.loginAs("13800000001", "123456").tap("head_myArticle");
        phone.menu("简报资料");
        phone.tap("submit_data_for_brief_btn");
        assertEquals("请先添加数据！", phone.toast());
        phone.type("keyword_et", "祭祖").tap("add_keyword_btn").tap("submit_data_for_brief_btn");
        assertEquals("提交成功，请稍后在创建简报处查看！", phone.toast());
        assertEquals(MyArticleActivity.class, phone.activity().getClass());

        phone.menu("创建简报");
        phone.tap("brief_selected_news_confirm");
        assertEquals("你还没有选择新闻！", phone.toast());
        phone.pick("brief_search_keywords_gv", 0).see("冬至祭祖活动通知").tap("item_brief_searched_choose_cb")
                .tap("brief_selected_news_confirm");
        assertEquals(CreateBriefActivity.class, phone.activity().getClass());
        phone.tap("create_brief_music_choose_ll").pick("local_music_lv", 1).see("古琴.mp3");
        phone.type("create_brief_title_et", "冬至简报").tap("create_brief_submit_btn");
        assertEquals("提交成功！", phone.toast());
        JSONObject brief = server.store.find("news", "subject", "冬至简报");
        assertEquals(1, brief.getJSONArray("newsJson").size());
        // The text after the first '=' in bgmPath is the key under which the upload is stored in
        // images, so matching those bytes proves the file itself was sent.
        String played = brief.getString("bgmPath");
        assertEquals("stand-in tune", new String((byte[]) server.store.find("images", "path",
                played.substring(played.indexOf('=') + 1)).get("bytes"), StandardCharsets.UTF_8));
    }

    @Test
    public void anArticleAwaitingReviewIsEditedThenDeleted() {
        phone.loginAs("13800000001", "123456").tap("head_myArticle").tap("重阳敬老宴筹备");
        assertEquals(ContributeStyleOneActivity.class, phone.activity().getClass());
        phone.see("重阳敬老宴筹备").tap("contribute_title_tv").type("et_content", "重阳敬老宴安排").tap("tv_complete");
        phone.tap("提交");
        assertEquals("投稿成功", phone.toast());
        // Resubmitting an existing article updates its row (id 12) instead of adding a new one.
        assertEquals("重阳敬老宴安排", server.store.find("news", "id", 12).getString("subject"));
        // published at once by the stand-in; put back under review to delete it
        server.store.find("news", "id", 12).put("state", "待审核");
        assertEquals(MyArticleActivity.class, phone.activity().getClass());
        up(phone);
        phone.tap("head_myArticle").tap("重阳敬老宴安排");
        phone.menu("删除"); // not the paragraph's 删除 button
        assertEquals("已删除", phone.toast());
        // Deleting from the menu removes the row from the store entirely.
        assertEquals(null, server.store.find("news", "id", 12));
    }

    @Test
    public void anArticleWithAVote() {
        phone.loginAs("13800000001", "123456").tap("head_contribute");
        phone.tap("contribute_title_tv").type("et_content", "清明回乡").tap("tv_complete");
        phone.tap("点击添加文字").type("请输入段落文字", "请族人报名。").tap("确定");
        phone.tap("btn_add_down").tap("投票");
        phone.type("activity_add_vote_subject_et", "清明几人回乡？").tap("activity_add_vote_confirm_btn");
        assertEquals("选项不能为空", phone.toast());
        // an option is kept when its field loses focus
        phone.type("选项内容", "一人").type("选项内容#1", "两人").type("选项内容#2", "三人以上").tap("activity_add_vote_confirm_btn");
        assertEquals(ContributeStyleOneActivity.class, phone.activity().getClass());
        phone.see("清明几人回乡？").tap("提交");
        assertEquals("投稿成功", phone.toast());
        // Paragraph 1 is the vote, added after the text paragraph at index 0.
        JSONObject vote = server.store.find("news", "subject", "清明回乡").getJSONArray("paragraphs").getJSONObject(1);
        assertEquals("清明几人回乡？", vote.getString("questionTitle"));
        // Each option is followed by a comma, the last one included.
        assertEquals("一人,两人,三人以上,", vote.getString("selections"));
    }

    @Test
    public void theHeaderOfTheNewsIsNoArticle() {
        View marquee = phone.launch().activity().findViewById(R.id.marquee);
        int[] at = new int[2];
        marquee.getLocationInWindow(at);
        // Touches the centre of the marquee in window coordinates; tapping this header must not
        // open an article, so MainActivity stays on top.
        phone.touch(at[0] + marquee.getWidth() / 2f, at[1] + marquee.getHeight() / 2f);
        assertEquals(MainActivity.class, phone.activity().getClass());
    }

    @Test
    public void categoriesOfACity() {
        // The NEWS_AT_CITY extra selects city 101, whose category list includes a city-specific
        // entry alongside the general one.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), NewsSortActivity.class).putExtra(NewsSortActivity.NEWS_AT_CITY, "101"));
        phone.see("宗亲动态").see("杭州宗亲");
    }

    @Test
    public void aFailedRefreshOfACategoryKeepsItsNews() {
        phone.launch().tap("head_zixun").see("族谱续修征集启事");
        // Every later call to the category route now fails, so the refresh below cannot fetch
        // anything.
        server.on("/2/news/findNewsByCityOrTypeToApp", call -> { throw new java.io.IOException("down"); });
        pull(phone, R.id.infomation_fm_lv, true);
        phone.see("族谱续修征集启事");
        // The refresh header must leave its refreshing state even though the request failed.
        assertTrue(phone.screen(), !phone.screen().contains("正在刷新"));
    }

    @Test
    public void rankingsPageOnAfterARefresh() {
        // Sequence: page 1 shows, a drag loads page 2, a refresh returns to page 1, and a second
        // drag must load page 2 again, not page 3, so the refresh has to reset the page index.
        server.on("/2/webpage/rankingByReadCount", call -> pageOf(call.getInt("pageIndex"), "2026-12-01 10:00", false));
        phone.loginAs("13800000001", "123456").tap("head_count").tap("rb_read").see("第1页1");
        pull(phone, R.id.count_lv, false);
        pull(phone, R.id.count_lv, true);
        pull(phone, R.id.count_lv, false);
        String rows = rows(phone, R.id.count_lv);
        assertTrue(rows, rows.contains("第2页1") && !rows.contains("第3页1"));
    }

    @Test
    public void aReadingBoardThatFailsOrComesEmpty() {
        phone.loginAs("13800000001", "123456").tap("head_count").see("张三");
        // a failed first page shows the board's own list, not the contributors
        server.on("/2/webpage/rankingByReadCount", call -> { throw new java.io.IOException("down"); });
        phone.tap("rb_read");
        // The failed first page must leave the reading board's own (empty) list on screen rather
        // than the contributors list.
        assertTrue(phone.screen(), !phone.screen().contains("张三"));
        // its rows may come with dates alone
        server.on("/2/webpage/rankingByReadCount", call -> pageOf(call.getInt("pageIndex"), "2026-12-01", false));
        // Switching to rb_contribute and back reloads the reading board from its first page.
        phone.tap("rb_contribute").tap("rb_read").see("第1页1").see("2026-12-01");
        // a refresh with an empty first page keeps no rows from before
        server.on("/2/webpage/rankingByReadCount", call -> "");
        pull(phone, R.id.count_lv, true);
        // The empty body on refresh must clear the rows loaded before, not keep them.
        assertTrue(phone.screen(), !phone.screen().contains("第1页1"));
    }

    @Test
    public void aSurnamePickedTwiceIsUnpicked() {
        phone.loginAs("13800000001", "123456").tap("head_count").tap("count_first_name").tap("李氏");
        // the surname rows are bound again, as scrolling does
        ListView surnames = phone.activity().findViewById(R.id.first_name_pick_lv);
        ((BaseAdapter) surnames.getAdapter()).notifyDataSetChanged();
        phone.settle();
        // After rebinding, a second tap on 李氏 unpicks it, so the confirmed ranking is not filtered
        // to that surname.
        phone.tap("李氏").tap("first_name_pick_confirm_tv");
        phone.see("张五");
    }

    @Test
    public void aNewBriefSearchPagesFromItsFirstPage() {
        List<String> asked = new ArrayList<>();
        server.on("/2/briefing/getSpliderDateByKeyWord/", call -> {
            // Splitting a leading-slash path gives an empty first element, so parts[4] is the
            // keyword and parts[5] the page.
            String[] parts = call.path.split("/"); // /2/briefing/getSpliderDateByKeyWord/{keyword}/{page}/{uid}
            asked.add(java.net.URLDecoder.decode(parts[4], "UTF-8") + "/" + parts[5]);
            return pageOf(Integer.parseInt(parts[5]), "2026-12-01 10:00", true);
        });
        phone.loginAs("13800000001", "123456").tap("head_myArticle");
        phone.menu("创建简报");
        phone.pick("brief_search_keywords_gv", 0).see("第1页1");
        pull(phone, R.id.brief_search_news_lv, false);
        pull(phone, R.id.brief_search_news_lv, false);
        phone.type("breif_search_edit_text", "族谱").enter("breif_search_edit_text");
        pull(phone, R.id.brief_search_news_lv, false);
        // Default material loads page 1 and two drags ask for pages 2 and 3; the new search must
        // restart at page 1, so its first drag asks for page 2, not page 4.
        assertEquals(asked.toString(), "族谱/2", asked.get(asked.size() - 1));
    }

    @Test
    public void aBriefWhoseSubmissionFailsSaysSo() throws Exception {
        // The file name holds a space and a '#', both characters that need escaping in a URL.
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "古琴 #1.mp3");
        music.getParentFile().mkdirs();
        Files.write(music.toPath(), "stand-in tune".getBytes(StandardCharsets.UTF_8));
        phone.loginAs("13800000001", "123456").tap("head_myArticle");
        phone.menu("创建简报");
        phone.pick("brief_search_keywords_gv", 0).tap("item_brief_searched_choose_cb").tap("brief_selected_news_confirm");
        phone.tap("create_brief_music_choose_ll").pick("local_music_lv", 1).see("古琴 #1.mp3");
        phone.type("create_brief_title_et", "冬至简报");
        // the music is signed and uploaded, then the brief is refused
        server.on("/2/briefing/createBriefing", call -> { throw new java.io.IOException("down"); });
        phone.tap("create_brief_submit_btn");
        assertEquals("网络错误，请再次提交！", phone.toast());
        assertTrue(phone.screen(), !phone.screen().contains("正在努力提交简报"));
        // the music's signature is refused
        server.on("/2/news/getUploadSign", call -> new JSONObject().fluentPut("state", "0"));
        phone.tap("create_brief_submit_btn");
        assertEquals("提交失败！", phone.toast());
        assertTrue(phone.screen(), !phone.screen().contains("正在努力提交简报"));
    }

    @Test
    public void recycledRowsShowTheirOwnState() {
        // A parent ListView is passed to getView so that rows are inflated with real list layout
        // parameters.
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // an activity ranking row first shown for the top rank, then for the fourth
        List<ActiveSortResponse.ResultBean> ranks = new ArrayList<>();
        for (int i = 0; i < 4; i++) ranks.add(new ActiveSortResponse.ResultBean());
        ActiveRankAdapter ranking = new ActiveRankAdapter(RuntimeEnvironment.getApplication(), ranks);
        View row = ranking.getView(3, null, parent);
        int plain = ((TextView) row.findViewById(R.id.tv_number)).getCurrentTextColor();
        // The row is first bound for index 3 to record its plain colour, then reused for index 0
        // and bound for index 3 again; it must lose the top-rank colour.
        row = ranking.getView(3, ranking.getView(0, row, parent), parent);
        assertEquals(plain, ((TextView) row.findViewById(R.id.tv_number)).getCurrentTextColor());
        // a surname cell checked, then shown for another surname
        List<XingShi.DictBean> names = new ArrayList<>();
        for (String name : new String[] {"李氏", "王氏"}) {
            XingShi.DictBean bean = new XingShi.DictBean();
            // Each surname bean holds a list of its position (as text) and its name.
            bean.setString(Arrays.asList(String.valueOf(names.size()), name));
            names.add(bean);
        }
        FirstNamePickChildAdapter surnames = new FirstNamePickChildAdapter(RuntimeEnvironment.getApplication(), R.layout.item_first_name, names);
        View cell = surnames.getView(0, null, parent);
        cell.findViewById(R.id.first_name).performClick();
        // A cell checked for the first surname and then reused for the second must come back
        // unchecked.
        cell = surnames.getView(1, cell, parent);
        assertTrue(!((CheckedTextView) cell.findViewById(R.id.first_name)).isChecked());
    }
}
