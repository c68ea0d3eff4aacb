/*
 * Shows pending friend applications and recommended friends as the two groups of one expandable
 * list, and lets the user search by keyword or open phone contacts. onCreate registers with
 * EventBus, prepares the empty lists and starts getCheckList. Its onFinished creates the adapter
 * once and then calls getRecommend, so the adapter always exists before recommendations are
 * applied. String events named "addApplyList" or "newfriend" repeat that chain. An AcceptFriend
 * event runs acceptAdd, which sends the acceptance and marks the matching local application as
 * state 1.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.AcceptFriend;
import com.xc.app.one_seven_two.http.param.CheckListParams;
import com.xc.app.one_seven_two.http.param.CheckPassParams;
import com.xc.app.one_seven_two.http.response.AcceptFriendResponse;
import com.xc.app.one_seven_two.http.response.CheckListResponse;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.adapter.ExpandFriendAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.CheckInfo;
import com.xc.app.one_seven_two.ui.entity.SearchResult;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_friend)
public class AddFriendActivity extends BaseActivity {

    /**
     * Extra key under which the search keyword is passed to SearchResultActivity.
     */
    public static final String SEARCH_CONTENT = "SearchContent";

    private static final String TAG = "AddFriendActivity";

    @ViewInject(R.id.et_content)
    private EditText etContent;
    @ViewInject(R.id.lv_wait_check)
    private ExpandableListView listView;

    /**
     * Created once in initListview and handed to the adapter. Afterwards it is only cleared and
     * refilled in place, never reassigned, and the same holds for recommendList.
     */
    private List<CheckInfo> applyList;
    private List<AcceptFriendResponse.Result2Bean> recommendList;

    private ExpandFriendAdapter adapter;
    /**
     * Recomputed on each successful getCheckList as the number of applications whose state is 2.
     * It is passed to the adapter when the adapter is built and again through setAcceptCount in
     * getRecommend.
     */
    private int acceptnum = 0; //待接受的好友
    /**
     * Group order matters: index 0 holds CheckInfo applications and index 1 holds recommendations,
     * and onChildClick casts children by this index.
     */
    private String[] groups = { "待接受的好友", "推荐好友" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("添加好友", true);
        EventBus.getDefault().register(this);
        initListview();
        getCheckList();
    }

    private void initListview() {
        applyList = new ArrayList<>();
        recommendList = new ArrayList<>();
        // Passing null removes the default expand and collapse arrow, so the adapter's own views
        // show the group state.
        listView.setGroupIndicator(null);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The adapter keeps its own expanded flag per group, so it is updated and the list
                // redrawn on every expand. Collapse is handled the same way below.
                adapter.setGroupExpanded(groupPosition);
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                adapter.setGroupCollapsed(groupPosition);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 打开通讯录联系人页面
     *
     * @param view
     */
    @Event(R.id.bt_phone)
    private void toAddPhoneContact(View view) {
        Intent intent = new Intent(this, PhoneContactsActivity.class);
        startActivity(intent);
    }

    /**
     * 点击搜索按钮
     *
     * @param view
     */
    @Event(R.id.bt_search)
    private void toSearchResult(View view) {
        String keyword = etContent.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入搜索关键字");
        } else {
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra(SEARCH_CONTENT, keyword);
            startActivity(intent);
        }
    }

    /**
     * 解析收到的好友数据,并初始化listView
     */
    private void getCheckList() {
        CheckListParams params = new CheckListParams(Settings.URL(4, "addApplyList"), DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CheckListResponse clr = gson.fromJson(result, CheckListResponse.class);
                // When state is false, applyList and acceptnum keep their previous contents.
                if (clr.isState()) {
                    applyList.clear();
                    acceptnum = 0;
                    List<CheckInfo> newApplies = clr.getResult();
                    applyList.addAll(newApplies);
                    // Example: applications with states 2, 1 and 2 give acceptnum 2.
                    for (int i = 0; i < applyList.size(); i++) {
                        CheckInfo ci = applyList.get(i);
                        if (ci.getState() == 2) {
                            acceptnum++;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                Log.e(TAG, "getCheckList.onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The adapter is built only on the first finish, after either success or error.
                // Later refreshes reuse it and are redrawn by the notifyDataSetChanged call in
                // getRecommend.
                if (adapter == null) {
                    adapter = new ExpandFriendAdapter(AddFriendActivity.this, groups, applyList, recommendList, acceptnum);
                    listView.setAdapter(adapter);
                }
                // Chained here, after the adapter exists, because getRecommend's onSuccess calls
                // methods on adapter without a null check.
                getRecommend();
            }
        });
        // Set again on every getCheckList call, replacing the previous listener.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TextView tvState = (TextView) v.findViewById(R.id.tv_state);
                Intent intent = new Intent(AddFriendActivity.this, FriendDetailsActivity.class);
                // In the pending group the row's state label picks the IntentType: "已添加" gives 2
                // and "接受" gives 5. Any other label opens FriendDetailsActivity with no extras.
                if (groupPosition == 0) {
                    CheckInfo data = (CheckInfo) adapter.getChild(groupPosition, childPosition);
                    if (tvState.getText().toString().equals("已添加")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("IntentType", 2);
                        bundle.putParcelable("ResultDetails", data);
                        intent.putExtras(bundle);
                    } else if (tvState.getText().toString().equals("接受")) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("IntentType", 5);
                        bundle.putParcelable("ResultDetails", data);
                        intent.putExtras(bundle);
                    }
                } else {
                    // A recommendation is copied into a SearchResult with an empty remark and sent
                    // with IntentType 1.
                    AcceptFriendResponse.Result2Bean recommend = (AcceptFriendResponse.Result2Bean) adapter.getChild(groupPosition, childPosition);
                    SearchResult sr = new SearchResult();
                    sr.setNickname(recommend.getNickname());
                    sr.setPhoto(recommend.getPhoto());
                    sr.setRemark("");
                    sr.setMobile(recommend.getMobile());
                    sr.setUserId(recommend.getUserId());
                    Bundle bundle = new Bundle();
                    bundle.putInt("IntentType", 1);
                    bundle.putParcelable("ResultDetails", sr);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * 获取推荐好友
     */
    private void getRecommend() {
        RequestParams recommendParams = new RequestParams(Settings.URL(4, "getRecommendFriend"));
        recommendParams.addParameter("token", DBUtils.getInstance().getToken());
        recommendParams.addParameter("clanFirstName", getString(R.string.app_name));
        x.http().get(recommendParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AcceptFriendResponse afr = gson.fromJson(result, AcceptFriendResponse.class);
                // The list is cleared before the code check, so a non-zero code leaves the
                // recommendation group empty.
                recommendList.clear();
                if (afr.getCode() == 0) {
                    List<AcceptFriendResponse.Result2Bean> newRecommends = afr.getResult2();
                    recommendList.addAll(newRecommends);
                }
                // The accept count is pushed here because the adapter may have been built before
                // the latest count was computed.
                adapter.setAcceptCount(acceptnum);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The progress dismissal happens here for the normal chain, and in getCheckList's
                // onError when the first request fails.
                dismissProgress();
            }
        });
    }

    /**
     * Sends the application id with the value 1. On a positive state only the first application
     * with that id is set to state 1 and the list is redrawn. acceptnum is not recomputed here.
     */
    private void acceptAdd(final int applyId) {
        CheckPassParams params = new CheckPassParams(Settings.URL(4, "updAddApply"), applyId, 1);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    for (int i = 0; i < applyList.size(); i++) {
                        CheckInfo checkInfo = applyList.get(i);
                        if (applyId == checkInfo.getId()) {
                            checkInfo.setState(1);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    showToast("添加好友成功");
                } else {
                    showToast("添加好友失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddApplyList(String eventName) {
        // Any other event name is ignored.
        if ("addApplyList".equals(eventName) || "newfriend".equals(eventName)) {
            getCheckList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accept(AcceptFriend data) {
        // Each AcceptFriend event, delivered on the main thread, sends one accept request for its
        // applyId.
        acceptAdd(data.getApplyId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
