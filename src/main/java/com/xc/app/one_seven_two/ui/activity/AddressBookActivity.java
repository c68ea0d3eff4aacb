/*
 * Shows the signed-in user's friend list fetched from the server, and by the "IntentType" extra
 * acts as a plain address book, a picker for starting a group chat, or a picker for adding friends
 * to an existing group. Chosen member ids arrive through an EventBus SelectGroupMember event and
 * are kept in members. The confirm menu item then either calls joinGroup directly (type 3) or
 * opens a name popup whose create button runs commit, which chains createGroup, updateGroupInfo
 * and addCollect. Long-pressing a row deletes a friend or sets a remark, each updating the server,
 * the local FriendsTable and the RongIM data. The activity registers with EventBus in init and
 * unregisters in onDestroy.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.FriendsTable;
import com.xc.app.one_seven_two.db.GroupTable;
import com.xc.app.one_seven_two.event.SelectGroupMember;
import com.xc.app.one_seven_two.http.param.DeleteFriendParams;
import com.xc.app.one_seven_two.http.param.FriendListParams;
import com.xc.app.one_seven_two.http.param.SetRemarkParams;
import com.xc.app.one_seven_two.http.param.UpdateCollectParams;
import com.xc.app.one_seven_two.http.response.CreateGroupResponse;
import com.xc.app.one_seven_two.http.response.GroupMemberResponse;
import com.xc.app.one_seven_two.http.response.SearchResultResponse;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.adapter.FriendsSortAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.SearchResult;
import com.xc.app.one_seven_two.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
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

/**
 * 通讯录+群聊Activity
 */
@ContentView(R.layout.activity_address_book)
public class AddressBookActivity extends BaseActivity {
    /**
     * Log tag used by every Log call in this activity.
     */
    private static final String TAG = "AddressBookActivity";

    private TextView create;
    private EditText groupname;
    private TextView cancel;
    private PopupWindow mGroupinput;
    private View mGroupView;
    private InputMethodManager imm;
    /**
     * Ids of the chosen contacts. Each SelectGroupMember event replaces the whole list. It starts
     * empty, so the confirm item only shows a toast until an event has arrived.
     */
    private List<String> members;
    private DbManager db;
    /**
     * Target group id from the "groupId" extra. Only joinGroup reads it.
     */
    private String groupid;
    /**
     * Set to true only for type 1 or 3. onCreateOptionsMenu returns it, so the confirm menu is
     * shown only in those two modes.
     */
    private boolean isShowMenu;
    /**
     * Current group members keyed by user id, taken from the "mapData" extra. It is null when the
     * extra is absent, and then checkSameUser is skipped.
     */
    private Map<Integer, GroupMemberResponse.ResultBean> mapData;
    /**
     * Created on the first successful friend-list fetch and reused by every later fetch.
     */
    private FriendsSortAdapter adapter;
    /**
     * Value of the "IntentType" extra, defaulting to 0, which gives plain address-book mode.
     */
    private int type;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place so the adapter keeps
     * the same reference. Context-menu positions index straight into it.
     */
    private List<SearchResult> mData;
    @ViewInject(R.id.lv_friends)
    private ListView listView;

