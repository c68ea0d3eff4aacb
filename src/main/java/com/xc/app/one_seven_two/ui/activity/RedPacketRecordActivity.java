/*
 * Lists the signed-in user's red packets, fetched as one page of up to 1000 entries into mData.
 * Tapping an entry starts a progress dialog, hands its remark and id to RedPacketUtils, and
 * removes it from mData. A GetRPSuccess event posted on EventBus later closes the dialog and saves
 * to SpUtils either that no packets remain or how many are left. The activity is registered with
 * EventBus in onStart and unregistered in onDestroy.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.GetRPSuccess;
import com.xc.app.one_seven_two.http.response.RPRecordRes;
import com.xc.app.one_seven_two.ui.adapter.RPRecordAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.RedPacketUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_red_packet_record)
public class RedPacketRecordActivity extends BaseActivity {

    public static final String TAG = "RPRecordActivity";

    @ViewInject(R.id.lv_record)
    ListView listView;

    @ViewInject(R.id.ll_toast)
    LinearLayout llToast;

    private RPRecordAdapter adapter;
    private int index;
    private int size;
    /**
     * The adapter is built on this same list, so any change to it shows after
     * notifyDataSetChanged.
     */
    private List<RPRecordRes.ListBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("赏金", true);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after returning to the activity
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Page 1 with size 1000 fetches everything in a single request, and no further pages are
        // requested.
        index = 1;
        size = 1000;
        adapter = new RPRecordAdapter(this, mData);
        listView.setAdapter(adapter);
        initData(index, size);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                loadProgress("请稍等...");
                // The entry is read before it is removed, because after removal the position
                // points to the next item.
                RPRecordRes.ListBean data = (RPRecordRes.ListBean) adapter.getItem(position);
                RedPacketUtils.getInstance(getApplicationContext())
                        .sendRedPacket(data.getRemark(), data.getRedId(), true);
                Log.i(TAG, "onItemClick: position=" + position);
                // The item leaves mData at once, and the list is told so at once.
                mData.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSuccess(GetRPSuccess result) {
        // Runs on the main thread. For example, with 3 entries and one tapped, mData holds 2, so
        // RedPacketCount is saved as 2. When none are left, HasRedPacket is saved as false and the
        // empty notice replaces the list.
        dismissProgress();
        adapter.notifyDataSetChanged();
        if (mData.size() == 0) {//刷新完成一条数据也没有了
            SpUtils.getInstance(this).writeToSp("HasRedPacket", false);
            listView.setVisibility(View.GONE);
            llToast.setVisibility(View.VISIBLE);
        } else {
            SpUtils.getInstance(this).writeToSp("RedPacketCount", mData.size());
        }
    }

    private void initData(int index, int size) {
        RequestParams params = new RequestParams(Settings.URL(8, "customer/get/userRedEnvelope.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("pageIndex", index);
        params.addParameter("pageSize", size);
        x.http().get(params, new Callback.CommonCallback<RPRecordRes>() {
            @Override
            public void onSuccess(RPRecordRes result) {
                // A page count of 0 is treated as no packets, and the notice is shown. Otherwise
                // mData is replaced entirely by the server's list.
                if (result.getPageCount() != 0) {
                    mData.clear();
                    mData.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    llToast.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is only logged, so the list stays empty and the empty notice is
                // not shown.
                Log.e(TAG, "initData.onError: ", ex);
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
