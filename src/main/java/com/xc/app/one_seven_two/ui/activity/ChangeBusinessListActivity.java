package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.CompanysResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.JobInfo;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商务信息：我的工作单位和职务，可进入 AddUnitJobActivity 修改
 */
@ContentView(R.layout.activity_change_business_list)
public class ChangeBusinessListActivity extends BaseActivity {

    @ViewInject(R.id.lv_units)
    private ListView lvUnits;
    @ViewInject(R.id.tv_empty)
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("商务信息", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Event(R.id.btn_edit_units)
    private void toEdit(View view) {
        startActivity(new Intent(this, AddUnitJobActivity.class));
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(1, "company/getByAccountId"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<CompanysResponse>() {
            @Override
            public void onSuccess(CompanysResponse result) {
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_token_check_fail);
                        if (HttpUtils.getInstance(ChangeBusinessListActivity.this).updateToken()) {
                            initData();
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        showData(result.getCompanys());
                        break;
                    case -2:
                        showData(new ArrayList<JobInfo>());
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.shibai) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /* 每行：单位名称：职务、职务 */
    private void showData(List<JobInfo> data) {
        List<String> rows = new ArrayList<>();
        for (JobInfo info : data) {
            StringBuilder row = new StringBuilder(info.getCompanyName());
            for (int i = 0; i < info.getDutys().size(); i++) {
                row.append(i == 0 ? "：" : "、").append(info.getDutys().get(i).getDutyName());
            }
            rows.add(row.toString());
        }
        lvUnits.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
