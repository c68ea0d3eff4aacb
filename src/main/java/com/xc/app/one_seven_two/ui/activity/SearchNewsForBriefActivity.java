/*
 * Lets the user find news by keyword and pass the ticked items to the brief-creation screen. On
 * create it fetches suggested keywords into a grid. Typing in or focusing the edit box shows that
 * grid, while a keyboard action or a grid tap calls searchNews with page 1. searchNews appends
 * each fetched page to mSearchedNewsList; a first page rebuilds both the result-list adapter and
 * the horizontal selected-news adapter, and later pages only refresh the list. Checkbox taps and
 * card drop buttons keep each item's checked flag and mSelectedDatas in step, and confirm forwards
 * mSelectedDatas as a serializable extra.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.BriefItemInfo;
import com.xc.app.one_seven_two.ui.entity.BriefSearchKeyword;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.IOKCallBack;
import com.xc.app.one_seven_two.util.OkHttpTool;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @describe 根据关键词搜索新闻来创建简报页面
 */
@ContentView(R.layout.activity_search_news_for_brief)
public class SearchNewsForBriefActivity extends BaseActivity {
    public static final String TAG = "SearchNewsForBrief";

    /**
     * 遮盖的热门关键词gv
     */
    @ViewInject(R.id.brief_search_keywords_gv)
    GridView mGridView;
    /**
     * 点击关键字搜索显示的listView
     */
    @ViewInject(R.id.brief_search_news_lv)
    PullToRefreshListView mListView;
    /**
     * 输入搜索关键字的edit
     */
    @ViewInject(R.id.breif_search_edit_text)
    EditText mInputWord;

    /**
     * 输入关键字edit右侧的删除按钮
     */
    @ViewInject(R.id.breif_search_input_del)
    ImageView mInputDelBtn;

    /**
     * 已选择的新闻列表的横向recycleview
     */
    @ViewInject(R.id.brief_selected_news_recycler_view)
    RecyclerView mRecycleView;
    /**
     * 确定所选新闻并创建简报的按钮
     */
    @ViewInject(R.id.brief_selected_news_confirm)
    Button mConfirm_btn;

    /**
     * 适配器
     */
    private CommonAdapter<BriefItemInfo> rvAdapter;
    /**
     * Adapter over mSearchedNewsList; initSearchedNewsAdapter creates it only when a page-1 result
     * arrives, and later pages only call notifyDataSetChanged on it.
     */
    private CommonBaseAdapter lvAdapter;
    /**
     * Suggested keywords from the server; the grid adapter and the grid click handler both index
     * into this list by position.
     */
    private List<BriefSearchKeyword> mKeywordList;
    /**
     * Results gathered across pages; this same list object is handed to lvAdapter, so it is
     * cleared and appended in place rather than replaced.
     */
    private List<BriefItemInfo> mSearchedNewsList = new ArrayList<>();
    /**
     * Items the user has ticked, in tick order; it backs rvAdapter and is forwarded to
     * CreateBriefActivity on confirm.
     */
    private List<BriefItemInfo> mSelectedDatas = new ArrayList<>();

    /**
     * Holds the checkbox of the most recently bound row, reassigned on each convert call.
     */
    private CheckBox checkBox;

    /**
     * 选中新闻的勾选框布局
     */
    @ViewInject(R.id.brief_selected_news_ll)
    LinearLayout selectedNewsLl;


    /**
     * Current search term, set by a keyboard search or a keyword tap and reused by both pull
     * directions to fetch further pages.
     */
    private String keyWord;
    /**
     * Page counter for pull-up loading; 1 means the first page and is reset on pull-down and on a
     * new search.
     */
    private int pageIndex = 1;

