/*
 * Shows the signed-in user's rebate amounts and three tiers of associated users, and opens a
 * detail screen for any user tapped. initData fetches the data, and its onSuccess replaces the
 * association object and the three list fields. showData then fills the money and count labels,
 * and initAdapter builds one adapter per tier and stretches each ListView to the height of all its
 * rows. initListener runs once, from onCreate. It wires the header rows that collapse or expand
 * each tier, and the item clicks that start AssociationDetailActivity with exactly one tier's bean
 * in the bundle. The click handlers read the list fields, so they always use the lists from the
 * last successful response.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.UserAssociation;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_association)
public class AssociationActivity extends BaseActivity{

    @ViewInject(R.id.association_money_ll)
    private LinearLayout money_ll;
    @ViewInject(R.id.association_this_month_money_tv)
    private TextView this_month_money;
    @ViewInject(R.id.association_can_cash_out_money_tv)
    private TextView can_cash_out_money_tv;    //可提现金额
    @ViewInject(R.id.association_my_ass_one_rl)
    private RelativeLayout one_rl;
    @ViewInject(R.id.association_my_ass_one_arrow_iv)
    private ImageView one_arrow_iv;
    @ViewInject(R.id.association_my_ass_one_count_tv)
    private TextView one_count_tv;
    @ViewInject(R.id.association_my_ass_one_lv)
    private ListView oneListView;
    @ViewInject(R.id.association_my_ass_two_rl)
    private RelativeLayout two_rl;
    @ViewInject(R.id.association_my_ass_two_arrow_iv)
    private ImageView two_arrow_iv;
    @ViewInject(R.id.association_my_ass_two_count_tv)
    private TextView two_count_tv;
    @ViewInject(R.id.association_my_ass_two_lv)
    private ListView twoListView;
    @ViewInject(R.id.association_my_ass_three_rl)
    private RelativeLayout three_rl;
    @ViewInject(R.id.association_my_ass_three_arrow_iv)
    private ImageView three_arrow_iv;
    @ViewInject(R.id.association_my_ass_three_count_tv)
    private TextView three_count_tv;
    @ViewInject(R.id.association_my_ass_three_lv)
    private ListView threeListView;

    /**
     * Holds the activity itself, so the anonymous adapters and listeners can pass it to Glide, the
     * adapters and Intents, where `this` would be the inner class.
     */
    private Context mContext;
    /**
     * Set only in onSuccess and read only by showData, so it stays null until the first non-empty
     * response arrives.
     */
    private UserAssociation association;

    /**
     * The three lists start empty so the item click handlers have a list to index before any
     * response. onSuccess replaces each one with the list parsed from the response rather than
     * adding to it.
     */
    private  List<UserAssociation.OneUsersBean> oneUsersBeanList = new ArrayList<>();
    private  List<UserAssociation.TwoUsersBean> twoUsersBeanList = new ArrayList<>();
    private  List<UserAssociation.ThreeUsersBean> threeUsersBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("用户关联");
        mContext = this;
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every return to this screen, for example after the detail or money
        // screen. On first launch this request follows the one made in onCreate, and the later
        // answer decides what is shown.
        initData();
    }

    private void initData(){
        // The request sends only the stored user id. The whole JSON answer is parsed into one
        // UserAssociation that carries the amounts and all three tiers.
        RequestParams params = new RequestParams(Settings.URL(4, "app/show/userRebate"));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null or empty body is ignored without a message, so whatever was shown before
                // stays on screen. Only failures reported through onError show a toast.
                if (result != null && !result.isEmpty()) {
                    association = JSON.parseObject(result, UserAssociation.class);
                    oneUsersBeanList = association.getOneUsers();
                    twoUsersBeanList = association.getTwoUsers();
                    threeUsersBeanList = association.getThreeUsers();
                    // Each successful response rebuilds the labels and all three adapters from the
                    // new lists.
                    showData();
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

    private void showData(){
        // Amounts are printed with String.valueOf, exactly as the getters return them, with the ¥
        // prefix; no rounding or formatting happens here.
        this_month_money.setText("¥" + String.valueOf(association.getResultMoney()));
        can_cash_out_money_tv.setText("¥" + String.valueOf(association.getIsOkMoney()));
        // Each count is the size of its tier's list. For example, three first-tier users in the
        // response show "3".
        one_count_tv.setText(String.valueOf(oneUsersBeanList.size()));
        two_count_tv.setText(String.valueOf(twoUsersBeanList.size()));
        three_count_tv.setText(String.valueOf(threeUsersBeanList.size()));
        initAdapter();
    }

    private void initAdapter(){
        // Each tier gets a new CommonBaseAdapter over the current list field. All three use the
        // item_association row and differ only in the superior label.
        CommonBaseAdapter oneUserAdapter = new CommonBaseAdapter<UserAssociation.OneUsersBean>(mContext, R.layout.item_association, oneUsersBeanList) {
            @Override
            public void convert(ViewHolder holder, UserAssociation.OneUsersBean oneUsersBean, int position) {
                ImageView photo = holder.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(oneUsersBean.getImgUrl()).into(photo);
                TextView name = holder.getView(R.id.item_association_name_tv);
                name.setText(oneUsersBean.getUserName());
                TextView money = holder.getView(R.id.item_association_money_tv);
                money.setText("¥" + String.valueOf(oneUsersBean.getCountMoney()));
                TextView date = holder.getView(R.id.item_association_date_tv);
                // The relation date is formatted with the pattern yyyy年MM月dd日 and prefixed with
                // the label 关联日期.
                date.setText("关联日期：" + DateUtils.getDateToString(oneUsersBean.getRelevanceDate(), "yyyy年MM月dd日"));
                TextView top_name = holder.getView(R.id.item_association_super_tv);
                // First-tier rows set the superior label to empty text. Tiers two and three show
                // "上级：" followed by the superior's name.
                top_name.setText("");
            }
        };
        oneListView.setAdapter(oneUserAdapter);
        // Must run after setAdapter, because the sizing method reads the adapter back from the
        // ListView and returns early when there is none.
        setListViewHeightBasedOnChildren(oneListView);

        CommonBaseAdapter twoUserAdapter = new CommonBaseAdapter<UserAssociation.TwoUsersBean>(mContext, R.layout.item_association, twoUsersBeanList) {
            @Override
            public void convert(ViewHolder holder, UserAssociation.TwoUsersBean twoUsersBean, int position) {
                ImageView photo = holder.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(twoUsersBean.getImgUrl()).into(photo);
                TextView name = holder.getView(R.id.item_association_name_tv);
                name.setText(twoUsersBean.getUserName());
                TextView money = holder.getView(R.id.item_association_money_tv);
                money.setText("¥" + String.valueOf(twoUsersBean.getCountMoney()));
                TextView date = holder.getView(R.id.item_association_date_tv);
                date.setText("关联日期：" + DateUtils.getDateToString(twoUsersBean.getRelevanceDate(), "yyyy年MM月dd日"));
                TextView top_name = holder.getView(R.id.item_association_super_tv);
                top_name.setText("上级：" + twoUsersBean.getTopUserName()); //显示 上 级
            }
        };
        twoListView.setAdapter(twoUserAdapter);
        setListViewHeightBasedOnChildren(twoListView);

        CommonBaseAdapter threeUserAdapter = new CommonBaseAdapter<UserAssociation.ThreeUsersBean>(mContext, R.layout.item_association, threeUsersBeanList) {
            @Override
            public void convert(ViewHolder holder, UserAssociation.ThreeUsersBean threeUsersBean, int position) {
                ImageView photo = holder.getView(R.id.item_association_photo_iv);
                Glide.with(mContext).load(threeUsersBean.getImgUrl()).into(photo);
                TextView name = holder.getView(R.id.item_association_name_tv);
                name.setText(threeUsersBean.getUserName());
                TextView money = holder.getView(R.id.item_association_money_tv);
                money.setText("¥" + String.valueOf(threeUsersBean.getCountMoney()));
                TextView date = holder.getView(R.id.item_association_date_tv);
                date.setText("关联日期：" + DateUtils.getDateToString(threeUsersBean.getRelevanceDate(), "yyyy年MM月dd日"));
                TextView top_name = holder.getView(R.id.item_association_super_tv);
                top_name.setText("上级：" + threeUsersBean.getTopUserName()); //显示 上 级
            }
        };
        threeListView.setAdapter(threeUserAdapter);
        setListViewHeightBasedOnChildren(threeListView);
    }

    private void initListener(){

        // The money row opens AccumulativeMoneyActivity through BaseActivity's JumpToActivity.
        money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext,AccumulativeMoneyActivity.class);
            }
        });

        one_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tier. A visible list becomes GONE and its arrow switches to
                // ic_xiangshangjiantou; otherwise the list is shown and the arrow switches to
                // ic_xiangxiajiantou. The two other tier headers below follow the same pattern.
                if (oneListView.getVisibility() == View.VISIBLE){
                    oneListView.setVisibility(View.GONE);
                    one_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangshangjiantou));
                } else {
                    oneListView.setVisibility(View.VISIBLE);
                    one_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangxiajiantou));
                }
            }
        });

        two_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (twoListView.getVisibility() == View.VISIBLE){
                    twoListView.setVisibility(View.GONE);
                    two_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangshangjiantou));
                } else {
                    twoListView.setVisibility(View.VISIBLE);
                    two_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangxiajiantou));
                }
            }
        });

        three_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (threeListView.getVisibility() == View.VISIBLE){
                    threeListView.setVisibility(View.GONE);
                    three_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangshangjiantou));
                } else {
                    threeListView.setVisibility(View.VISIBLE);
                    three_arrow_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_xiangxiajiantou));
                }
            }
        });

        /**进入用户关联详情页*/
        oneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list field directly. This works because every reload
                // replaces both the field and the adapter built on it, so the two always match.
                UserAssociation.OneUsersBean oneUsersBean = oneUsersBeanList.get(position);
                Intent intent = new Intent(mContext,AssociationDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen takes the first non-null of the three keys, so only this
                // tier's key carries a bean and the other two are put as null.
                bundle.putSerializable("oneDetails",oneUsersBean);
                bundle.putSerializable("twoDetails",null);
                bundle.putSerializable("threeDetails",null);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        twoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserAssociation.TwoUsersBean twoUsersBean = twoUsersBeanList.get(position);
                Intent intent = new Intent(mContext,AssociationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("oneDetails", null);
                bundle.putSerializable("twoDetails", twoUsersBean);
                bundle.putSerializable("threeDetails",null);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        threeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserAssociation.ThreeUsersBean threeUsersBean = threeUsersBeanList.get(position);
                Intent intent = new Intent(mContext,AssociationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("oneDetails", null);
                bundle.putSerializable("twoDetails", null);
                bundle.putSerializable("threeDetails",threeUsersBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 按所有子项的总高度设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set, the ListView keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter inflate a new row for each item just
            // to measure it. measure(0, 0) asks for the row's natural size with no width or height
            // limit.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the sum of the row heights, plus one divider per item (count dividers, not
        // count − 1), plus a fixed 30. For example, 3 rows of 100 px with a 2 px divider give 300
        // + 6 + 30 = 336. An empty list gives 30.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount()))+30;

        // Setting the changed params again makes the ListView lay itself out with the new height.
        listView.setLayoutParams(params);
    }
}
