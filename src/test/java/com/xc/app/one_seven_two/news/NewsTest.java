package com.xc.app.one_seven_two.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        shadowOf(phone.activity()).clickMenuItem(android.R.id.home);
        phone.settle();
    }

    static String loadedUrl(Phone phone) {
        ViewGroup content = phone.activity().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void readNewsAndCategories() {
        phone.launch().see("张氏宗祠修缮完工");
        assertTrue(phone.screen().contains("投稿排名"));
        phone.tap("族谱续修征集启事");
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
        phone.tap("contribute_title_tv").type("et_content", "新修族谱印成" + "。".repeat(45));
        assertEquals("字数不能超过50", phone.toast());
        assertEquals(50, ((EditText) phone.activity().findViewById(R.id.et_content)).length());
        phone.type("et_content", "新修族谱印成").tap("tv_complete").see("新修族谱印成");
        phone.tap("提交");
        assertEquals("请添加正文内容", phone.toast());
        phone.tap("点击添加文字").type("请输入段落文字", "新修族谱已于本月印成。").tap("确定").see("新修族谱已于本月印成。");
        phone.tap("提交");
        assertEquals("投稿成功", phone.toast());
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
        up(phone);
        up(phone);
        phone.tap("搜索").see("族谱").tap("清除历史记录");
        assertEquals(0, DBUtils.getInstance().getDbManager().selector(SearchHistoryTable.class).count());
    }

    @Test
    public void rankingsBySurname() {
        phone.loginAs("13800000001", "123456").tap("head_count");
        assertEquals(CountActivity.class, phone.activity().getClass());
        phone.see("张三").tap("count_first_name");
        assertEquals(FirstNamePickActivity.class, phone.activity().getClass());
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
        phone.tap("choose_end_date_ll").tap(today).tap("choose_date_confirm_btn");
        // 张五's only article is from November
        assertTrue(phone.screen(), !phone.screen().contains("张五"));
    }

    @Test
    public void briefFromKeywordMaterialWithLocalMusic() throws Exception {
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
        assertEquals("重阳敬老宴安排", server.store.find("news", "id", 12).getString("subject"));
        // published at once by the stand-in; put back under review to delete it
        server.store.find("news", "id", 12).put("state", "待审核");
        assertEquals(MyArticleActivity.class, phone.activity().getClass());
        up(phone);
        phone.tap("head_myArticle").tap("重阳敬老宴安排");
        phone.menu("删除"); // not the paragraph's 删除 button
        assertEquals("已删除", phone.toast());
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
        JSONObject vote = server.store.find("news", "subject", "清明回乡").getJSONArray("paragraphs").getJSONObject(1);
        assertEquals("清明几人回乡？", vote.getString("questionTitle"));
        assertEquals("一人,两人,三人以上,", vote.getString("selections"));
    }
}
