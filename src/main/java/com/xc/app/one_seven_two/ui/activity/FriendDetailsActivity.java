/*
 * Shows one user's avatar and name, and lets the signed-in user act on that person: send a friend
 * request, open a private chat, accept an application, set a remark or delete the friend. init
 * reads an integer mode from the launching intent. It then fills the header either from a
 * Parcelable in the extras or by fetching the profile over HTTP, and checkFriendId copies the
 * target's id and display name into shared fields. The same mode later decides what the action
 * button does in toAdd and whether onCreateOptionsMenu shows the menu, so init must run first.
 * Server calls are xUtils GET requests whose callbacks update fields, the local FriendsTable and
 * EventBus listeners.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.FriendsTable;
import com.xc.app.one_seven_two.http.param.CheckPassParams;
import com.xc.app.one_seven_two.http.param.DeleteFriendParams;
import com.xc.app.one_seven_two.http.param.FriendListParams;
import com.xc.app.one_seven_two.http.param.IsFriendParams;
import com.xc.app.one_seven_two.http.param.SetRemarkParams;
import com.xc.app.one_seven_two.http.response.OthersUserInfoResponse;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.CheckInfo;
import com.xc.app.one_seven_two.ui.entity.SearchResult;
import com.xc.app.one_seven_two.ui.entity.UserDetailInfo;
import com.xc.app.one_seven_two.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类 说 明：详细资料
 */
@ContentView(R.layout.activity_friend_details)
public class FriendDetailsActivity extends BaseActivity {
    /**
     * Extra key for the mode int read in init; values 1 to 6 pick how the screen is filled and
     * what the button does, and any other value leaves the screen empty.
     */
    public static final String INTENT_TYPE = "IntentType";
    /**
     * Extra key for the target's Parcelable, read as a SearchResult in modes 1 and 3 and as a
     * CheckInfo in modes 2 and 5.
     */
    public static final String RESULT_DETAILS = "ResultDetails";
    private static final String TAG = "FriendDetailsActivity";

    /**
     * Set from the extras in modes 1 and 3, or built in toAdd for mode 6 just before it is handed
     * on.
     */
    private SearchResult mSearchResult; //详细资料 intent传递的对象
    /**
     * Verification or application record from the extras, set in mode 2 when not opened from chat,
     * and in mode 5.
     */
    private CheckInfo checkInfo;
    /**
     * Mode from the intent; acceptAdd changes it from 5 to 2 after a successful acceptance, which
     * changes both the button action and the menu.
     */
    private int type; //类型
    /**
     * Shared local database handle, used to update or delete the FriendsTable row only after the
     * server reports success.
     */
    private DbManager mDb;

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImage;

    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;

    /**
     * Its label and tag depend on the mode, but toAdd decides the action from type and isAdd, not
     * from the tag.
     */
    @ViewInject(R.id.btn_add_friend)
    private Button btnAddFriend; //添加好友
    /**
     * Target user id as text: taken from the "uid" extra in chat mode, otherwise filled by
     * checkFriendId; it keys the local remark update and the conversation removal.
     */
    private String friendid;
    /**
     * Set in init for chat mode, but onCreateOptionsMenu overwrites it from type each time the
     * menu is built.
     */
    boolean isShowMenu; // 是否显示menu
    /**
     * True only in mode 2 when the "isFromChat" extra equals "fromChat"; the target then comes
     * from friendid instead of checkInfo.
     */
    private boolean fromChat;
    /**
     * Written by isFriend when the server answers; in mode 4 toAdd opens a chat when true and goes
     * to the verification screen otherwise, and it stays false until the answer arrives.
     */
    private boolean isAdd = false;
    /**
     * Stays -1 unless IsFromQRCode is set; then the "data" extra is read with a default of 0.
     */
    private int qrCodeUid = -1;//从二维码扫描中获取的id

