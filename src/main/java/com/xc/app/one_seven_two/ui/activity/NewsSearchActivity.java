/*
 * Lets the user search news by keyword and keeps a local history of searched keywords. onCreate
 * loads the stored history rows through the DbManager from DBUtils, reverses them for display, and
 * wires the listeners. Submitting from the keyboard or tapping a history row requests page 1 of
 * results, saves the keyword as a new history row and reloads searchHistoryList from the database.
 * Each successful response replaces mMoreNewsData and builds a new NewsAdapter whose header row
 * reports the count. The input's delete icon resets the field and the results and switches back to
 * the history list.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.SearchHistoryTable;
import com.xc.app.one_seven_two.ui.adapter.NewsAdapter;
import com.xc.app.one_seven_two.ui.adapter.OldCommonAdapter;
import com.xc.app.one_seven_two.ui.adapter.OldViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.HomeNews;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索界面
 */
public class NewsSearchActivity extends BaseActivity {

    private EditText mInputWord;
    private ImageView mInputDelBtn;
    private TextView mClearHistoryBtn;
    private ListView mSearchListView;
    private DbManager db;
    private ListView historyListView;
    private TextView mHeaderContent;
    private int pageIndex = 1;
    /**
     * Results of the latest successful search; the callback clears and refills it, so pages are
     * never accumulated, and each NewsAdapter is built over this same list object.
     */
    private List<HomeNews.ResultBean> mMoreNewsData = new ArrayList<>();
    private NewsAdapter mNewsAdapter;
    /**
     * Last keyword submitted or picked from history. initAdapter reads it when a response arrives,
     * so if a second search starts before the first returns, the header names the newer keyword.
     */
    private String keyWord;
    private String totalNum;
    /**
     * In-memory copy of the history table. updateHistoryList reassigns it, while historyAdapter
     * keeps whichever list object it was given in the last initHistory call.
     */
    private List<SearchHistoryTable> searchHistoryList = new ArrayList<>();
    private SearchHistoryAdapterOld historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        initView();
        initDataBase();
        initListener();
    }

    private void initView() {
        initActionBar("搜索");
        mInputWord = (EditText) findViewById(R.id.search_edit_text);
        mInputDelBtn = (ImageView) findViewById(R.id.search_input_del);
        mClearHistoryBtn = (TextView) findViewById(R.id.search_clear_history_btn);
        mSearchListView = (ListView) findViewById(R.id.search_listview);
        historyListView = (ListView) findViewById(R.id.search_history_lv);
        //搜索标题头
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.search_header_view, null);
        mHeaderContent = (TextView) mHeaderView.findViewById(R.id.search_header_tv);
        // The header takes position 0 of mSearchListView, which is why the item click handler
        // skips 0 and subtracts 1; it is added here, before any adapter is set.
        mSearchListView.addHeaderView(mHeaderView);
    }

    /**
     * 初始化数据库
     */
    private void initDataBase() {
        db = DBUtils.getInstance().getDbManager();
        try {
            // If the query throws, initHistory is skipped: no history adapter is bound and the
            // clear button keeps its layout visibility.
            searchHistoryList = db.selector(SearchHistoryTable.class).findAll();
            initHistory();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化历史记录
     */
    private void initHistory() {
        // A null list leaves both views untouched; an empty one only hides the clear button.
        if (searchHistoryList != null) {
            if (searchHistoryList.size() != 0) {
                // Reverses in place, so the adapter and the history click handler index the same
                // reordered list; rows show in the reverse of the order the selector returned.
                Collections.reverse(searchHistoryList);
                historyAdapter = new SearchHistoryAdapterOld(this, R.layout.search_history_item, searchHistoryList);
                historyListView.setAdapter(historyAdapter);
                mClearHistoryBtn.setVisibility(View.VISIBLE);
            } else {
                mClearHistoryBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initListener() {
        mInputWord.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on every change; afterTextChanged then hides it if the text ended up
                // empty, so clearing the field leaves it hidden.
                mInputDelBtn.setVisibility(View.VISIBLE);
            }

            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mInputDelBtn.setVisibility(View.GONE);
                }
            }
        });

        //输入框删除按钮
        mInputDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the TextWatcher as well, which also hides the icon.
                mInputWord.setText("");
                mInputDelBtn.setVisibility(View.GONE);
                // Shown unconditionally here; initHistory hides it again if the current history
                // list is empty.
                mClearHistoryBtn.setVisibility(View.VISIBLE);
                mSearchListView.setVisibility(View.GONE);
                historyListView.setVisibility(View.VISIBLE);
                // Rebinds historyAdapter to the current searchHistoryList, which after a search is
                // the list reloaded by updateHistoryList.
                initHistory();
                mMoreNewsData.clear();
                pageIndex = 1;
            }
        });
        //清除按钮
        mClearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Deleting by class removes every row of the history table.
                    db.delete(SearchHistoryTable.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                historyListView.setVisibility(View.GONE);
                mClearHistoryBtn.setVisibility(View.GONE);
                // Reloads searchHistoryList so later history clicks and createHistory see the
                // emptied table.
                updateHistoryList();
            }
        });
        //点击回车键后搜索
        mInputWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Runs for any editor action or Enter key event, and returning true consumes it. A
                // blank keyword only changes visibility and sends no request.
                mClearHistoryBtn.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                // trim makes a keyword of only spaces count as empty, and the searched and stored
                // keyword carries no surrounding spaces.
                keyWord = mInputWord.getText().toString().trim();
                if (!keyWord.isEmpty()) {
                    historyListView.setVisibility(View.GONE);
                    mSearchListView.setVisibility(View.VISIBLE);
                    // searchNews is asynchronous, so the history row is saved and reloaded before
                    // the results arrive.
                    searchNews(keyWord, 1);
                    //创建历史记录
                    createHistory(keyWord);
                    updateHistoryList();
                    //隐藏键盘
                    dismissInputMethod();
                }
                return true;
            }
        });
        //点击item跳转
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) return; // the header row holds no news
                // Row 0 is the header, so tapping the first news row gives position 1 and adapter
                // item 0.
                HomeNews.ResultBean moreNewsBean = (HomeNews.ResultBean) mNewsAdapter.getItem(position - 1);
                Intent intent = new Intent(NewsSearchActivity.this, BaseWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", moreNewsBean);
                intent.putExtras(bundle);
                intent.putExtra("WebView", 121);
                startActivity(intent);
            }
        });
        //搜索历史的点击事件
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The history list has no header, so position indexes searchHistoryList directly.
                keyWord = searchHistoryList.get(position).getKeyword();
                historyListView.setVisibility(View.GONE);
                mClearHistoryBtn.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
                mInputDelBtn.setVisibility(View.VISIBLE);
                mInputWord.setText(keyWord);
                searchNews(keyWord, 1);
                //创建历史记录
                createHistory(keyWord);
                updateHistoryList();
            }
        });
    }

    /**
     * 创建历史记录
     */
    private void createHistory(String keyWord) {
        //删除已有的同名记录，再创建一条历史搜索记录
        if (searchHistoryList != null) {
            // Matches against the in-memory list, the table as last loaded; comparison is exact
            // and case-sensitive, and break stops at the first match, so at most one older row is
            // deleted per call.
            for (SearchHistoryTable existHistory : searchHistoryList) {
                if (existHistory.getKeyword().equals(keyWord)) {
                    try {
                        // If this delete throws, the loop still stops and the new row below is
                        // saved anyway, so two rows can then hold the same keyword.
                        db.delete(existHistory);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        SearchHistoryTable newHistory = new SearchHistoryTable();
        newHistory.setKeyword(keyWord);
        // Save time in epoch milliseconds.
        newHistory.setSearchTime(System.currentTimeMillis());
        try {
            db.save(newHistory);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新历史List集合
     */
    private void updateHistoryList() {
        if (searchHistoryList != null) {
            try {
                // clear empties the old list object in place, which historyAdapter may still hold;
                // the field then points to a new findAll result. If the query throws, the field
                // keeps the emptied list, and a null field skips the reload entirely.
                searchHistoryList.clear();
                searchHistoryList = db.selector(SearchHistoryTable.class).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds each history row's keyword into the search_history TextView of the row layout passed
     * in.
     */
    private class SearchHistoryAdapterOld extends OldCommonAdapter<SearchHistoryTable> {

        SearchHistoryAdapterOld(Context context, int layoutId, List<SearchHistoryTable> searchHistoryList) {
            super(context, layoutId, searchHistoryList);
        }

        @Override
        public void convert(OldViewHolder holder, SearchHistoryTable bean) {
            TextView his_text = (TextView) holder.getView(R.id.search_history);
            his_text.setText(bean.getKeyword());
        }
    }

    /**
     * 取消按钮
     *
     * @param view
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * 搜索新闻
     */
    private void searchNews(String keyWord, int pageIndex) {
        // The clan id is kept as a string resource and parsed here; a non-numeric value throws
        // NumberFormatException before any request is built.
        int clanId = Integer.parseInt(getString(R.string.clan_id));
        RequestParams params = new RequestParams(Settings.URL(2, "webpage/searchNewsToApp"));
        params.addParameter("clan_id", clanId);
        params.addParameter("keyword", keyWord);
        // The callers shown always pass 1.
        params.addParameter("pageIndex", pageIndex);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // The body is parsed as a HomeNews object and only its result list is kept.
                    HomeNews homeNewsBean = JSON.parseObject(result, HomeNews.class);
                    mMoreNewsData.clear();
                    mMoreNewsData.addAll(homeNewsBean.getResult());
                    initAdapter();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the previous results and header stay on screen.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initAdapter() {
        // The count is the size of the returned list; for example 10 items for the keyword 祠堂 give
        // the header 搜索到10条关于“祠堂”的新闻.
        totalNum = String.valueOf(mMoreNewsData.size());
        mHeaderContent.setText("搜索到" + totalNum + "条关于“" + keyWord + "”的新闻");
        // A new adapter is created per response rather than notifying the old one; item clicks
        // read from this latest adapter.
        mNewsAdapter = new NewsAdapter(NewsSearchActivity.this, mMoreNewsData);
        mSearchListView.setAdapter(mNewsAdapter);
    }

    /**
     * 离开页面时隐藏键盘
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the activity is paused, for example when a news item
        // opens the web page.
        dismissInputMethod();
    }
}
