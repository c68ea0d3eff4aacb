/*
 * Shows a paged list of business cards from the server in one of two modes chosen by the
 * IntentType extra. In browsing mode, tapping a row opens BusinessCardDetailActivity. In inviting
 * mode, rows can be selected and the confirm menu item returns them to the caller. getData
 * requests page mPage of size mPagesize and appends the results to mData, which backs the adapter.
 * Pull-to-refresh resets to the first page and clears mData, while load-more advances mPage. Both
 * go through mHandler, so initListView must run before any refresh callback.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.BusinessListResponse;
import com.xc.app.one_seven_two.listener.SelectInviteListener;
import com.xc.app.one_seven_two.ui.adapter.BusinessCardAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.BusinessSummary;
import com.xc.app.one_seven_two.ui.widget.xlist.XListView;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.DateUtils;
import com.xc.app.one_seven_two.util.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名片夹
 */
@ContentView(R.layout.activity_business_card)
public class BusinessCardActivity extends BaseActivity implements SelectInviteListener, XListView.IXListViewListener {
    public static final String TAG = "BusinessCardActivity";
    public static final String CARD_ID = "CardId";
    private BusinessCardAdapter adapter;

    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<BusinessSummary> mData = new ArrayList<>();
    @ViewInject(R.id.lv_business_card)
    private XListView lv_business_card;
    @ViewInject(R.id.iv_toast)
    private ImageView ivToast;
    @ViewInject(R.id.tv_count)
    private TextView tvCount;

    /**
     * Created in initListView. It posts the delayed refresh and load-more work on the thread that
     * created it.
     */
    private Handler mHandler;
    /**
     * 选中人员
     */
    private List<BusinessSummary> selectData = new ArrayList<>();
    /**
     * 是否显示右上角菜单
     */
    private boolean showMenu = false;

    private int mPagesize = 10;    //XListView 每页数据数
    /**
     * Page that a refresh restarts from. onRefresh resets mPage to it.
     */
    private int mRefreshIndex = 1;
    private int mPage = 1; //页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListView();
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group_chat, menu);
        // The return value decides whether the menu is shown, so it depends on showMenu having
        // been set in init before the menu is created.
        return showMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ok:
                // With nothing selected, the toast is shown and the break leaves the screen open.
                // Otherwise the selection is logged and returned.
                if (selectData.size() == 0) {
                    showToast("请选择需要邀请的联系人");
                    break;
                } else {
                    for (BusinessSummary bs : selectData) {
                        Log.i(TAG, "onOptionsItemSelected: " + bs.toString());
                    }
                }
                Intent intent = new Intent();
                // The selected list goes back as a Serializable extra under "data" with RESULT_OK,
                // then the activity closes.
                intent.putExtra("data", (Serializable) selectData);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        Intent intent = getIntent();
        // A missing IntentType extra defaults to 1, the card browsing mode.
        final int intentType = intent.getIntExtra("IntentType", 1);//默认为名片
        // 1 shows the business card list, any other type shows the member invitation list.
        if (intentType == 1) {
            initActionBar("名片夹", true);
            adapter = new BusinessCardAdapter(this, mData);
        } else {
            initActionBar("邀请成员", true);
            // In invite mode the activity itself is handed to the adapter as the
            // SelectInviteListener. Its addMember and deleteMember keep selectData in step with
            // the rows chosen.
            adapter = new BusinessCardAdapter(this, mData, this, 2);
            showMenu = true;
        }
        lv_business_card.setAdapter(adapter);
        lv_business_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than adapter indices, so position 1 maps
                // to the first entry of mData.
                BusinessSummary businessSummary = (BusinessSummary) adapter.getItem(position - 1);
                int cardId = businessSummary.getId();
                Intent detailIntent = new Intent(BusinessCardActivity.this, BusinessCardDetailActivity.class);
                detailIntent.putExtra(CARD_ID, cardId);
                startActivity(detailIntent);
            }
        });
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Settings.URL builds the address from the number 1 and the path. The page index and size
        // go as GET parameters along with the token.
        final String url = Settings.URL(1, "company/get/cards");
        RequestParams params = new RequestParams(url);
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("pageIndex", mPage);
        params.addParameter("pageSize", mPagesize);
        x.http().get(params, new Callback.CommonCallback<BusinessListResponse>() {
            @Override
            public void onSuccess(BusinessListResponse result) {
                // State -1 tries a token update, and if that succeeds calls getData again with the
                // same page and parameters.
                switch (result.getState()) {
                    case -2://服务器响应错误，状态值：-2
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1://验证失败，状态值：-1
                        showToast(R.string.ex_token_check_fail);
                        boolean isSuccess = HttpUtils.getInstance(BusinessCardActivity.this).updateToken();
                        if (isSuccess) { // 更新Token成功
                            getData(); // 调用重新加载
                        } else { // 更新Token失败
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case 0://没有更多数据了，状态值：0
                        showToast("已无更多数据");
                        // State 0 means the page held no data. Only when mData is still empty is
                        // the list replaced by the ivToast image.
                        checkDataSize();
                        break;
                    case 1://请求成功，状态值：1
                        // 修改数据后，刷新适配器
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        tvCount.setText(String.valueOf(mData.size()));
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, and the list and count stay as they were.
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 检查数据大小
     */
    private void checkDataSize() {
        if (mData.size() == 0) {
            lv_business_card.setVisibility(View.GONE);
            ivToast.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addMember(BusinessSummary obj) {
        // Duplicates are not checked, so a card added twice is stored twice. deleteMember removes
        // one occurrence, matched with equals.
        selectData.add(obj);
    }

    @Override
    public void deleteMember(BusinessSummary obj) {
        selectData.remove(obj);
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a 2000 ms delay the page resets to mRefreshIndex and mData is cleared
                // (and the adapter told) before the request, so the reloaded first page replaces the
                // list rather than extending it.
                mPage = mRefreshIndex;
                mData.clear();
                adapter.notifyDataSetChanged();
                getData();
                // onStopLoad runs right after the request is sent, not when it completes, so the
                // refresh indicator stops before the new rows arrive.
                onStopLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances to the next page, whose results getData appends to mData.
                mPage++;
                getData();
                onStopLoad();
            }
        }, 2000);
    }

    private void onStopLoad() {
        lv_business_card.stopRefresh();
        lv_business_card.stopLoadMore();
        // The refresh time shown is the moment loading stopped, taken from DateUtils.getTime.
        lv_business_card.setRefreshTime(DateUtils.getTime());
    }

    private void initListView() {
        mHandler = new Handler();
        // Both pull-down refresh and pull-up load-more are enabled, and this activity receives
        // their callbacks through IXListViewListener.
        lv_business_card.setPullRefreshEnable(true);
        lv_business_card.setPullLoadEnable(true);
        lv_business_card.setXListViewListener(this);
        lv_business_card.setRefreshTime(DateUtils.getTime());
    }
}
