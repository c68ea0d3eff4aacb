/*
 * Shows the donations one cashier recorded on one merit list. The cashier name and total come
 * straight from the launching intent, while the donation rows are fetched by initData, which posts
 * the token, gdxId and cashierId. A state of "1" builds a CommonBaseAdapter over the donateList
 * array, binding each JSONObject row to four text views; any other state, or an empty body, is
 * only logged and the list stays empty.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一名出纳在一个功德榜上记录的捐赠明细
 */
@ContentView(R.layout.activity_bookkeeper_detail)
public class BookkeeperDetailActivity extends BaseActivity {

    private static final String TAG = "BookkeeperDetail";
    /**
     * Kept so the anonymous callback can pass the activity to the adapter; inside the callback,
     * this would mean the callback itself.
     */
    private Context mContext;
    @ViewInject(R.id.activity_bookkeeper_detail_name_tv)
    private TextView nameTv;
    @ViewInject(R.id.activity_bookkeeper_detail_total_money_tv)
    private TextView totalMoneyTv;
    @ViewInject(R.id.activity_bookkeeper_detail_list_lv)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("出纳明细");
        nameTv.setText(getIntent().getStringExtra("name"));
        // The total arrives as a string and is shown as is after a ¥ sign; e.g. "120.5" displays
        // ¥120.5.
        totalMoneyTv.setText("¥" + getIntent().getStringExtra("totalMoney"));
        // Missing ids default to 0 and are still sent to the server.
        initData(getIntent().getIntExtra("gdbId", 0), getIntent().getIntExtra("cashierId", 0));
    }

    private void initData(int gdbId, int cashierId) {
        RequestParams params = new RequestParams(Settings.URL(3, "gdx/find/CashierDonates.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The server parameter is named gdxId while the intent extra is gdbId; both carry the same
        // value.
        params.addParameter("gdxId", gdbId);
        params.addParameter("cashierId", cashierId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty body ends here with only a log line, leaving the list without an
                // adapter.
                if (s == null || s.isEmpty()) {
                    Log.e(TAG, "onSuccess: 获取出纳明细错误！result is null or empty");
                    return;
                }
                JSONObject result = JSON.parseObject(s);
                if ("1".equals(result.getString("state"))) {
                    // A new adapter is set on each successful load rather than updating an
                    // existing one.
                    listView.setAdapter(new CommonBaseAdapter<JSONObject>(mContext, R.layout.item_bookkeeper_detail,
                            result.getJSONArray("donateList").toJavaList(JSONObject.class)) {
                        @Override
                        public void convert(ViewHolder holder, JSONObject bean, int position) {
                            TextView name = holder.getView(R.id.item_bookkeeper_detail_name_tv);
                            name.setText(bean.getString("donateName"));
                            TextView money = holder.getView(R.id.item_bookkeeper_detail_money_tv);
                            // Example: totalDonate 200 and donateType cash show as ¥200（cash）.
                            money.setText("¥" + bean.getString("totalDonate") + "（" + bean.getString("donateType") + "）");
                            TextView time = holder.getView(R.id.item_bookkeeper_detail_time_tv);
                            time.setText(bean.getString("createTime"));
                            TextView desc = holder.getView(R.id.item_bookkeeper_detail_desc_tv);
                            desc.setText(bean.getString("description"));
                        }
                    });
                } else {
                    Log.e(TAG, "onSuccess: 获取出纳明细错误！state = " + result.getString("state"));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Errors show a toast and print the stack trace; nothing retries.
                toastRequestError();
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