    private int targetUid;
    /**
     * Filled by showInfo from the server, or by checkFriendId as remark falling back to nickname;
     * passed to SendVerificationActivity.
     */
    private String nickName = "";
    /**
     * Profile image address from showInfo; also used to rebuild the chat user-info cache after a
     * remark change in chat mode.
     */
    private String photo = "";
    private UserDetailInfo userDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The menu is always inflated, but returning false keeps it hidden, so only modes 2 and 3 show
     * it. Because acceptAdd sets type to 2 and calls invalidateOptionsMenu, this method runs again
     * and the menu then appears.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend_details, menu);
        switch (type) {
            case 1:
                isShowMenu = false;
                break;
            case 2:
                isShowMenu = true;
                break;
            case 3:
                isShowMenu = true;
                break;
            default:
                isShowMenu = false;
                break;
        }
        return isShowMenu;
    }

    /**
     * Both items resolve the friend id the same way. Mode 2 uses friendid when opened from chat
     * and checkInfo's user id otherwise; every other mode uses mSearchResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete: //删除好友
                if (type == 2) {
                    if (fromChat) {
                        // Integer.valueOf requires friendid to hold decimal digits; for example
                        // "42" becomes 42.
                        deleteFriend(DBUtils.getInstance().getUserId(), Integer.valueOf(friendid));
                    } else {
                        deleteFriend(DBUtils.getInstance().getUserId(), checkInfo.getUserId());
                    }
                } else {
                    deleteFriend(DBUtils.getInstance().getUserId(), mSearchResult.getUserId());
                }
                break;
            case R.id.action_set_remark: // 设置备注
                if (type == 2) {
                    if (fromChat) {
                        setRemark(DBUtils.getInstance().getUserId(), Integer.valueOf(friendid));
                    } else {
                        setRemark(DBUtils.getInstance().getUserId(), checkInfo.getUserId());
                    }
                } else {
                    setRemark(DBUtils.getInstance().getUserId(), mSearchResult.getUserId());
                }

                break;
        }
        // Handled items still fall through to the superclass, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化
     */
    private void init() {
        initActionBar("详细资料");
        mDb = DBUtils.getInstance().getDbManager();
        Bundle bundle = null;
        // On the QR path the mode and uid come straight from the intent and bundle stays null, so
        // the switch below reads no bundle values in mode 4.
        if (getIntent().getBooleanExtra("IsFromQRCode", false)) {
            type = getIntent().getIntExtra(INTENT_TYPE, 0);
            qrCodeUid = getIntent().getIntExtra("data", 0);
        } else {
            bundle = getIntent().getExtras();

            // Without extras, type keeps its default 0 and the switch does nothing.
            if (bundle != null) {
                type = bundle.getInt(INTENT_TYPE);
            }
        }

        switch (type) {
            // Mode 1 is a search result for someone not yet a friend, so the button keeps its add
            // label.
            case 1:
                btnAddFriend.setTag(true);
                mSearchResult = bundle.getParcelable(RESULT_DETAILS);
                x.image().bind(ivHeadImage, mSearchResult.getPhoto()); //小头像
                tvNickname.setText(mSearchResult.getNickname());
                break;
            case 2: //查看验证消息
                btnAddFriend.setTag(false);
                btnAddFriend.setText("发消息");  //已经是好友 就要显示 发消息
                String from = getIntent().getStringExtra("isFromChat");
                if (from != null && "fromChat".equals(from)) {
                    isShowMenu = false;
                    fromChat = true;
                    friendid = getIntent().getStringExtra("uid");
                    // Chat mode fetches the profile by id but passes false, so no friendship check
                    // follows.
                    showInfo(Integer.valueOf(friendid),false);
                } else {
                    checkInfo = bundle.getParcelable(RESULT_DETAILS);
                    x.image().bind(ivHeadImage, checkInfo.getPhoto()); //小头像
                    tvNickname.setText(checkInfo.getNickname());
                }
                break;
            case 3: //查看好友
                btnAddFriend.setTag(false);
                btnAddFriend.setText("发消息");  //已经是好友 就要显示 发消息
                // Mode 3 is an existing friend, so the header prefers the stored remark.
                mSearchResult = bundle.getParcelable(RESULT_DETAILS);
                x.image().bind(ivHeadImage, mSearchResult.getPhoto()); //小头像
                String name = mSearchResult.getRemark();
                // An empty remark falls back to the nickname; for example remark "" and nickname
                // "Tom" shows "Tom".
                if ("".equals(name)) {
                    tvNickname.setText(mSearchResult.getNickname());
                } else {
                    tvNickname.setText(name);
                }
                break;
            case 4: //二维码扫描返回的数据
                // Passing true makes showInfo call checkIsFriend once the profile loads, and that
                // answer sets isAdd and the button label.
                showInfo(qrCodeUid,true);//需要判断该id是否已经是好友 展示不同的按钮
                break;
            case 5: //接受好友申请
                btnAddFriend.setText("接受");
                // toAdd later sends checkInfo's application id, not its user id, to accept the
                // request.
                checkInfo = bundle.getParcelable(RESULT_DETAILS);
                tvNickname.setText(checkInfo.getNickname());
                x.image().bind(ivHeadImage, checkInfo.getPhoto());
                break;
            case 6:
                btnAddFriend.setTag(true);
                // Mode 6 receives the uid as a string in the bundle and parses it, then loads the
                // profile and checks friendship.
                targetUid = Integer.valueOf(bundle.getString("uid"));
                showInfo(targetUid,true);
                break;
            default:
                break;
        }
        // Runs after the switch so friendid and nickName reflect whichever object was set; in
        // modes 4 and 6 and in chat mode neither object exists, so those fields keep their earlier
        // values.
        checkFriendId();
    }

    /**
     * Stores the fetched profile in userDetailInfo; errors and cancellation are ignored and leave
     * the field unchanged.
     */
    private void getFriendInfo(int uid) {
        FriendListParams params = new FriendListParams(Settings.URL(4, "getUserInfo"), uid);
        x.http().get(params, new Callback.CommonCallback<UserDetailInfo>() {
            @Override
            public void onSuccess(UserDetailInfo result) {
                userDetailInfo = result;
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
     * The request is asynchronous, so nickName and photo stay "" until the response arrives; a
     * button tap before then passes empty values on.
     */
    private void showInfo(final int uid, final boolean check) {
        FriendListParams params = new FriendListParams(Settings.URL(4, "getUserInfo"), uid);
        x.http().get(params, new Callback.CommonCallback<OthersUserInfoResponse>() {
            @Override
            public void onSuccess(OthersUserInfoResponse result) {
                nickName = result.getNickname();
                photo = result.getPhoto();
                x.image().bind(ivHeadImage, photo);
                tvNickname.setText(nickName);
                if (check){
                    checkIsFriend(uid);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure message is the string resource followed by the exception text.
                showToast(getString(R.string.failure_get_user_info) + ex.getMessage());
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
     * Pairs the signed-in user's id from DBUtils with the target id.
     */
    private void checkIsFriend(int uid) {
        isFriend(DBUtils.getInstance().getUserId(), uid);
    }

    private void isFriend(int uid, int targetId) {
        IsFriendParams params = new IsFriendParams(Settings.URL(4, "isFriend"), uid, targetId);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                // A true state means already friends: a toast is shown and the button keeps the
                // label init gave it. False relabels it as add friend.
                if (result.isState()) {
                    showToast("已是好友");
                    isAdd = true;
                } else {
                    isAdd = false;
                    btnAddFriend.setTag(false);
                    btnAddFriend.setText("加好友");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.failure_get_user_info) + ex.getMessage());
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
     * 点击添加或者发消息
     */
    @Event(R.id.btn_add_friend)
    private void toAdd(View view) {
        // Each mode maps the button to one action; mode 0 or an unknown mode does nothing.
        switch (type) {
            case 1:
                // Mode 1 forwards the search result to the verification screen and closes this
                // one, so Back does not return here.
                Intent intent = new Intent(FriendDetailsActivity.this, SendVerificationActivity.class);
                intent.putExtra(RESULT_DETAILS, mSearchResult);
                intent.putExtra("IsFromQRCode", false);
                startActivity(intent);
                finish();
                break;
            case 2: // 查看验证信息
                // If RongIM has no instance the tap does nothing.
                if (RongIM.getInstance() != null) {
                    if (fromChat) {
                        // Only the chat-mode branch finishes this screen; opened from the
                        // verification list, it stays on the back stack.
                        RongIM.getInstance().startPrivateChat(FriendDetailsActivity.this, String.valueOf(friendid), "聊天");
                        finish();
                    }else{
                        RongIM.getInstance().startPrivateChat(FriendDetailsActivity.this, String.valueOf(checkInfo.getUserId()), "聊天");
                    }
                }
                break;
            case 3: // 查看好友
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(FriendDetailsActivity.this, String.valueOf(mSearchResult.getUserId()), "聊天");
                }
                break;
            case 4:
                // isAdd is still false while the isFriend request is pending, so an early tap goes
                // to the verification screen.
                if (isAdd){
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(FriendDetailsActivity.this, String.valueOf(qrCodeUid), "聊天");
                    }
                }else {
                    // The QR path passes the profile fields and uid separately with IsFromQRCode
                    // true, instead of a SearchResult.
                    Intent verifyIntent = new Intent(FriendDetailsActivity.this, SendVerificationActivity.class);
                    verifyIntent.putExtra("photo", photo);
                    verifyIntent.putExtra("nickName", nickName);
                    verifyIntent.putExtra("uid", qrCodeUid);
                    verifyIntent.putExtra("IsFromQRCode", true);
                    startActivity(verifyIntent);
                    finish();
                }
                break;
            case 5: // 接受好友申请
                acceptAdd(checkInfo.getId());
                break;
            case 6:
                // Mode 6 builds a SearchResult from targetUid and the fetched nickname and photo, so
                // SendVerificationActivity receives the same extras as in mode 1.
                Intent verifyIntent = new Intent(FriendDetailsActivity.this, SendVerificationActivity.class);
                mSearchResult = new SearchResult();
                mSearchResult.setUserId(targetUid);
                mSearchResult.setNickname(nickName);
                mSearchResult.setPhoto(photo);
                verifyIntent.putExtra(RESULT_DETAILS, mSearchResult);
                verifyIntent.putExtra("IsFromQRCode", false);
                startActivity(verifyIntent);
                finish();
                break;
        }
    }

    /**
     * 设置备注
     */
    private void setRemark(final int uid, final int fid) {
        // The dialog closes on either button; empty input only shows a toast, and the user must
        // reopen the menu to try again.
        final EditText etRemark = new EditText(this);
        etRemark.setHint("请输入备注");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("设置备注")
                .setView(etRemark)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String remark = etRemark.getText().toString();
                        if (TextUtils.isEmpty(remark)) {
                            showToast("备注不能为空，请输入后再试");
                        } else {
                            // The server is called first; the local row, header text, contact list
                            // and chat cache change only when it reports success.
                            SetRemarkParams params = new SetRemarkParams(Settings.URL(4, "setRemark"), uid, fid, remark);
                            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                                @Override
                                public void onSuccess(StateResponse result) {
                                    if (result.isState()) {
                                        showToast("设置好友备注成功");
                                        WhereBuilder whereBuilder = WhereBuilder.b();
                                        whereBuilder.and("user_id", "=", friendid);
                                        try {
                                            // Finds the first FriendsTable row whose user_id
                                            // equals friendid and writes the new remark into it.
                                            FriendsTable friendsTable = mDb.selector(FriendsTable.class).where(whereBuilder).findFirst();
                                            if (friendsTable != null) {
                                                friendsTable.setRemark(remark);
                                                mDb.update(friendsTable);
                                            }
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        tvNickname.setText(remark);
                                        EventBus.getDefault().post("refreshContacts"); //通知好友界面更新
                                        // Chat mode rebuilds the cache entry from friendid and the
                                        // photo fetched by showInfo; other modes use friendid
                                        // and the photo of the extra they came with.
                                        if (fromChat) {
                                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendid, remark, Uri.parse(photo)));
                                        } else {
                                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendid, remark, Uri.parse(mSearchResult != null ? mSearchResult.getPhoto() : checkInfo.getPhoto())));
                                        }
                                    } else {
                                        showToast("设置好友备注失败，请稍后再试");
                                    }
                                }

                                // Network errors and cancellation are ignored here, with no toast.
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
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * Sets the target id and display name from whichever object init stored. If both were present,
     * checkInfo would win because it runs second. For example, remark "" and nickname "Ann" gives
     * nickName "Ann".
     */
    private void checkFriendId() {
        if (mSearchResult != null) {
            friendid = String.valueOf(mSearchResult.getUserId());
            nickName = mSearchResult.getRemark();
            if ("".equals(nickName)) {
                nickName = mSearchResult.getNickname();
            }
        }
        if (checkInfo != null) {
            friendid = String.valueOf(checkInfo.getUserId());
            nickName = checkInfo.getRemark();
            if ("".equals(nickName)) {
                nickName = checkInfo.getNickname();
            }
        }
    }

    /**
     * 删除好友
     */
    private void deleteFriend(final int uid, final int fid) {
        // Nothing is sent until the user confirms in this dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("删除联系人")
                .setMessage("将该联系人删除，将同时删除与该联系人的聊天记录")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteFriendParams params = new DeleteFriendParams(Settings.URL(4, "delFriend"), uid, fid);
                        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                            @Override
                            public void onSuccess(StateResponse result) {
                                if (result.isState()) {
                                    showToast("删除好友成功");
                                    // Two string events make the contact list and the application
                                    // list reload.
                                    EventBus.getDefault().post("refreshContacts");
                                    EventBus.getDefault().post("addApplyList");
                                    // The private conversation is removed by friendid, and its
                                    // result is only logged.
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, friendid, new RongIMClient.ResultCallback<Boolean>() {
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
                                    // The local row is matched on fid, the id that was sent to the
                                    // server.
                                    whereBuilder.and("user_id", "=", String.valueOf(fid));
                                    try {
                                        mDb.delete(FriendsTable.class, whereBuilder);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // The screen closes only on success; on a failed state it
                                    // stays open with a toast.
                                    finish();
                                } else {
                                    showToast("删除好友失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                showToast(getString(R.string.failure_get_user_info) + ex.getMessage());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * 接受好友验证
     */
    private void acceptAdd(int applyId) {
        // Sends the application id together with the value 1 to the updAddApply endpoint.
        CheckPassParams params = new CheckPassParams(Settings.URL(4, "updAddApply"), applyId, 1);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    showToast("添加好友成功");
                    EventBus.getDefault().post("addApplyList");
                    btnAddFriend.setText("发消息");
                    // Switching to mode 2 makes the button open a chat with checkInfo's user and
                    // makes the rebuilt menu visible.
                    type = 2;
                    invalidateOptionsMenu(); //更新Menu
                } else {
                    showToast("添加好友失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.failure_get_user_info) + ex.getMessage());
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
