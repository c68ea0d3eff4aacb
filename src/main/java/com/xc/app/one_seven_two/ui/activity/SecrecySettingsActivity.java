package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.SecrecyOptionTable;
import com.xc.app.one_seven_two.http.response.RegisterCodeResponse;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 隐私设置: 族谱中哪些个人资料对他人保密(PersonalClanActivity 显示为"保密")
 */
@ContentView(R.layout.activity_secrecy_settings)
public class SecrecySettingsActivity extends BaseActivity {
    // 标题与族谱资料的属性名
    private static final String[][] OPTIONS = {{"姓名", "name"}, {"性别", "gender"}, {"生辰", "birthday"},
            {"殁否", "dead"}, {"电话", "mobile"}, {"排行", "seniority"}, {"代数", "algebra"}, {"公元前", "befores"},
            {"班辈", "banBei"}, {"地址", "address"}, {"个人简介", "description"}};

    @ViewInject(R.id.activity_secrecy_settings_lv)
    private ListView mListView;

    private DbManager db;
    private List<SecrecyOptionTable> mData = new ArrayList<>();
    private CommonBaseAdapter<SecrecyOptionTable> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("隐私设置", true);
        db = DBUtils.getInstance().getDbManager();
        initData();
        adapter = new CommonBaseAdapter<SecrecyOptionTable>(this, R.layout.item_secrecy_option, mData) {
            @Override
            public void convert(ViewHolder holder, SecrecyOptionTable bean, int position) {
                TextView title = holder.getView(R.id.item_secrecy_option_title_tv);
                title.setText(bean.getTitle());
                CheckBox checkBox = holder.getView(R.id.item_secrecy_option_cb);
                checkBox.setChecked(bean.isSecrecy());
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                upSetData(mData.get(position));
            }
        });
    }

    /**
     * 读取本地保存的设置，第一次进入时全部不保密
     */
    private void initData() {
        try {
            List<SecrecyOptionTable> saved = db.selector(SecrecyOptionTable.class).findAll();
            if (saved == null || saved.isEmpty()) {
                for (String[] option : OPTIONS) {
                    SecrecyOptionTable row = new SecrecyOptionTable(option[0], false, option[1]);
                    db.saveBindingId(row);
                    mData.add(row);
                }
            } else {
                mData.addAll(saved);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void upSetData(final SecrecyOptionTable option) {
        loadProgress("修改设置中...");
        final boolean secrecy = !option.isSecrecy();
        RequestParams params = new RequestParams(Settings.URL(3, "clandetail/setting/updSecret.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("attribute", option.getAttribute());
        params.addParameter("secrecy", secrecy);
        x.http().post(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    option.setSecrecy(secrecy);
                    try {
                        db.update(option);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("修改失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }
}