    /*-----------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创建简报");
        // Keyword loading is asynchronous, so the listeners below are attached before the grid has
        // data.
        initKeywords();
        initListener();
    }

    /**
     * 读取后台设定好的热门关键词，放到GridView中展示在关键词搜索布局中
     */
    private void initKeywords() {
        mKeywordList = new ArrayList<>();
        // Requests the suggested keywords for the current user id; the body is parsed as a JSON
        // array of BriefSearchKeyword.
        RequestParams params = new RequestParams(Settings.URL(2, "/briefing/getKeyWordToSearch"));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Replaces the empty list made above, so the grid adapter must be built after this
                // assignment to see the fetched items.
                mKeywordList = JSON.parseArray(result, BriefSearchKeyword.class);
                initKeyWordsAdapter();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the grid gets no adapter and stays empty; only the stack trace is
                // printed.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Binds mKeywordList to the grid, showing each keyword's value text in an
     * item_brief_search_keyword cell.
     */
    private void initKeyWordsAdapter() {
        CommonBaseAdapter<BriefSearchKeyword> keywordsAdapter = new CommonBaseAdapter<BriefSearchKeyword>(this,
                R.layout.item_brief_search_keyword, mKeywordList) {
            @Override
            public void convert(ViewHolder holder, BriefSearchKeyword bean, int position) {
                TextView keyword = holder.getView(R.id.item_brief_search_keywords_tv);
                keyword.setText(bean.getValue());
            }
        };
        mGridView.setAdapter(keywordsAdapter);
    }

    /**
     * 对各种控件的事件绑定做出监听响应
     */
    private void initListener() {
        // 添加输入监听
        mInputWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including one that empties the box, shows the clear button and the
                // keyword grid; afterTextChanged then hides the clear button again when the text
                // is empty.
                mInputDelBtn.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);   // 显示关键词页面
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mInputDelBtn.setVisibility(View.GONE);
                }
            }
        });

        // 获得焦点时显示热门关键词
        mInputWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does not hide the grid; it is hidden only after a search starts.
                if (hasFocus)
                    mGridView.setVisibility(View.VISIBLE);

            }
        });

        // 点击“x”，清空编辑框内容
        mInputDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the text watcher, which shows the keyword grid and
                // clears the button in afterTextChanged.
                mInputWord.setText("");
                mInputDelBtn.setVisibility(View.GONE);
            }
        });

        // 绑定软键盘搜索按钮事件
        mInputWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action, not only search. Whitespace-only input trims to
                // empty and starts nothing, yet the action is still reported as consumed.
                keyWord = mInputWord.getText().toString().trim();
                if (!keyWord.isEmpty()) {
                    // A new search restarts paging, so the next pull-up asks for page 2.
                    pageIndex = 1;
                    searchNews(keyWord, "1");   // 进行搜索
                    dismissInputMethod();
                    mInputWord.setHint("搜索关键词添加更多新闻");
                    mInputWord.clearFocus();
                    // Hides the keyword grid that covers the results list, so the results become
                    // visible.
                    mGridView.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // 下拉刷新，上拉添加 监听
        mListView.setMode(PullToRefreshBase.Mode.BOTH);    // 两种方式都可以
        // 搜索结果新闻条目的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable list counts its header row in position, so the first result
                // arrives as position 1 and reads index 0.
                String url = mSearchedNewsList.get(position - 1).getContentUrl();  // 列表带header，坐标-1
                Intent intent = new Intent(SearchNewsForBriefActivity.this, BaseWebActivity.class);
                // Opens the item's content URL in BaseWebActivity, passed as the url extra along
                // with a WebView extra.
                intent.putExtra("WebView", 125);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        // listView的刷新监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 for the same keyWord, which clears and rebuilds the
                // result list in searchNews.
                pageIndex = 1;
                searchNews(keyWord, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request: after a fresh search it goes from 1 to
                // 2 and page 2 is appended. An empty reply does not roll it back.
                pageIndex++;
                searchNews(keyWord, String.valueOf(pageIndex));
            }
        });

        // 热门关键词点击搜索
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header, so its position indexes mKeywordList directly.
                keyWord = mKeywordList.get(position).getValue();
                pageIndex = 1;
                searchNews(keyWord, "1");
                mInputWord.setHint("搜索关键词添加更多新闻");
                mInputWord.clearFocus();
                mGridView.setVisibility(View.GONE);
            }
        });

        // 创建简报按钮事件响应
        mConfirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing ticked only shows a toast and stays on this screen.
                if (mSelectedDatas.size() == 0) {
                    showToast("你还没有选择新闻！");
                    return;
                }
                // 实现页面跳转
                Intent intent = new Intent(SearchNewsForBriefActivity.this, CreateBriefActivity.class);
                Bundle bundle = new Bundle();
                // mSelectedDatas is created as an ArrayList, which is Serializable, so the cast
                // holds; the receiver reads it under the newsList key.
                bundle.putSerializable("newsList", (Serializable) mSelectedDatas);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishes this activity so that leaving the brief screen does not return to the
                // search.
                finish();
            }
        });
    }

    /**
     * 根据关键词访问接口，返回新闻列表并显示
     */
    private void searchNews(String keyword, final String pageIndex) {
        // Builds a path of keyword/page/userId. The page travels as a string, and "1" marks a
        // first page for the branching below.
        String searchUrl = Settings.URL(2, "/briefing/getSpliderDateByKeyWord") + "/" + keyword + "/" + pageIndex
                + "/" + DBUtils.getInstance().getUserId();   // 分页
        OkHttpTool.newInstance().start(searchUrl).callback(new IOKCallBack() {
            @Override
            public void success(String result) {
                // A null body only stops the refresh indicator and leaves the list as it is.
                if (result == null) {
                    Log.i(TAG, "searchNews.success: 无数据！result == null");
                    mListView.onRefreshComplete();
                    return;
                }
                // A literal "null" or an empty body means there are no more results; the list
                // keeps its current items.
                if (result.equals("null") || result.equals("")) {
                    showToast("没有更多数据了！");
                    mListView.onRefreshComplete();
                    return;
                }
                Log.i(TAG, "searchNews.onSuccess: " + result);
                List<BriefItemInfo> infoList = JSON.parseArray(result, BriefItemInfo.class);
                // Page 1 clears earlier results before appending, so a new keyword or a pull-down
                // never mixes with the previous search.
                if (pageIndex.equals("1")) // 刷新时候清空数据重来
                    mSearchedNewsList.clear();
                mSearchedNewsList.addAll(infoList); // 添加
                // Later pages reuse the existing adapter over the same list. Page 1 rebuilds both
                // adapters; the selected-news adapter is rebuilt over the unchanged
                // mSelectedDatas, so earlier picks stay shown.
                if (!pageIndex.equals("1")) // 上拉增加数据集合，刷新所有数据集合
                    lvAdapter.notifyDataSetChanged();
                else {   // 下拉，更新数据集合
                    initSearchedNewsAdapter();
                    // 而上拉增加数据不在此初始化 适配器RecycleVIew
                    initSelectedNewsAdapter();
                }
                // Stops the pull-to-refresh indicator after a parsed result.
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * The adapter wraps mSearchedNewsList directly, so changes searchNews makes to that list
     * appear after a notify.
     */
    private void initSearchedNewsAdapter() {
        lvAdapter = new CommonBaseAdapter<BriefItemInfo>(this, R.layout.item_brief_searched_news, mSearchedNewsList) {
            @Override
            public void convert(ViewHolder holder, final BriefItemInfo bean, final int position) {
                TextView title = holder.getView(R.id.item_brief_searched_news_title);
                title.setText(bean.getTitle());
                ImageView img = holder.getView(R.id.item_brief_searched_news_img);
                img.setTag(bean.getImg());
                // Loads the picture through xUtils only when the item has an image URL.
                if (bean.getImg() != null && bean.getImg().equals(img.getTag()))
                    x.image().bind(img, bean.getImg());
                // 多选框
                checkBox = holder.getView(R.id.item_brief_searched_choose_cb);
                checkBox.setFocusable(false);  // 否则列表项的点击会被多选框抢走
                // The checkbox state comes from the item's checked flag rather than the view,
                // because list rows are recycled.
                checkBox.setChecked(bean.isChecked());
                // 选择事件监听
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the selected strip on every tap; it is hidden again below if the
                        // tap left nothing selected.
                        selectedNewsLl.setVisibility(View.VISIBLE);

                        // Toggles from the item's own flag. An unticked item is added to
                        // mSelectedDatas once, with contains guarding against duplicates; a ticked
                        // one is removed. This keeps the flag and the list in step.
                        if (!bean.isChecked()) {
                            if (!mSelectedDatas.contains(bean))
                                mSelectedDatas.add(bean);
                            bean.setChecked(true);
                        } else {
                            if (mSelectedDatas.contains(bean)) {
                                mSelectedDatas.remove(bean);
                            }
                            bean.setChecked(false);
                        }
                        // rvAdapter is built together with lvAdapter when page 1 arrives, so it
                        // exists by the time any checkbox can be tapped.
                        rvAdapter.notifyDataSetChanged(); // 刷新选中新闻的横向列表
                        if (mSelectedDatas.size() == 0)
                            selectedNewsLl.setVisibility(View.GONE);
                    }
                });

            }
        };
        mListView.setAdapter(lvAdapter);
    }

    /**
     * 初始化，横向已选新闻RecyclerView的适配器
     */
    private void initSelectedNewsAdapter() {
        // A horizontal linear layout lets the selected news cards scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        rvAdapter = new CommonAdapter<BriefItemInfo>(this, R.layout.item_brief_selected_news, mSelectedDatas) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder viewHolder, final BriefItemInfo bean, final int position) {
                ImageView img = viewHolder.getView(R.id.brief_selected_news_img);
                x.image().bind(img, bean.getImg());
                img.setTag(bean.getImg());
                // Binds the image when a URL is present; a null URL shows the placeholder picture
                // drawable.
                if (bean.getImg() != null && img.getTag() == bean.getImg())
                    x.image().bind(img, bean.getImg());
                else
                    viewHolder.setImageDrawable(R.id.brief_selected_news_img, getResources().getDrawable(R.drawable.picture));
                // 添加关闭按钮监听事件，删除选中新闻源，横向列表对应的新闻项也取消选择
                viewHolder.getView(R.id.brief_selected_news_drop_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the dropped item is still in the results, it is unticked there too,
                        // so its checkbox clears on the next bind.
                        if (mSearchedNewsList.contains(bean)) {    // search新闻取消选中
                            int cancelIndex = mSearchedNewsList.indexOf(bean);
                            mSearchedNewsList.get(cancelIndex).setChecked(false);
                            lvAdapter.notifyDataSetChanged();
                        }
                        // 横向已选新闻删除
                        mSelectedDatas.remove(position);
                        rvAdapter.notifyDataSetChanged();

                        // Hides the strip once the last selected item is dropped.
                        if (mSelectedDatas.size() == 0)
                            selectedNewsLl.setVisibility(View.GONE);
                    }
                });
            }
        };
        mRecycleView.setAdapter(rvAdapter);
    }
}
