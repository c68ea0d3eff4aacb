package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.market.PayResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 购买祭文字数
 */
@ContentView(R.layout.activity_oration)
public class OrationActivity extends BaseActivity {
    private static final int[] COUNTS = {100, 300, 500};
    private static final String[] PRICES = {"5.00", "12.00", "18.00"};

    @ViewInject(R.id.oration_package_lv)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("购买字数", true);
        EventBus.getDefault().register(this);
        String[] items = new String[COUNTS.length];
        for (int i = 0; i < COUNTS.length; i++) {
            items[i] = "增加" + COUNTS[i] + "字  ¥" + PRICES[i];
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrationActivity.this, CashierDeskActivity.class);
                intent.putExtra(OblationActivity.TYPE, "祭文");
                intent.putExtra(OblationActivity.DETAIL, "祭文字数 +" + COUNTS[position]);
                intent.putExtra(OblationActivity.PRICE, PRICES[position]);
                intent.putExtra(CashierDeskActivity.ORATION_COUNT, COUNTS[position]);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResult result) {
        if (result.isSuccess()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
