package com.xc.app.one_seven_two.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.ContributeStyleOneActivity;
import com.xc.app.one_seven_two.ui.activity.DraftsActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.activity.MyArticleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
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

    @Rule
    public TestWatcher watcher = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description description) {
            }
    };

    @Before
    public void setUp() throws Exception {
        startServer();
        // the app's database and preferences outlive a test: start logged out with no drafts
        DBUtils.getInstance().getDbManager().delete(ContributeDraftTable.class);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Starts the seeded stand-in, waiting while another test run holds its port. */
    static void startServer() throws Exception {
        for (int i = 0; ; i++) {
            try {
                BackendServer.start(true);
                return;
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
    public void contributeAnArticle() {
        phone.loginAs("13800000001", "123456").tap("head_contribute");
        assertEquals(ContributeStyleOneActivity.class, phone.activity().getClass());
        phone.tap("提交");
        assertEquals("请输入标题", phone.toast());
        phone.tap("contribute_title_tv").type("et_content", "新修族谱印成").tap("tv_complete").see("新修族谱印成");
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
        shadowOf(phone.activity()).clickMenuItem(com.xc.app.one_seven_two.R.id.my_draft);
        phone.settle();
        assertEquals(DraftsActivity.class, phone.activity().getClass());
        phone.see("标题： 清明祭扫安排").tap("标题： 清明祭扫安排").see("清明祭扫安排");
        phone.tap("点击添加文字").type("请输入段落文字", "四月五日上午集合。").tap("确定").tap("提交");
        assertEquals(DraftsActivity.class, phone.activity().getClass());
        phone.see("暂无草稿");
        up(phone);
        assertEquals(MyArticleActivity.class, phone.activity().getClass());
        phone.see("清明祭扫安排");
    }
}
