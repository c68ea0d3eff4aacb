/*
 * Shows a list fetched from the server, one row per entry with a name, a wanted amount, a donated
 * total and a donation count, and opens GDBDetailActivity for a tapped row. initData posts the
 * token and user id. On a state of "1" the parsed GdbInfo is kept in a field, and initAdapter
 * either shows the empty view or binds the list and calls initListener. The click listener reads
 * that same field, so it always works on the latest response. The request repeats on every
 * onResume, so returning from the detail screen reloads the list.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.GdbInfo;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bookkeeper)
public class BookkeeperActivity extends BaseActivity {

    private static final String TAG = "BookkeeperActivity";

    @ViewInject(R.id.activity_bookkeeper_gdb_lv)
    private ListView listView;
    @ViewInject(R.id.activity_bookkeeper_empty_view_tv)
    private TextView empty_view;

    /**
     * Last parsed response. Each successful request replaces it, and the adapter setup and the
     * click listener read it later.
     */
    private GdbInfo gdbInfo;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("出纳详情");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //every time run onResume(), request http again.
        initData();
    }

    /**
     * Request ListView data
     */
    private void initData() {
        // Settings.URL builds the address from the number 3 and the path. The request is a POST
        // carrying the stored token and user id from DBUtils.
        final String url = Settings.URL(3, "gdx/find/GdxInfo.do");
        final RequestParams params = new RequestParams(url);
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null or empty body is only logged, leaving whatever list is already on screen
                // unchanged.
                if (result != null && !result.isEmpty()) {
                    gdbInfo = JSON.parseObject(result, GdbInfo.class);
                    // Only state "1" fills the list. States "-1" and "0" are logged, and any other
                    // value is ignored silently.
                    switch (gdbInfo.getState()) {
                        case "-1":
                            Log.e(TAG, "onSuccess: 获取功德榜列表信息错误！state = -1");
                            break;
                        case "0":
                            Log.e(TAG, "onSuccess: 获取功德榜列表信息错误！state = 0");
                            break;
                        case "1":
                            initAdapter();
                            break;
                    }
                } else {
                    Log.e(TAG, "onSuccess: 获取功德榜列表信息错误！result is null or empty");
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network or parse failures show a request-error toast and print the trace, and
                // the list keeps its previous content.
                toastRequestError();
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * init ListView Adapter
     */
    private void initAdapter() {
        // A null or empty list swaps in the empty-view text. Otherwise a fresh adapter is built on
        // every successful response.
        if (gdbInfo.getGdxInfoMap() == null || gdbInfo.getGdxInfoMap().size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            CommonBaseAdapter<GdbInfo.GdxInfoMapBean> adapter = new CommonBaseAdapter<GdbInfo.GdxInfoMapBean>(mContext, R.layout.item_bookkeeper_gdb_info, gdbInfo.getGdxInfoMap()) {
                @Override
                public void convert(ViewHolder viewHolder, GdbInfo.GdxInfoMapBean gdxInfoMapBean, int position) {
                    TextView name = viewHolder.getView(R.id.item_bookkeeper_gdb_name_tv);
                    name.setText(gdxInfoMapBean.getPropertyName());
                    TextView needMoney = viewHolder.getView(R.id.item_bookkeeper_gdb_need_money_tv);//需要的钱
                    // Amounts are shown as returned with a yuan sign prepended, e.g. a wantMoney
                    // of "500" displays as ¥500, with no formatting or rounding.
                    needMoney.setText("¥" + gdxInfoMapBean.getWantMoney());
                    TextView donatedMoney = viewHolder.getView(R.id.item_bookkeeper_gdb_donated_money_tv);//捐赠的金额
                    donatedMoney.setText("¥" + gdxInfoMapBean.getTotalAmount());
                    TextView count = viewHolder.getView(R.id.item_bookkeeper_gdb_donate_counts_tv); //捐赠次数
                    // getCounts returns a String here, so it is set as text. An int passed to
                    // setText would be taken as a resource id instead.
                    count.setText(gdxInfoMapBean.getCounts());
                }
            };
            listView.setAdapter(adapter);
            // The listener is only attached when there is data. Calling this again after a reload
            // replaces the previous listener.
            initListener();
        }
    }

    /**
     * Set ListView Listener
     */
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gdbInfo.getGdxInfoMap() == null) {
                    showToast("获取功德榜数据错误！");
                } else {
                    // The row position indexes the list directly. The id travels as an int extra
                    // and the other three as Strings, so GDBDetailActivity must read them with
                    // matching types.
                    int gdbId = gdbInfo.getGdxInfoMap().get(position).getId();
                    String gdbName = gdbInfo.getGdxInfoMap().get(position).getPropertyName();
                    String totalMoney = gdbInfo.getGdxInfoMap().get(position).getTotalAmount();
                    String count = gdbInfo.getGdxInfoMap().get(position).getCounts();

                    Intent intent = new Intent(mContext, GDBDetailActivity.class);
                    intent.putExtra("gdbId", gdbId);
                    intent.putExtra("gdbName", gdbName);
                    intent.putExtra("totalMoney", totalMoney);
                    intent.putExtra("count", count);
                    startActivity(intent);
                }
            }
        });
    }
}
