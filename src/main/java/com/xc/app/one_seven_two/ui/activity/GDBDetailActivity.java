/*
 * Shows one merit board's detail: the header (name, total amount, head count) comes straight from
 * intent extras, and the list of per-cashier rows is fetched from the server by board id. The
 * parsed reply is kept in gdbDetail, which the list adapter and the row click handler both read,
 * so the list is only built after a reply with state "1". Tapping a row opens
 * BookkeeperDetailActivity with that row's cashier id, name and amount, together with the board
 * id.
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
import com.xc.app.one_seven_two.ui.entity.GDBDetail;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_gdb_detail)
public class GDBDetailActivity extends BaseActivity {

    private static final String TAG = "GDBBookkeeperDetail";
    private Context mContext;
    @ViewInject(R.id.activity_gdb_detail_list_lv)
    private ListView listView;
    @ViewInject(R.id.activity_gdb_detail_name_tv)
    private TextView gdbName;
    @ViewInject(R.id.activity_gdb_detail_total_money_tv)
    private TextView totalMoney;
    @ViewInject(R.id.activity_gdb_detail_count_tv)
    private TextView countTv;
    private GDBDetail gdbDetail;
    private int gdbId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("功德榜详情");
        String name = getIntent().getStringExtra("gdbName");
        String money = getIntent().getStringExtra("totalMoney");
        String count = getIntent().getStringExtra("count");
        // Defaults to 0 when the extra is missing, and that 0 is then sent as gdxId.
        gdbId = getIntent().getIntExtra("gdbId",0);
        gdbName.setText(name);
        // The amount and count extras are strings prefixed or suffixed for display; the total gets
        // "¥" and the count gets "人".
        totalMoney.setText("¥" + money);
        countTv.setText(count + "人");
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(3, "gdx/find/GdxDetails.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("gdxId", gdbId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty reply is only logged, so the list stays empty and the user sees no
                // message.
                if (s == null || s.isEmpty()) {
                    Log.e(TAG, "onSuccess: 获取功德榜详情错误！result is null or empty");
                    return;
                }
                gdbDetail = JSON.parseObject(s, GDBDetail.class);
                // States "-1" and "0" are only logged, and any other state is ignored; only "1"
                // fills the list.
                switch (gdbDetail.getState()) {
                    case "-1":
                        Log.e(TAG, "onSuccess: 获取功德榜详情错误！state = -1");
                        break;
                    case "0":
                        Log.e(TAG, "onSuccess: 获取功德榜详情错误！state = 0");
                        break;
                    case "1":
                        initAdapter();
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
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

    private void initAdapter() {
        // The adapter is bound directly to the list inside gdbDetail, so row positions in the
        // ListView match indexes in getListMap().
        CommonBaseAdapter<GDBDetail.ListMapBean> adapter = new CommonBaseAdapter<GDBDetail.ListMapBean>(mContext,R.layout.item_gdb_detail_list,gdbDetail.getListMap()) {
            @Override
            public void convert(ViewHolder holder, GDBDetail.ListMapBean listMapBean, int position) {
                TextView name = holder.getView(R.id.item_gdb_detail_name_tv);
                name.setText(listMapBean.getUserName());
                TextView money = holder.getView(R.id.item_gdb_detail_money_tv);
                money.setText("¥" + listMapBean.getTotalAmount());
                TextView id = holder.getView(R.id.item_gdb_detail_id_tv);
                id.setText(listMapBean.getUserCode());
                TextView count = holder.getView(R.id.item_gdb_detail_count_tv);
                count.setText(listMapBean.getCounts()+"人");
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext,BookkeeperDetailActivity.class);
                intent.putExtra("gdbId",gdbId);
                // Reads the tapped row by position from the same list the adapter shows, which
                // keeps the extras consistent with the row that was touched.
                intent.putExtra("cashierId",gdbDetail.getListMap().get(position).getCashierId());
                intent.putExtra("name",gdbDetail.getListMap().get(position).getUserName());
                intent.putExtra("totalMoney",gdbDetail.getListMap().get(position).getTotalAmount());
                startActivity(intent);
            }
        });
    }
}
