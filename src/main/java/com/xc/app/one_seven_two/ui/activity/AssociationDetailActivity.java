/*
 * Shows one associated user's header details, their consumption records and their lower-level
 * users. init reads the bundle sent by AssociationActivity, picks the first non-null of the three
 * tier beans, and copies its ids, names and photo into fields. It also sets a flag that is true
 * for tiers one and two and false for tier three. initData sends those fields to the server, and
 * onSuccess parses the answer and hands it to showData, which fills the header and builds both
 * list adapters. init must run before initData, because the request parameters come from the
 * fields init sets. Data is fetched only once, in onCreate.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.UserAssociation;
import com.xc.app.one_seven_two.ui.entity.UserConsumeHistory;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_association_detail)
public class AssociationDetailActivity extends BaseActivity {

    @ViewInject(R.id.association_detail_photo_iv)
    private ImageView photo_iv;
    @ViewInject(R.id.association_detail_name_tv)
    private TextView name_tv;
    @ViewInject(R.id.association_detail_super_tv)
    private TextView super_name_tv;
    @ViewInject(R.id.association_detail_date_tv)
    private TextView date_tv;
    @ViewInject(R.id.association_detail_consume_history_lv)
    private ListView historyListView;
    @ViewInject(R.id.association_detail_consume_history_empty_view)
    private TextView consume_history_empty_view;
    @ViewInject(R.id.association_detail_next_ass_lv)
    private ListView nextListView;


    private Context mContext;
    /**
     * topUserId, topUserName, clickUserId and isHaveNext are filled by init from the bean and sent
     * as request parameters by initData.
     */
    private int topUserId;
    private String topUserName;
    private int clickUserId;
    /**
     * True when the bean came from tier one or two, false for tier three. It is sent to the server
     * as the "flag" parameter.
     */
    private boolean isHaveNext;
    /**
     * The header photo comes from the bean passed in, not from the server's answer.
     */
    private String photoAddress;
    private List<UserConsumeHistory.ThreeGoodsDetailsBean> consumeHistoryDataList = new ArrayList<>();//消费记录集合
    private List<UserConsumeHistory.LowerLevelUserBean> nextDataList = new ArrayList<>();      // 下级用户的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first; initData reads the fields it fills.
        init();
        initData();
    }

    private void init() {
        mContext = this;
        // If all three beans are null, no branch runs. The ids then stay 0, the names and photo
        // stay null, the flag stays false, and no title is set.
        Bundle bundle = getIntent().getExtras();
        UserAssociation.OneUsersBean oneUsersBean = (UserAssociation.OneUsersBean) bundle.getSerializable("oneDetails");
        UserAssociation.TwoUsersBean twoUsersBean = (UserAssociation.TwoUsersBean) bundle.getSerializable("twoDetails");
        UserAssociation.ThreeUsersBean threeUsersBean = (UserAssociation.ThreeUsersBean) bundle.getSerializable("threeDetails");
        // The beans are checked in tier order one, two, three. The list screen puts exactly one of
        // them in the bundle.
        if (oneUsersBean != null) {
            initActionBar("一级用户");
            topUserId = oneUsersBean.getTopUserId();
            topUserName = oneUsersBean.getTopUserName();
            photoAddress = oneUsersBean.getImgUrl();
            clickUserId = oneUsersBean.getResultUserId();
            isHaveNext = true;
        } else if (twoUsersBean != null) {
            initActionBar("二级用户");
            topUserId = twoUsersBean.getTopUserId();
            topUserName = twoUsersBean.getTopUserName();
            photoAddress = twoUsersBean.getImgUrl();
            clickUserId = twoUsersBean.getResultUserId();
            isHaveNext = true;
        } else if (threeUsersBean != null) {
            initActionBar("三级用户");
            topUserId = threeUsersBean.getTopUserId();
            topUserName = threeUsersBean.getTopUserName();
            photoAddress = threeUsersBean.getImgUrl();
            clickUserId = threeUsersBean.getResultUserId();
            isHaveNext = false;
        }
    }

    private void initData() {
        // The request sends the signed-in user's id, together with the tapped user's id and the
        // superior's id and name taken from the bean, and the tier flag.
        RequestParams params = new RequestParams(Settings.URL(4, "app/show/historyUserRebate"));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("topUserId", topUserId);
        params.addParameter("topUserName", topUserName);
        params.addParameter("clickUserId", clickUserId);
        params.addParameter("flag", isHaveNext);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Unlike the list screen, an empty body is still parsed here, not skipped. An
                // answer that comes after the screen was closed is dropped: no image loads into a
                // destroyed screen.
                if (result != null && !isDestroyed()) {
                    UserConsumeHistory consumeHistory = JSON.parseObject(result, UserConsumeHistory.class);
                    showData(consumeHistory);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showData(UserConsumeHistory consumeHistory) {
        // The name and superior name come from the server's answer, while the photo uses the URL
        // saved by init.
        name_tv.setText(consumeHistory.getClickUserName());
        Glide.with(mContext).load(photoAddress).into(photo_iv);
        super_name_tv.setText("上级：" + consumeHistory.getTopUserName());
        date_tv.setText("关联日期：" + DateUtils.getDateToString(consumeHistory.getRelevanceDate(), "yyyy年MM月dd日"));
        // Both lists are replaced by the lists from the response. The history list may be null
        // here, which initAdapter checks before choosing the empty view.
        consumeHistoryDataList = consumeHistory.getThreeGoodsDetails();
        nextDataList = consumeHistory.getLowerLevelUser();
        initAdapter();
    }

    private void initAdapter() {
        // A null or empty history shows the empty-state text; otherwise that text is hidden. The
        // adapter is built either way.
        if (consumeHistoryDataList == null || consumeHistoryDataList.size() == 0) {
            consume_history_empty_view.setVisibility(View.VISIBLE);
        }else {
            consume_history_empty_view.setVisibility(View.GONE);
        }

        CommonBaseAdapter consumeHistoryAdapter = new CommonBaseAdapter<UserConsumeHistory.ThreeGoodsDetailsBean>(
                mContext, R.layout.item_consume_history, consumeHistoryDataList) {
            @Override
            public void convert(ViewHolder holder, UserConsumeHistory.ThreeGoodsDetailsBean threeGoodsDetailsBean, int position) {
                TextView date = holder.getView(R.id.item_consume_history_date_tv);
                date.setText(DateUtils.getDateToString(threeGoodsDetailsBean.getConsumeDate(), "yyyy年MM月dd日"));
                TextView name = holder.getView(R.id.item_consume_history_name_tv);
                name.setText(threeGoodsDetailsBean.getGoodsName());
                TextView money = holder.getView(R.id.item_consume_history_money_tv);
                // The amount shown in each record is getPercentage, printed as-is after the ¥
                // prefix.
                money.setText("¥" + String.valueOf(threeGoodsDetailsBean.getPercentage()));
                TextView state = holder.getView(R.id.item_consume_history_state_tv);
                // The status codes map to labels as follows: 1 withdrawable, 2 not yet time to
                // withdraw, 3 withdrawn, 4 withdrawal requirement not met, 5 review failed. Any
                // other value leaves the label's text unchanged.
                switch (threeGoodsDetailsBean.getStatus()) {
                    case 1:
                        state.setText("可提现");
                        break;
                    case 2:
                        state.setText("未到提现时间");
                        break;
                    case 3:
                        state.setText("已提现");
                        break;
                    case 4:
                        state.setText("未达到提现要求");
                        break;
                    case 5:
                        state.setText("审核未通过");
                        break;
                }
            }
        };
        historyListView.setAdapter(consumeHistoryAdapter);
        setListViewHeightBasedOnChildren(historyListView);

        // Lower-level users reuse the item_association row from the list screen and always show
        // their superior's name.
        CommonBaseAdapter nextAdapter = new CommonBaseAdapter<UserConsumeHistory.LowerLevelUserBean>(mContext,
                R.layout.item_association, nextDataList) {
            @Override
            public void convert(ViewHolder holder, UserConsumeHistory.LowerLevelUserBean lowerLevelUserBean, int position) {
                ImageView photo = holder.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(lowerLevelUserBean.getImgUrl()).into(photo);
                TextView name = holder.getView(R.id.item_association_name_tv);
                name.setText(lowerLevelUserBean.getUserName());
                TextView money = holder.getView(R.id.item_association_money_tv);
                money.setText("¥" + String.valueOf(lowerLevelUserBean.getCountMoney()));
                TextView date = holder.getView(R.id.item_association_date_tv);
                // Lower-level beans supply their date through getDate rather than
                // getRelevanceDate.
                date.setText("关联日期：" + DateUtils.getDateToString(lowerLevelUserBean.getDate(), "yyyy年MM月dd日"));
                TextView top_name = holder.getView(R.id.item_association_super_tv);
                top_name.setText("上级：" + lowerLevelUserBean.getTopUserName()); //显示 上 级
            }
        };
        nextListView.setAdapter(nextAdapter);
        setListViewHeightBasedOnChildren(nextListView);
    }

    /**
     * 按所有子项的总高度设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set, the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is inflated without a recycled view and measured at its natural size, with
            // no width or height limit.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the row heights, plus one divider per item, plus 30. For
        // example, 2 rows of 80 px with a 1 px divider give 160 + 2 + 30 = 192. An empty list
        // gives 30.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount())) + 30;

        listView.setLayoutParams(params);
    }
}
