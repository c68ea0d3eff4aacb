/*
 * Lets the user pick a worship person and returns that record's id and customer id to the calling
 * screen as an activity result. init attaches two adapters to two lists that they keep for good:
 * recommendData, shown in the grid and filled once by getData, and searchData, shown in the list
 * and filled by searchByContent when a query is submitted. Both requests go to the same
 * findFuzzy.do path, and the search adds only a name parameter. A successful search hides the grid
 * and shows the list, and clearing the query text swaps them back. A tap in either view goes
 * through backToData, which sets RESULT_OK and closes the screen.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.WorshipPeopleResponse;
import com.xc.app.one_seven_two.ui.adapter.SearchWorshipAdapter;
import com.xc.app.one_seven_two.ui.adapter.WorshipPeopleAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.WorshipPeople;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择供奉人列表
 */
@ContentView(R.layout.activity_select_worship)
public class SelectWorshipActivity extends BaseActivity {
    public static final String TAG = "SelectWorshipActivity";
    /**
     * Extra keys under which backToData puts the chosen record's id and customer id in the result
     * intent. A caller that reads the result must use these same constants.
     */
    public static final String SELECT_ID = "selectId";
    public static final String CUSTOMER_ID = "customerId";

    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.searchView)
    SearchView searchView;

    /**
     * Each adapter keeps its own list instance, so the callbacks refill the list in place with
     * clear then addAll and then notify. They never swap in a new list reference.
     */
    private WorshipPeopleAdapter recommendAdapter;
    private List<WorshipPeople> recommendData = new ArrayList<>();
    private SearchWorshipAdapter searchAdapter;
    private List<WorshipPeople> searchData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added here. Returning true only lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //返回按键
                setResult(RESULT_CANCELED);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // ========自定义方法===============================================
    private void init() {
        // Both adapters are attached before getData is called at the end of init, so a response
        // that arrives later notifies an adapter that is already bound.
        initActionBar("选择", true);
        recommendAdapter = new WorshipPeopleAdapter(this, recommendData);
        gridView.setAdapter(recommendAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast depends on the adapter returning an element of recommendData at the
                // tapped position.
                backToData((WorshipPeople) recommendAdapter.getItem(position));
            }
        });
        searchAdapter = new SearchWorshipAdapter(this, searchData);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backToData((WorshipPeople) searchAdapter.getItem(position));
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //搜索姓名
                searchByContent(query);
                // Returning false leaves SearchView free to do its default handling of the submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not search on each change; a request goes out only on submit. Only
                // an empty query brings the grid back, and the list keeps its old results hidden
                // until the next successful search.
                if (TextUtils.isEmpty(newText)) {
                    //点击删除按钮后显示推荐
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // The recommendation request runs only here, once per onCreate, so the grid is not
        // refreshed when the screen resumes.
        getData();
    }

    /**
     * 返回数据到供奉人档案页
     */
    private void backToData(WorshipPeople people) {
        int detailId = people.getId();
        Intent intent = new Intent();
        intent.putExtra(SELECT_ID, detailId);
        intent.putExtra(CUSTOMER_ID, people.getCustomerId());
        setResult(RESULT_OK, intent);
        // Calling finish right after setResult delivers the chosen record to the caller and closes
        // the picker in one step.
        finish();
    }

    /**
     * 搜索内容
     *
     * @param content
     */
    private void searchByContent(String content) {
        // Same address as getData. The first argument and the path are passed to Settings.URL
        // unchanged.
        RequestParams params = new RequestParams(Settings.URL(3, "worship/findFuzzy.do"));
        params.addParameter("clanId", getString(R.string.clan_id));
        // The submitted text is sent as the name filter exactly as typed, with no trimming.
        params.addParameter("name", content);
        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {
            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                // State -1 shows a no-data toast and 0 shows a server-connection toast. In both
                // cases the grid and the previous search results stay as they were. State 1 swaps
                // the views and replaces searchData. Any other state is ignored without a message.
                switch (result.getState()) {
                    case -1:
                        SelectWorshipActivity.this.showToast(R.string.toast_search_not_data);
                        break;
                    case 0:
                        SelectWorshipActivity.this.showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        // The views are toggled only on state 1, so a failed search never hides
                        // the recommendations.
                        gridView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        searchData.clear();
                        searchData.addAll(result.getResult());
                        searchAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SelectWorshipActivity.this.showToast(getString(R.string.ex_request_error) + ex.getMessage());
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
     * 查询供奉人档案列表
     */
    private void getData() {
        RequestParams params = new RequestParams(Settings.URL(3, "worship/findFuzzy.do"));
        params.addParameter("clanId", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {
            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                // Same state mapping as the search, except that the -1 toast text is inline. On
                // success only recommendData is refilled; visibility is not changed here.
                switch (result.getState()) {
                    case -1:
                        SelectWorshipActivity.this.showToast("没有数据");
                        break;
                    case 0:
                        SelectWorshipActivity.this.showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        recommendData.clear();
                        recommendData.addAll(result.getResult());
                        recommendAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SelectWorshipActivity.this.showToast(getString(R.string.ex_request_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
