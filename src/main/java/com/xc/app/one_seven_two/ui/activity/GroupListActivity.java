package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.GroupInfoResponse;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;

import io.rong.imkit.RongIM;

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

/**
 * 群聊列表: the group chats the user saved (S4 user/getGroupInfo). A row opens the group chat, its
 * "设置" opens GroupSettingsActivity, and "发起群聊" picks friends for a new group.
 */
@ContentView(R.layout.activity_group_list)
public class GroupListActivity extends BaseActivity {
    private static final int REQUEST_SETTINGS = 1;

    @ViewInject(R.id.lv_groups)
    private ListView lvGroups;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    private final List<GroupInfoResponse> groups = new ArrayList<>();
    private CommonBaseAdapter<GroupInfoResponse> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("群聊", true);
        EventBus.getDefault().register(this);
        adapter = new CommonBaseAdapter<GroupInfoResponse>(this, R.layout.item_group_list, groups) {
            @Override
            public void convert(ViewHolder holder, final GroupInfoResponse bean, int position) {
                ((TextView) holder.getView(R.id.tv_group_name)).setText(nameOf(bean));
                holder.getView(R.id.tv_group_settings).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toGroupSettings(bean);
                    }
                });
            }
        };
        lvGroups.setAdapter(adapter);
        lvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfoResponse group = groups.get(position);
                RongIM.getInstance().startGroupChat(GroupListActivity.this, String.valueOf(group.getGroupId()), nameOf(group));
            }
        });
        getGroups();
    }

    /** An unnamed group shows as "群聊", the name GroupSettingsActivity treats as 未命名. */
    private static String nameOf(GroupInfoResponse group) {
        return TextUtils.isEmpty(group.getGroupName()) ? "群聊" : group.getGroupName();
    }

    private void toGroupSettings(GroupInfoResponse group) {
        Intent intent = new Intent(this, GroupSettingsActivity.class);
        intent.putExtra("data", String.valueOf(group.getGroupId()));
        intent.putExtra("isKing", group.getCreateId() == DBUtils.getInstance().getUserId());
        intent.putExtra(GroupSettingsActivity.GROUP_NAME, nameOf(group));
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    @Event(R.id.tv_create_group)
    private void toCreateGroup(View view) {
        Intent intent = new Intent(this, AddressBookActivity.class);
        intent.putExtra("IntentType", 1);
        startActivity(intent);
    }

    private void getGroups() {
        RequestParams params = new RequestParams(Settings.URL(4, "user/getGroupInfo"));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<List<GroupInfoResponse>>() {
            @Override
            public void onSuccess(List<GroupInfoResponse> result) {
                groups.clear();
                for (GroupInfoResponse group : result) {
                    if (group.isCollect()) {
                        groups.add(group);
                    }
                }
                adapter.notifyDataSetChanged();
                tvToast.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.text_request_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rename (RESULT_OK) or leaving the group (DELETE_GROUP_SUCCESS) changes the list
        if (requestCode == REQUEST_SETTINGS && resultCode != RESULT_CANCELED) {
            getGroups();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshGroupList(String event) {
        if ("refreshGroupList".equals(event)) {
            getGroups();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
