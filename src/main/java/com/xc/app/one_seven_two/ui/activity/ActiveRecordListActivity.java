/*
 * Lists the clan's activities and an activity ranking in two ListViews on one screen, toggled by
 * two tab views and sharing one empty-state text. Both lists load on create through request, which
 * adds the token, checks the reply's state and hands the raw result JSON to a Result callback that
 * parses it into the backing list. The create button opens FunnyActivity for a result, and only a
 * RESULT_OK return reloads both lists.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.ActiveSortResponse;
import com.xc.app.one_seven_two.ui.adapter.ActiveRankAdapter;
import com.xc.app.one_seven_two.ui.adapter.ActiveRecordAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.ActiveRecord;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 活动记录：本族的活动列表和参与活动排行，可创办新活动（FunnyActivity），创办成功后刷新
 */
@ContentView(R.layout.activity_active_record_list)
public class ActiveRecordListActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult so only returns from FunnyActivity trigger a
     * reload.
     */
    private static final int REQUEST_CREATE = 1;

    @ViewInject(R.id.active_record_lv)
    private ListView recordLv;
    @ViewInject(R.id.active_rank_lv)
    private ListView rankLv;
    @ViewInject(R.id.active_record_empty_tv)
    private TextView emptyTv;

    /**
     * The adapters hold these same list objects, so loads change them in place with clear and
     * addAll instead of assigning new lists.
     */
    private List<ActiveRecord> records = new ArrayList<>();
    private List<ActiveSortResponse.ResultBean> ranks = new ArrayList<>();
    private ActiveRecordAdapter recordAdapter;
    private ActiveRankAdapter rankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("活动记录", true);
        recordAdapter = new ActiveRecordAdapter(this, records);
        recordLv.setAdapter(recordAdapter);
        rankAdapter = new ActiveRankAdapter(this, ranks);
        rankLv.setAdapter(rankAdapter);
        loadRecords();
        loadRanks();
    }

    /**
     * The empty text is recomputed on each tab switch because the single emptyTv serves both
     * lists.
     */
    @Event(R.id.active_record_tab_tv)
    private void showRecords(View view) {
        recordLv.setVisibility(View.VISIBLE);
        rankLv.setVisibility(View.GONE);
        showEmpty(records.isEmpty(), "暂无活动");
    }

    @Event(R.id.active_rank_tab_tv)
    private void showRanks(View view) {
        recordLv.setVisibility(View.GONE);
        rankLv.setVisibility(View.VISIBLE);
        showEmpty(ranks.isEmpty(), "暂无排行");
    }

    @Event(R.id.active_record_create_btn)
    private void create(View view) {
        startActivityForResult(new Intent(this, FunnyActivity.class), REQUEST_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            loadRecords();
            loadRanks();
        }
    }

    /**
     * Sets the text as well as visibility so the label always matches the list being shown.
     */
    private void showEmpty(boolean empty, String text) {
        emptyTv.setText(text);
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void loadRecords() {
        request("activity/list", new Result() {
            @Override
            public void onResult(String list) {
                records.clear();
                // Records are parsed with fastjson and ranks with Gson; each parser reads only the
                // result string passed by request.
                records.addAll(JSON.parseArray(list, ActiveRecord.class));
                recordAdapter.notifyDataSetChanged();
                // Only the visible list updates the empty text; e.g. if ranks arrive while records
                // are shown, emptyTv keeps the records message.
                if (recordLv.getVisibility() == View.VISIBLE) showEmpty(records.isEmpty(), "暂无活动");
            }
        });
    }

    private void loadRanks() {
        request("activity/ranking", new Result() {
            @Override
            public void onResult(String list) {
                ranks.clear();
                // The anonymous TypeToken subclass keeps the generic element type, which Gson
                // needs to build ResultBean objects rather than maps.
                List<ActiveSortResponse.ResultBean> rows = new Gson().fromJson(list,
                        new TypeToken<List<ActiveSortResponse.ResultBean>>() {}.getType());
                ranks.addAll(rows);
                rankAdapter.notifyDataSetChanged();
                if (rankLv.getVisibility() == View.VISIBLE) showEmpty(ranks.isEmpty(), "暂无排行");
            }
        });
    }

    /**
     * One-method callback through which request passes the result field, and only when state is 1.
     */
    private interface Result {
        void onResult(String list);
    }

    /** state: "1" 成功, "-1" token不正确, "-2" 服务器异常 */
    private void request(String path, final Result then) {
        // Both loaders pass the same first argument to Settings.URL and differ only in path.
        RequestParams params = new RequestParams(Settings.URL(1, path));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject response = JSON.parseObject(result);
                // state is read as a string, so a numeric 1 in the JSON also matches "1".
                String state = response.getString("state");
                if ("1".equals(state)) {
                    then.onResult(response.getString("result"));
                } else if ("-1".equals(state)) {
                    showToast("token不正确");
                } else {
                    showToast("服务器异常");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // No progress dialog is shown for these loads, so nothing needs closing.
            @Override
            public void onFinished() {
            }
        });
    }
}
