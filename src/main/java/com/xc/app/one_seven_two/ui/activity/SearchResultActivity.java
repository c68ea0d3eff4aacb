/*
 * Shows the users found for a search string passed in the SearchContent extra and opens a chosen
 * user's profile. init reads the customer id from the first row of the local user table and sends
 * it with the keywords to the searchUser endpoint. On a true state the list is filled through
 * SearchResultListAdapter; otherwise a hint text is shown. Tapping a row reads its SearchResult
 * from that adapter and starts UserInfoActivity for that user id.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.http.param.SearchFriendParams;
import com.xc.app.one_seven_two.http.response.SearchResultResponse;
import com.xc.app.one_seven_two.ui.adapter.SearchResultListAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.SearchResult;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity {
    private static final String TAG = "SearchResultActivity";
    public static final String RESULT_DETAILS = "ResultDetails";
    public static final String IS_ADD_FRIEND = "IsAddFriend";
    /**
     * Keeps its default of 0 when the table lookup throws a DbException; the request is still sent
     * with that value.
     */
    private int userId;
    private DbManager db;
    private SearchResultListAdapter adapter;

    @ViewInject(R.id.lv_result)
    private ListView lvResult;

    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("搜索结果", true);
        db = DBUtils.getInstance().getDbManager();
        try {
            UserInfoTable table = db.selector(UserInfoTable.class).findFirst();
            // Treats the first stored user row as the current user.
            userId = table.getCustomerId();
        } catch (DbException e) {
            e.printStackTrace();
        }
        String keywords = getIntent().getStringExtra("SearchContent");
        SearchFriendParams params = new SearchFriendParams(Settings.URL(4, "searchUser"), userId, keywords);
        x.http().get(params, new Callback.CommonCallback<SearchResultResponse>() {
            @Override
            public void onSuccess(SearchResultResponse result) {
                Log.i(TAG, "onSuccess: " + result.toString());
                // The response's state flag chooses between listing the results and showing
                // tvToast; a false state leaves the list without an adapter.
                if (result.isState()) {
                    adapter = new SearchResultListAdapter(SearchResultActivity.this, result);
                    lvResult.setAdapter(adapter);
                } else {
                    tvToast.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has rows only after a successful response has set adapter, so a tap can
                // read its items by position.
                SearchResult searchResult = (SearchResult) adapter.getItem(position);
                Intent intent = new Intent(SearchResultActivity.this, UserInfoActivity.class);
                intent.putExtra("targetId", searchResult.getUserId());
                // The clan id comes from a string resource, and dead is passed as 0 along with the
                // target user id.
                intent.putExtra("clan_id", getString(R.string.clan_id));
                intent.putExtra("dead", 0);
                startActivity(intent);
            }
        });
    }
}