    /**
     * Both lists are created here so they are non-null before onCreate and before any event
     * arrives.
     */
    public AddressBookActivity() {
        members = new ArrayList<>();
        mData = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because it reads type and mapData and sets up db, all of which the
        // fetch and its callback use.
        init();
        getContacts(DBUtils.getInstance().getUserId(), "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_chat, menu);
        // Returning false keeps the inflated menu from being shown, which is the case in plain
        // address-book mode.
        return isShowMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ok:
                // Guards against confirming with no selection. The break skips both the join and
                // the popup.
                if (members.size() == 0) {
                    showToast("请选择联系人");
                    break;
                }
                // Type 3 adds members to the existing group without asking for a name. Other modes
                // show the centered name popup, toggle the keyboard and dim the window to half.
                // The popup's dismiss listener restores the dim.
                if (type == 3) {
                    joinGroup();
                } else {
                    mGroupinput.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                    setAlpha(0.5f);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        // Needed for getMembers and refreshContacts to receive events. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        db = DBUtils.getInstance().getDbManager();
        type = getIntent().getIntExtra("IntentType", 0);
        // Unchecked cast of the serializable extra. It gives null when the extra was not passed.
        mapData = (Map<Integer, GroupMemberResponse.ResultBean>) getIntent().getSerializableExtra("mapData");
        groupid = getIntent().getStringExtra("groupId");
        // Type 1 and type 3 enable the confirm menu with their own titles. Any other value gets
        // only the address-book title.
        if (type == 1) {
            isShowMenu = true;
            initActionBar("发起群聊", true);
        } else if (type == 3) {
            isShowMenu = true;
            initActionBar("添加好友入群", true);
        } else {
            initActionBar("通讯录", true);
        }
        // The popup content is inflated without a parent because it lives inside the PopupWindow
        // created below.
        mGroupView = LayoutInflater.from(this).inflate(R.layout.pw_groupname, null);

        cancel = (TextView) mGroupView.findViewById(R.id.tv_cancel);
        create = (TextView) mGroupView.findViewById(R.id.tv_create);
        groupname = (EditText) mGroupView.findViewById(R.id.edt_groupname);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupinput.dismiss();
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names longer than 10 characters are rejected and the popup stays open: 11
                // characters gives the toast, 10 are accepted. An empty name passes through.
                if (groupname.getText().toString().length() > 10) {
                    Toast.makeText(AddressBookActivity.this, "输入的群名超过10字，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    // The text is read and passed to commit before dismiss. The dismiss listener
                    // clears groupname, so reversing these two steps would send an empty name.
                    commit(groupname.getText().toString());
                    mGroupinput.dismiss();
                }
            }
        });
        mGroupinput = new PopupWindow(mGroupView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar
                .LayoutParams.WRAP_CONTENT);
        // Runs on every dismiss, whether from cancel, create or an outside touch, so the window
        // brightness is restored and the next popup opens blank.
        mGroupinput.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1);
                groupname.setText("");
            }
        });
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mGroupinput.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mGroupinput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mGroupinput.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mGroupinput.setOutsideTouchable(true);
        // Focusable lets the EditText take keyboard input. Together with outside-touchable, a tap
        // outside dismisses the popup.
        mGroupinput.setFocusable(true);
        mGroupinput.setTouchable(true);
    }

    @Event(R.id.tv_group)
    private void toGroupList(View view) {
        Intent intent = new Intent(this, GroupListActivity.class);
        startActivity(intent);
    }

    /**
     * 接收事件
     *
     * @param result SelectGroupMember
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMembers(SelectGroupMember result) {
        // Replaces the list reference rather than merging, so only the latest selection is sent by
        // commit or joinGroup.
        members = result.members;
        for (String id : members) {
            Log.i(TAG, "getMembers: " + id);
        }
    }

    /**
     * 获取通讯录——调接口
     */
    private void getContacts(int uid, String word) {
        // word is sent as a search filter. Every caller in this activity passes an empty string.
        FriendListParams params = new FriendListParams(Settings.URL(4, "friendList"),
                uid, word);
        x.http().get(params, new Callback.CommonCallback<SearchResultResponse>() {
            @Override
            public void onSuccess(SearchResultResponse result) {
                // Cleared before the state check so a failed response leaves the list empty rather
                // than stale.
                mData.clear();
                if (adapter == null) {
                    adapter = new FriendsSortAdapter(AddressBookActivity.this, mData, type);
                    listView.setAdapter(adapter);
                }
                // When state is false the list stays empty and a toast prompts the user to find
                // friends.
                if (result.isState()) {
                    List<SearchResult> newdata = result.getResult();
                    // Only in add-to-group mode with mapData present are existing members flagged
                    // before the rows reach the adapter.
                    if (mapData != null) {
                        checkSameUser(newdata);
                    }
                    mData.addAll(newdata);
                } else {
                    showToast("快去找好友吧！");
                }
                // 好友列表存入本地, 备注和会话列表的名字从这里读取
                try {
                    db.delete(FriendsTable.class);
                    for (SearchResult friend : mData) {
                        db.save(new FriendsTable(String.valueOf(friend.getUserId()), friend.getNickname(), friend.getPhoto(), friend.getRemark()));
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Notifies on both branches so the cleared or refilled mData is redrawn.
                adapter.notifyDataSetChanged();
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
        // Runs on every getContacts call, including refreshes. Setting the item listener again
        // replaces the earlier one.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到好友详情界面
                if (type != 3) {
                    // The row is read from the adapter, which is backed by mData, so position
                    // matches mData.
                    SearchResult result = (SearchResult) adapter.getItem(position);
                    Intent intent = new Intent(AddressBookActivity.this, UserInfoActivity.class);
                    intent.putExtra("targetId", result.getUserId());
                    intent.putExtra("clan_id", getString(R.string.clan_id));
                    intent.putExtra("dead", 0);
                    intent.putExtra("from", "addressBook");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 删除联系人
     */
    private void deleteFriend(final int position) {
        // The row is captured now, and position is reused later by mData.remove after the server
        // confirms the delete.
        final SearchResult searchResult = mData.get(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(AddressBookActivity.this)
                .setTitle("删除联系人")
                .setMessage("将该联系人删除，将同时删除与该联系人的聊天记录")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final int friendId = searchResult.getUserId();
                                int userId = DBUtils.getInstance().getUserId();
                                DeleteFriendParams params = new DeleteFriendParams(Settings.URL(4, "delFriend"),
                                        userId, friendId);
                                x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                                    @Override
                                    public void onSuccess(StateResponse result) {
                                        if (result.isState()) {
                                            showToast("删除好友成功");
                                            // The row is removed locally instead of refetching the
                                            // list. Then the RongIM private conversation and the
                                            // local FriendsTable row for that user are deleted.
                                            mData.remove(position);
                                            adapter.notifyDataSetChanged();
                                            // Conversation removal is asynchronous, and its result
                                            // is only logged.
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, String
                                                            .valueOf(friendId),
                                                    new RongIMClient.ResultCallback<Boolean>() {
                                                        @Override
                                                        public void onSuccess(Boolean aBoolean) {
                                                            Log.e(TAG, "删除好友列表成功>>>>>" + aBoolean);
                                                        }

                                                        @Override
                                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                                            Log.e(TAG, "删除好友列表失败>>>>>" + errorCode.toString());
                                                        }
                                                    });
                                            WhereBuilder whereBuilder = WhereBuilder.b();
                                            // Deletes every local friend row whose user_id equals
                                            // the removed friend's id.
                                            whereBuilder.and("user_id", "=", String.valueOf(friendId));
                                            try {
                                                db.delete(FriendsTable.class, whereBuilder);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showToast("删除好友失败，请稍后再试");
                                        }
                                    }

                                    // Network errors on delete are ignored, and the list is left
                                    // unchanged.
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
                        }

                ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * 设置备注
     */
    private void setRemark(int position) {
        final SearchResult searchResult = mData.get(position);
        final int friendId = searchResult.getUserId();
        final int userId = DBUtils.getInstance().getUserId();
        final String iconpath = searchResult.getPhoto();
        // A bare EditText serves as the dialog body. Its text is read when the positive button is
        // pressed.
        final EditText etRemark = new EditText(this);
        etRemark.setHint("请输入备注");
        AlertDialog.Builder dialog = new AlertDialog.Builder(AddressBookActivity.this)
                .setTitle("设置备注")
                .setView(etRemark)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String remark = etRemark.getText().toString();
                        // An empty remark is rejected with a toast. No request is sent, and the
                        // dialog has already closed.
                        if (TextUtils.isEmpty(remark)) {
                            showToast("备注不能为空，请输入后再试");
                        } else {
                            SetRemarkParams params = new SetRemarkParams(Settings.URL(4, "setRemark"),
                                    userId, friendId, remark);
                            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                                @Override
                                public void onSuccess(StateResponse result) {
                                    if (result.isState()) {
                                        WhereBuilder whereBuilder = WhereBuilder.b();
                                        whereBuilder.and("user_id", "=", String.valueOf(friendId));
                                        try {
                                            // The first local friend row with this user_id gets
                                            // the new remark and is written back.
                                            FriendsTable friendsTable =
                                                    db.selector(FriendsTable.class).where(whereBuilder).findFirst();
                                            if (friendsTable != null) {
                                                friendsTable.setRemark(remark);
                                                db.update(friendsTable);
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        // Refetches the friend list from the server so the new
                                        // remark appears in the rows.
                                        getContacts(DBUtils.getInstance().getUserId(), "");
                                        // 刷新当前 UserInfo
                                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(friendId), remark,
                                                Uri.parse(iconpath)));

                                        showToast("设置好友备注成功");
                                    } else {
                                        showToast("设置好友备注失败，请稍后再试");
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
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_friend_details, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The position is the long-pressed row's index in the list. deleteFriend and setRemark use
        // it as an index into mData.
        int position = menuInfo.position;//索引
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteFriend(position);
                break;
            case R.id.action_set_remark:
                setRemark(position);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 通过当前群成员，判断是否有相同联系人
     */
    private void checkSameUser(List<SearchResult> newdata) {
        // Flags each fetched friend who is already in the group with type -1. For example, with
        // mapData keys {5, 9} and fetched ids 5 and 7, only user 5 is flagged. FriendsSortAdapter
        // receives these rows and the activity's type.
        for (int i = 0; i < newdata.size(); i++) {
            SearchResult searchResult = newdata.get(i);
            int id = searchResult.getUserId();
            if (mapData.containsKey(id)) {
                searchResult.setType(-1);
            }
        }
    }

    /**
     * 设置alpha
     */
    private void setAlpha(float fAlpha) {
        // Changes the alpha of the whole activity window. That dims everything behind the popup
        // while it is open.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = fAlpha;
        getWindow().setAttributes(params);
    }

    /**
     * 创建群组
     *
     * @param groupname 群名称
     */
    private void commit(final String groupname) {
        //拼接userId
        String ids = members.toString();
        // Turns the list's toString into a comma-separated string: ["12", "34"] prints as "[12,
        // 34]", the substring gives "12, 34", and removing spaces gives "12,34". The size check in
        // onOptionsItemSelected ensures the list is not empty here.
        String userIds = ids.substring(1, ids.length() - 1).replace("[]", "").replace(" ", "");
        Log.i(TAG, "onOptionsItemSelected: userIds:" + userIds);
        for (String id : members) {
            Log.i(TAG, "onOptionsItemSelected: " + id);
        }

        // The server creates the group with the current user as creator and the chosen members,
        // for this clan_id.
        RequestParams params = new RequestParams(Settings.URL(4, "chat/createGroup"));
        params.addParameter("createId", DBUtils.getInstance().getUserId());
        params.addParameter("userIds", userIds);
        params.addParameter("clan_id", getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<CreateGroupResponse>() {
            @Override
            public void onSuccess(CreateGroupResponse result) {
                if (result.isState()) {

                    // The returned group id is turned into a string. addCollect later parses it
                    // back to an int.
                    final String groupId = String.valueOf(result.getGroupId());

                    GroupTable groupTable = new GroupTable(groupId, groupname, Uri.parse(""));
                    try {
                        // The group is saved locally with the chosen name. A save failure is only
                        // printed, and the flow goes on.
                        db.save(groupTable);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // Both requests are sent without waiting for each other. updateGroupInfo's
                    // success opens the chat and finishes this activity, while addCollect's
                    // callback may still post its refresh event afterwards.
                    updateGroupInfo(groupId, groupname);//修改群名称
                    addCollect(groupId);
                } else {
                    showToast("创建群失败，请稍后再试");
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

    /**
     * 添加进入群列表
     *
     * @param groupid 群ID
     */
    private void addCollect(String groupid) {
        // Adds the new group to the user's collected groups on the server. The boolean true is
        // passed as the last parameter.
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(4, "user/updateCollect"),
                DBUtils.getInstance().getUserId(), Integer.parseInt(groupid), true);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    // This plain string event reaches every String subscriber, including
                    // refreshContacts, which ignores it because it does not match.
                    EventBus.getDefault().post("refreshGroupList");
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

    /**
     * 更新群资料——修改群组名称
     *
     * @param groupId   群ID
     * @param groupname 群名称
     */
    private void updateGroupInfo(final String groupId, final String groupname) {
        RequestParams params = new RequestParams(Settings.URL(4, "chat/updateGroupInfo"));
        // Sets the server-side group name. The group was created without a name.
        params.addParameter("groupId", groupId);
        params.addParameter("groupName", groupname);
        params.addParameter("clan_id", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    // RongIM is null-checked before opening the group chat. The activity finishes
                    // on success either way.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startGroupChat(AddressBookActivity.this, groupId, groupname);
                    }
                    finish();
                } else {
                    // On failure the activity stays open, while the group and its local row
                    // already exist.
                    showToast("修改群名称失败,请稍后再试");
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
     * 添加好友入群
     */
    private void joinGroup() {
        //拼接userId
        String ids = members.toString();
        // Builds the same comma-separated id string as commit, e.g. ["3", "8"] becomes "3,8".
        String userIds = ids.substring(1, ids.length() - 1).replace("[]", "").replace(" ", "");
        RequestParams params = new RequestParams(Settings.URL(4, "chat/joinGroupBatch"));
        params.addParameter("groupId", groupid);
        params.addParameter("userIds", userIds);
        params.addParameter("clan_id", getString(R.string.clan_id));
        // The response is taken as a raw String and parsed into StateResponse with Gson here.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                StateResponse stateResponse = gson.fromJson(result, StateResponse.class);
                if (stateResponse.isState()) {
                    showToast("添加成员成功");
                    // Tells group-member screens to reload their member list.
                    EventBus.getDefault().post("refreshGroupMember");
                } else {
                    showToast("添加失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the activity closes whatever
                // the outcome, and the error toast shows after it closes.
                finish();
            }
        });
    }

    /**
     * 刷新当前通讯录接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContacts(String content) {
        // All String events reach this method. Only "refreshContacts" triggers a refetch, and
        // others such as "refreshGroupList" are ignored.
        if ("refreshContacts".equals(content)) {
            getContacts(DBUtils.getInstance().getUserId(), "");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
