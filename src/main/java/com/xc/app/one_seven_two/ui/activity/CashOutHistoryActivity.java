/*
 * Loads the current user's cash-out records from the server and shows them in a list, or an
 * empty-state message when there are none. initData sends the request with the user id from
 * DBUtils and parses the JSON reply with fastjson into CashOutHistoryInfo. Only when the list has
 * entries does initAdapter bind it, through a CommonBaseAdapter whose convert fills each row's
 * date, review state and reason.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.CashOutHistoryInfo;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cash_out_history)
public class CashOutHistoryActivity extends BaseActivity {
    @ViewInject(R.id.activity_cash_out_history_lv)
    private ListView listView;
    @ViewInject(R.id.activity_cash_out_history_empty_view)
    private TextView emptyView;
    private List<CashOutHistoryInfo.ResultBean> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("提现记录");
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams("http://www.app-host.example/cn_xc_mall/withdrawDeposit/getWithdrawCashByUserId");
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty reply leaves the screen as laid out, without switching to the
                // empty view.
                if (result == null || result.isEmpty())
                    return;
                CashOutHistoryInfo historyInfo = JSON.parseObject(result, CashOutHistoryInfo.class);
                // Replaces the list object, so initAdapter must run after this assignment to bind
                // the parsed records.
                historyList = historyInfo.getResult();
                if (historyList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    initAdapter();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                // Besides printing the trace, shows the request-error toast from BaseActivity.
                toastRequestError();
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
        CommonBaseAdapter<CashOutHistoryInfo.ResultBean> adapter = new CommonBaseAdapter<CashOutHistoryInfo.ResultBean>(CashOutHistoryActivity.this, R.layout.item_cash_out_history, historyList) {
            @Override
            public void convert(ViewHolder holder, CashOutHistoryInfo.ResultBean bean, int position) {
                TextView date = holder.getView(R.id.item_cash_out_history_date_tv);
                // Formats the record's withdrawal date with the pattern yyyy年MM月dd日.
                date.setText(DateUtils.getDateToString(bean.getWdDate(), "yyyy年MM月dd日"));

                TextView state = holder.getView(R.id.item_cash_out_history_state_tv);
                // State 0 shows under review, 1 approved and 2 rejected; any other value leaves
                // the text view as it was.
                switch (bean.getState()) {
                    case 0:
                        state.setText("审核中");
                        break;
                    case 1:
                        state.setText("审核通过");
                        break;
                    case 2:
                        state.setText("审核未通过");
                        break;
                }

                TextView info = holder.getView(R.id.item_cash_out_history_info_tv);
                // Shows the record's reason text as it comes.
                info.setText(bean.getCause());
            }
        };
        listView.setAdapter(adapter);
    }
}
