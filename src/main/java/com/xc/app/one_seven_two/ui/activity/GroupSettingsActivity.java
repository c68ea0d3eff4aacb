/*
 * Shows the settings screen for one group chat. It loads the member grid and the saved-group flag
 * from the server, and lets the user rename the group, show a join QR code, save or unsave the
 * group, and leave or dissolve it. The group id, owner flag and shown name arrive as intent extras
 * in init, which must run before any request because every call reads groupId and userId. Each
 * server call uses an asynchronous xUtils callback; on success it updates the views, the local
 * GroupTable rows and the RongIM conversation, then posts string events on EventBus so other
 * screens reload. Rename and exit are reported back to the caller through the activity result.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.GroupTable;
import com.xc.app.one_seven_two.http.param.UpdateCollectParams;
import com.xc.app.one_seven_two.http.response.GroupInfoResponse;
import com.xc.app.one_seven_two.http.response.GroupMemberResponse;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.adapter.GroupMemberAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.widget.selectcity.MyGridView;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.QRCodeUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_group_settings)
public class GroupSettingsActivity extends BaseActivity {
    private static final String TAG = "GroupSettingsActivity";
    /**
     * Intent extra key under which the caller passes the group's current display name.
     */
    public static final String GROUP_NAME = "GroupName";

    /**
     * Created on the first successful member load and reused afterwards, so later loads only
     * notify it that the shared data list changed.
     */
    private GroupMemberAdapter adapter;
    @ViewInject(R.id.gv_group_member)
    private MyGridView gvGroupMember;
    @ViewInject(R.id.tv_group_name)
    private TextView tvGroupName;
    @ViewInject(R.id.sw_save_group)
    private Switch swSaveGroup;

    /**
     * Backing list of the member grid; after the real members it holds one or two sentinel entries
     * appended in getGroupMember, always at the end.
     */
    private List<GroupMemberResponse.ResultBean> data;
    /**
     * Group id as text from the "data" extra; addCollect and removeCollect pass it through
     * Integer.parseInt, so it must be numeric text there.
     */
    private String groupId;
    private DbManager db;
    private int userId;

    /**
     * Owner flag from the "isKing" extra; it decides whether the grid gets a delete cell and
     * whether leaving dissolves the whole group.
     */
    private boolean isKing;
    /**
     * Members keyed by id, rebuilt just before opening the address book and handed to it as a
     * Serializable extra.
     */
    private Map<Integer, GroupMemberResponse.ResultBean> map;
    /**
     * Result code set after the group is dissolved or left, so the caller can tell it apart from
     * RESULT_OK and RESULT_CANCELED.
     */
    public static final int DELETE_GROUP_SUCCESS = 110;

    /**
     * Set only after a rename succeeds; together with name it decides what the home button returns
     * to the caller.
     */
    private boolean isChangeName = false;
    private String name;
    /**
     * Raised while getGroupInfo turns the switch on for a group the server reports as already
     * saved, so that this does not send another save request; lowered again right after.
     */
    private boolean isAuto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Pairs with the unregister in onDestroy; refresh receives events only while this
        // registration holds.
        EventBus.getDefault().register(this);
        initActionBar("群组设置", true);
        db = DBUtils.getInstance().getDbManager();

        data = new ArrayList<>();
        isKing = false;
        Intent intent = getIntent();
        groupId = intent.getStringExtra("data");
        isKing = intent.getBooleanExtra("isKing", false);
        userId = DBUtils.getInstance().getUserId();

        String groupName = intent.getStringExtra(GROUP_NAME);
        // The name "群聊" is shown as "未命名"; any other name is shown unchanged.
        if (groupName.equals("群聊")) {
            tvGroupName.setText("未命名");
        } else {
            tvGroupName.setText(groupName);
        }

        // Both requests are asynchronous, so either may finish first; they touch different views
        // and do not depend on each other.
        getGroupMember();
        getGroupInfo();

        // Turning the switch on saves the group unless isAuto is set; turning it off always sends
        // the unsave request.
        swSaveGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!isAuto) {
                        addCollect();
                    }
                } else {
                    removeCollect();
                }


            }
        });

        // A cell's meaning depends on its distance from the end of data. Example for an owner with
        // three members: data is [m1, m2, m3, delete, add], size 5, so position 4 opens the
        // address book and position 3 opens member deletion.
        gvGroupMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isKing) {

                    if (position == data.size() - 1) {
                        // The map is built from every entry in data, so it also holds the sentinel
                        // entries under keys -1 and -2.
                        map = new HashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            GroupMemberResponse.ResultBean rb = data.get(i);
                            map.put(rb.getId(), rb);
                        }
                        toAddressBookActivity();

                    } else if (position == data.size() - 2 && data.get(position).getId() == -2) {
                        toDeleteGroupMemberActivity();

                    }
                } else {
                    // Non-owners get only the add cell, so only the last position reacts.
                    if (position == data.size() - 1) {
                        map = new HashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            GroupMemberResponse.ResultBean rb = data.get(i);
                            map.put(rb.getId(), rb);
                        }

                        toAddressBookActivity();
                    }
                }
            }
        });
    }

    private void toDeleteGroupMemberActivity() {
        Intent intent = new Intent(this, DeleteGroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    /**
     * Relies on map having been rebuilt by the grid click handler just before this call.
     */
    private void toAddressBookActivity() {
        Intent intent = new Intent(this, AddressBookActivity.class);
        intent.putExtra("IntentType", 3);
        intent.putExtra("groupId", groupId);
        intent.putExtra("mapData", (Serializable) map);
        startActivity(intent);
    }

    /**
     * 获取群成员信息
     */
    private void getGroupMember() {
        RequestParams params = new RequestParams(Settings.URL(4, "group/detailInfo"));
        params.addParameter("groupId", groupId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GroupMemberResponse gmr = gson.fromJson(result, GroupMemberResponse.class);

                // When the state flag is false the grid keeps its previous contents.
                if (gmr.isState()) {
                    // The list is cleared and refilled in place so the adapter, which holds this
                    // same list, sees the new rows.
                    data.clear();
                    List<GroupMemberResponse.ResultBean> newdata = gmr.getResult();

                    // The delete cell (id -2) is added only for the owner and only when the server
                    // returned more than one member, placing it just before the add cell.
                    if (isKing && newdata.size() > 1) {
                        GroupMemberResponse.ResultBean deleteCell = new GroupMemberResponse.ResultBean();
                        deleteCell.setId(-2);
                        newdata.add(deleteCell);
                    }

                    GroupMemberResponse.ResultBean addCell = new GroupMemberResponse.ResultBean();
                    // The add cell (id -1) is always appended last, so for non-owners the grid
                    // always has at least one cell.
                    addCell.setId(-1);
                    newdata.add(addCell);

                    data.addAll(newdata);

                    if (adapter == null) {
                        adapter = new GroupMemberAdapter(GroupSettingsActivity.this, data);
                        gvGroupMember.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("获取群成员信息失败>>>>" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getGroupInfo() {
        RequestParams params = new RequestParams(Settings.URL(4, "user/getGroupInfo"));
        params.addParameter("groupId", groupId);
        params.addParameter("userId", userId);

        x.http().get(params, new Callback.CommonCallback<List<GroupInfoResponse>>() {
            @Override
            public void onSuccess(List<GroupInfoResponse> result) {
                // Only the first element of the returned list is read for the saved flag.
                if (result.get(0).isCollect()) {
                    // Must be set before setChecked, because setChecked fires the switch listener
                    // synchronously and that listener checks isAuto.
                    isAuto = true;
                    swSaveGroup.setChecked(true);
                    isAuto = false;
                }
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

    private void addCollect() {
        // The true flag asks the server to save the group for this user.
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(4,
                "user/updateCollect"), userId, Integer.parseInt(groupId), true);

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    showToast("保存成功");
                    // Tells other screens to reload their group lists now that this group is
                    // saved.
                    EventBus.getDefault().post("refreshGroupList");
                } else {
                    showToast("保存失败");
                }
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

    private void removeCollect() {
        // The false flag asks the server to remove the saved group for this user.
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(4,
                "user/updateCollect"), userId, Integer.parseInt(groupId), false);

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {

            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    Log.i(TAG, "onSuccess: 移除收藏成功");
                    EventBus.getDefault().post("refreshGroupList");
                    // After a successful unsave the local group conversation is also removed; its
                    // outcome is only logged.
                    RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 移除群组失败" + errorCode);
                        }
                    });
                } else {
                    Log.i(TAG, "onSuccess: 移除收藏失败");
                }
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
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On home, a successful rename returns RESULT_OK with the new name under "data";
                // otherwise the caller gets RESULT_CANCELED.
                if (isChangeName) {
                    Intent intent = new Intent();
                    intent.putExtra("data", name);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 修改群名称
     */
    @Event(R.id.ll_change_name)
    private void toChangeName(View view) {
        final EditText etName = new EditText(this);

        // Blank input only shows a toast; non-blank input starts the rename request. Either button
        // closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("修改群名称").setView(etName).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.toast_content_cannot_null);
                } else {
                    changeGroupName(groupId, name);
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();

    }

    @Event(R.id.ll_qr_code)
    private void toShowQRCode(View view) {
        //弹出二维码dialog
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_qr_code, null);
        ImageView ivHead = (ImageView) dialogView.findViewById(R.id.iv_head_image);
        ImageView ivCode = (ImageView) dialogView.findViewById(R.id.iv_qr_code);
        TextView tvName = (TextView) dialogView.findViewById(R.id.tv_name);
        TextView tvsummery = (TextView) dialogView.findViewById(R.id.tv_qrsummery);
        IconTextView itvSex = (IconTextView) dialogView.findViewById(R.id.itv_sex);

        itvSex.setVisibility(View.GONE);
        ivHead.setImageResource(R.mipmap.ic_defaultgroup);
        tvsummery.setText("扫一扫上面的二维码图案，加入群聊");
        // Read from the text view so the QR dialog shows the latest successful rename.
        String groupname = tvGroupName.getText().toString();
        tvName.setText(groupname);

        // The QR payload is the join URL plus the group id and name; for groupId "12" and name
        // "Team" it ends in "?groupId=12&Team".
        String QRInfo = Settings.URL(4, "chat/joinGroup") + "?groupId=" + groupId + "&" + groupname;
        QRCodeUtils.getInstance().generateQRCode(QRInfo, ivCode);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setView(dialogView);
        dialog.create().show();

    }

    @Event(R.id.tv_exit_group)
    private void toDismissGroup(View view) {
        // Owners dissolve the group, other members only remove themselves.
        if (isKing) {
            kingExitGroup();
        } else {
            memberExitGroup();
        }
    }

    /**
     * 群主退出群聊，即解散群聊
     */
    private void kingExitGroup() {
        RequestParams params = new RequestParams(Settings.URL(4, "chat/dismissGroup"));
        params.addParameter("groupId", groupId);
        params.addParameter("clan_id", getString(R.string.clan_id));
        params.addParameter("userId", DBUtils.getInstance().getUserId());

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                // A false state flag is reported as the user lacking permission.
                if (result.isState()) {
                    showToast("解散群成功");

                    // Clearing messages and removing the conversation are not awaited; their
                    // results are only logged and the screen closes regardless.
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 删除消息成功！");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 删除消息失败！" + errorCode.getMessage());
                        }
                    });

                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 移除群组失败" + errorCode);
                        }
                    });

                    // Set before finish so the caller receives DELETE_GROUP_SUCCESS.
                    setResult(DELETE_GROUP_SUCCESS);
                    // Deletes every locally cached row for this group id; a database error is only
                    // printed and the exit continues.
                    WhereBuilder b = WhereBuilder.b();
                    b.and("groupid", "=", groupId);
                    try {
                        db.delete(GroupTable.class, b);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // removeCollect posts its own refresh and its callback may run after finish
                    // has been called.
                    removeCollect();//删除群聊时，删除保存的群聊
                    EventBus.getDefault().post("refreshGroupList");
                    finish();
                } else {
                    showToast("当前用户没有该权限");
                }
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

    /**
     * 普通成员退出群聊，即本人从群里删除
     */
    private void memberExitGroup() {
        RequestParams params = new RequestParams(Settings.URL(4, "chat/quitGroup"));
        params.addParameter("groupId", groupId);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        params.addParameter("clan_id", getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is read as a string and parsed here into StateResponse.
                Gson gson = new Gson();
                StateResponse sr = gson.fromJson(result, StateResponse.class);
                // When the state flag is false nothing happens and the screen stays open.
                if (sr.isState()) {
                    removeCollect();//退出群聊时，删除保存的群聊
                    EventBus.getDefault().post("refreshGroupList");
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 删除消息成功！");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 删除消息失败！" + errorCode.getMessage());
                        }
                    });
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e(TAG, "onError: 移除群组失败" + errorCode);
                        }
                    });
                    setResult(DELETE_GROUP_SUCCESS);
                    showToast("退出群聊成功");
                    finish();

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

    /**
     * 修改群名称
     */
    private void changeGroupName(final String groupId, final String groupName) {
        // The groupId parameter shadows the field; the dialog passes the field's value.
        RequestParams params = new RequestParams(Settings.URL(4, "chat/updateGroupInfo"));
        params.addParameter("groupId", groupId);
        params.addParameter("groupName", groupName);
        params.addParameter("clan_id", getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    showToast("修改群名称成功");
                    tvGroupName.setText(groupName);
                    // Recorded so the home button can return the new name to the caller.
                    isChangeName = true;
                    name = groupName;

                    try {
                        // Updates the locally cached group row and RongIM's cached group info so
                        // other screens show the new name; a database error is only printed.
                        GroupTable gt = db.selector(GroupTable.class).where("groupid", "=", groupId).findFirst();
                        if (gt != null) {
                            gt.setGroupname(groupName);
                            db.saveOrUpdate(gt);
                        }
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse("")));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("修改群名称失败,请稍后再试");
                }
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

    /**
     * Runs on the main thread and reloads the member grid when another screen posts
     * "refreshGroupMember"; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String string) {
        if (string.equals("refreshGroupMember")) {
            getGroupMember();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
