package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.FirstNamePickEvent;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.XingShi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Surname picker loaded from assets/xingshi.json, grouped by first letter; confirm posts the
 * selected ids over EventBus and closes.
 */
@ContentView(R.layout.activity_first_name_pick)
public class FirstNamePickActivity extends BaseActivity {
    public static final String TAG = "gsfh";

    private List<XingShi> xingShiList = new ArrayList<>();
    /**
     * Holds the first element of each chosen entry's string list, or only "-1" when "select all"
     * is checked.
     */
    private ArrayList<String> surnameIds = new ArrayList<>();

    @ViewInject(R.id.first_name_pick_lv)
    ListView listView;
    @ViewInject(R.id.first_name_pick_select_all_cb)
    CheckBox select_all;
    @ViewInject(R.id.first_name_pick_confirm_tv)
    TextView confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initListener();
    }

    private void initData() {
        try {
            // If the asset cannot be read the list stays empty and the screen shows nothing.
            String json = ConvertUtils.toString(getAssets().open("xingshi.json"));
            xingShiList.addAll(JSON.parseArray(json, XingShi.class));
        } catch (IOException e) {
            e.printStackTrace();
        }

        initAdapter();
    }

    private void initAdapter() {
        FirstNamePickAdapter firstNamePickAdapter = new FirstNamePickAdapter(this, R.layout.item_name_group, xingShiList);
        listView.setAdapter(firstNamePickAdapter);
    }

    private void initListener() {
        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // "Select all" is sent as the single id "-1", replacing any individual picks.
                    surnameIds.clear();
                    surnameIds.add("-1");
                } else {
                    // Unchecking removes only the marker; picks added while it was checked stay in
                    // the list.
                    surnameIds.remove("-1");
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstNamePickEvent firstNamePickEvent = new FirstNamePickEvent();
                // The live list is passed directly, not a copy.
                firstNamePickEvent.setSurnameIds(surnameIds);
                EventBus.getDefault().post(firstNamePickEvent);
                FirstNamePickActivity.this.finish();

            }
        });
    }

    private class FirstNamePickAdapter extends CommonBaseAdapter<XingShi> {
        private Context context;

        private FirstNamePickAdapter(Context context, int layoutId, List<XingShi> list) {
            super(context, layoutId, list);
            this.context = context;
        }

        @Override
        public void convert(ViewHolder holder, XingShi bean, int position) {
            TextView first_letter = holder.getView(R.id.first_letter);
            first_letter.setText(bean.getFirstLetter());

            GridView gridView = holder.getView(R.id.first_name_pick_gv);
            List<XingShi.DictBean> childList = new ArrayList<>();
            // A new child adapter is built for every row bind; each cell takes its check mark
            // from surnameIds.
            childList.addAll(bean.getDict());
            FirstNamePickChildAdapter firstNamePickChildAdapter = new FirstNamePickChildAdapter(context, R.layout.item_first_name, childList);
            gridView.setAdapter(firstNamePickChildAdapter);
        }

        private class FirstNamePickChildAdapter extends CommonBaseAdapter<XingShi.DictBean> {
            private FirstNamePickChildAdapter(Context context, int layoutId, List<XingShi.DictBean> list) {
                super(context, layoutId, list);
            }

            @Override
            public void convert(final ViewHolder holder, final XingShi.DictBean bean, int position) {
                final CheckedTextView first_name = holder.getView(R.id.first_name);
                // Index 1 holds the display text, of which only the first 2 characters are shown;
                // index 0 holds the id.
                first_name.setText(bean.getString().get(1).substring(0, 2));
                boolean checked = surnameIds.contains(bean.getString().get(0));
                first_name.setChecked(checked);
                first_name.setBackgroundColor(checked ? Color.parseColor("#63aec5") : Color.WHITE);
                first_name.setTextColor(checked ? Color.WHITE : Color.BLACK);
                first_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (first_name.isChecked()) {
                            first_name.setBackgroundColor(Color.WHITE);
                            first_name.setTextColor(Color.BLACK);
                            first_name.setChecked(false);
                            String surnameId = bean.getString().get(0);
                            // Removes one occurrence of the id; a second tap adds it again.
                            if (surnameIds.contains(surnameId)) {
                                surnameIds.remove(surnameId);
                            }
                        } else {
                            first_name.setBackgroundColor(Color.parseColor("#63aec5"));
                            first_name.setTextColor(Color.WHITE);
                            first_name.setChecked(true);
                            String surnameId = bean.getString().get(0);
                            // Ids are added even while "select all" is checked, so the list can
                            // hold "-1" together with individual ids.
                            surnameIds.add(surnameId);
                        }
                    }
                });
            }
        }
    }
}
