/*
 * Loads a group's members, lets the user pick some, and removes them from the group in one
 * request. groupId comes from the Intent extra "groupId" and is read in init before getGroupMember
 * uses it. The selected ids arrive as SelectGroupMember events on the EventBus and are stored in
 * members. The delete menu item sends them as one comma-joined string and, on success, posts
 * "refreshGroupMember" and closes. EventBus registration in init is paired with unregister in
 * onDestroy.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.SelectGroupMember;
import com.xc.app.one_seven_two.http.response.GroupMemberResponse;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.adapter.GroupMemberListAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 删除群组成员
 */
@ContentView(R.layout.activity_deletegroupmember)
public class DeleteGroupMemberActivity extends BaseActivity {
    /**
     * Starts empty, so the delete action reports that nothing is selected until a
     * SelectGroupMember event replaces it.
     */
    private List<String> members = new ArrayList<>();
    @ViewInject(R.id.lv_groupmember)
    private ListView mListView;
    private GroupMemberListAdapter mAdapter;
    private List<GroupMemberResponse.ResultBean> data;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getGroupMember();
    }

    private void init() {
        initActionBar("删除好友", true);
        EventBus.getDefault().register(this);
        groupId = getIntent().getStringExtra("groupId");
        data = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_deletemember, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_delete:
                // With no selection only a toast appears and no request is sent.
                if (members.size() == 0) {
                    showToast("请选择联系人");
                } else {
                    deleteMember();
                }
                break;
        }
        // Returns the superclass result even after the delete item has been handled.
        return super.onOptionsItemSelected(item);
    }


    private void deleteMember() {
        // List.toString gives "[12, 34]" for ids 12 and 34; cutting the brackets gives "12, 34"
        // and removing spaces gives "12,34", the form sent as userIds.
        String ids = members.toString();
        String userIds = ids.substring(1, ids.length() - 1).replace("[]", "").replace(" ", "");
        RequestParams params = new RequestParams(Settings.URL(4, "chat/quitGroupBatch"));
        params.addParameter("groupId", groupId);
        params.addParameter("userIds", userIds);
        params.addParameter("clan_id", getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Gson maps the body onto StateResponse, and isState alone decides between the
                // success and failure paths.
                StateResponse st = gson.fromJson(result, StateResponse.class);
                if (st.isState()) {
                    showToast("删除成员成功");
                    EventBus.getDefault().post("refreshGroupMember");
                    finish();
                } else {
                    showToast("删除成员失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // The exception message is shown to the user and the activity stays open.
                showToast("删除成员错误>>>>" + ex.getMessage());

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getGroupMember() {
        RequestParams params = new RequestParams(Settings.URL(4, "group/detailInfo"));
        params.addParameter("groupId", groupId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                GroupMemberResponse gmr = gson.fromJson(result, GroupMemberResponse.class);
                if (gmr.isState()) {
                    data = gmr.getResult();
                    // The first entry of the returned list is dropped before the adapter is built,
                    // so it is never offered for deletion.
                    data.remove(0);
                    // A new adapter is set on every successful load; if state is false the list
                    // view is left unchanged.
                    mAdapter = new GroupMemberListAdapter(DeleteGroupMemberActivity.this, data);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
    public void getMembers(SelectGroupMember result) {
        // Replaces the whole list reference, so deleteMember sends whichever selection arrived
        // last.
        members = result.members;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
