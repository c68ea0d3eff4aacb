/*
 * Shows the current month's cash-out total, a task-state line and a list of linked lower-level
 * users. Once the view exists, onViewCreated saves the host activity as the context and sends one
 * GET request with the stored user id and a flag of false. A non-empty reply is parsed with
 * fastjson into UserCashOut and handed to showData. showData fills the two text views and builds a
 * new list adapter over the reply's lower-level users. A failed request is only printed, so the
 * screen keeps the layout's default content.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.UserCashOut;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_accumulative)
public class AccumulativeFragment extends BaseFragment {

    @ViewInject(R.id.fragment_this_month_money_tv)
    private TextView moneyTv;
    @ViewInject(R.id.fragment_this_month_task_state_tv)
    private TextView stateTv;
    @ViewInject(R.id.fragment_this_month_source_lv)
    private ListView listView;
    //当月收入列表
    private List<UserCashOut.LowerLevelUserBean> thisMonthList = new ArrayList<>();
    /**
     * Set to the host activity in onViewCreated. The row adapter and Glide both read it, so it is
     * null before that callback.
     */
    private Context mContext;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initData();
        initListener();


    }

    private void initListener() {

    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(4, "app/show/isOkUserRebate"));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("flag", false);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null or empty body is ignored and no view changes. Parsing only runs on a body
                // with content.
                if (response != null && !response.isEmpty()) {
                    UserCashOut userCashOut = JSON.parseObject(response, UserCashOut.class);
                    showData(userCashOut);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // No message reaches the user, and the views keep whatever they showed before.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showData(final UserCashOut userCashOut) {
        // Whatever getIsOkMoney returns is turned into text by String.valueOf with no formatting,
        // then a yuan sign is put in front of it.
        moneyTv.setText("¥" + String.valueOf(userCashOut.getIsOkMoney()));
        // The single isIsOk flag picks both the message and its colour: green_ok with the
        // completed text, red_not_ok with the to-do text.
        stateTv.setText(userCashOut.isIsOk() ? "✓ 任务已完成下月将累积到可提现" : "X 去完成任务下月可提现");
        stateTv.setTextColor(userCashOut.isIsOk() ? getResources().getColor(R.color.green_ok) : getResources().getColor(R.color.red_not_ok));

        // The field is replaced by the reply's own list, and the adapter below wraps that same
        // list.
        thisMonthList = userCashOut.getLowerLevelUser();
        // A new adapter is made on every showData call. convert fills one row from one
        // LowerLevelUserBean: avatar through Glide, then name, money and relevance date.
        CommonBaseAdapter oneUserAdapter = new CommonBaseAdapter<UserCashOut.LowerLevelUserBean>(mContext, R.layout.item_association, thisMonthList) {
            @Override
            public void convert(ViewHolder helper, UserCashOut.LowerLevelUserBean item, int position) {
                ImageView photo = helper.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(item.getImgUrl()).into(photo);
                TextView name = helper.getView(R.id.item_association_name_tv);
                name.setText(item.getUserName());
                TextView money = helper.getView(R.id.item_association_money_tv);
                money.setText("¥" + String.valueOf(item.getCountMoney()));
                TextView date = helper.getView(R.id.item_association_date_tv);
                // The relevance date is formatted with the pattern yyyy年MM月dd日, which gives year,
                // month and day in Chinese.
                date.setText("关联日期：" + DateUtils.getDateToString(item.getRelevanceDate(), "yyyy年MM月dd日"));
                TextView superTv = helper.getView(R.id.item_association_super_tv);
                // The upper-user field is always set to empty text in this list.
                superTv.setText("");
            }
        };
        listView.setAdapter(oneUserAdapter);

    }

}
