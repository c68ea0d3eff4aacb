/*
 * Shows another user's profile, chosen by the targetId intent extra, and lets the viewer act on
 * that user. init reads the intent extras, builds three web addresses and calls initData, which
 * requests the profile. When the response state is "1", showData fills the header views and the
 * grid, then initListener wires the grid taps and the single action button. Which action the
 * button gets depends on the live and isFriend flags that the response and the extras set. The
 * options menu offers deleting the friend or setting a remark; both need isFriend, and each is
 * confirmed in a dialog before a request is sent and local friend data is changed.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.FriendsTable;
import com.xc.app.one_seven_two.http.param.DeleteFriendParams;
import com.xc.app.one_seven_two.http.param.SetRemarkParams;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.UserInfo;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.HttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    /**
     * Log tag used by the conversation-removal callbacks in deleteFriend.
     */
    private static final String TAG = "UserInfoActivity";
    @ViewInject(R.id.activity_user_info_photo_civ)
    CircleImageView photo_civ;
    @ViewInject(R.id.activity_user_info_name_tv)
    TextView name_tv;
    @ViewInject(R.id.activity_user_info_address_tv)
    TextView address_tv;
    @ViewInject(R.id.activity_user_info_introduce_tv)
    TextView introduce_tv;
    @ViewInject(R.id.activity_user_info_gv)
    GridView mGridView;
    @ViewInject(R.id.activity_user_info_btn)
    Button mButton;
    /**
     * Grid entries from the last profile response. The adapter and the click listener both index
     * this list by position, so it must stay the list the adapter was given.
     */
    private List<UserInfo.ResultBean.ParameterBean> parameterBeanList;
    /**
     * Alias of this activity, used as the Context inside anonymous callbacks, where this would
     * refer to the callback object.
     */
    private UserInfoActivity mContext;

    /**
     * Id of the user being shown, read from the intent, or 0 when the extra is absent. Several
     * actions are skipped while it is 0.
     */
    private int targetId;
    /**
     * The three web addresses are built once in init from clan_id and the ids, and grid entries 1,
     * 2 and 5 open them. init sets them before any tap can happen, so the null checks in
     * initListener always pass.
     */
    private String zupu_url;
    private String gdzs_url;
    private String shop_url;

    /**
     * Becomes false when the intent marks the user as dead (dead == 1). It then switches the
     * button to the commemorate action and keeps isFriend from being set.
     */
    private boolean live = true;
    /**
     * Set only from a response about a live user and never reset to false. It picks the button's
     * chat listener and gates the delete and remark menu actions.
     */
    private boolean isFriend = false;

    /**
     * Local database whose FriendsTable rows are updated after a remark change and deleted after a
     * friend is removed.
     */
    private DbManager mDb;
    /**
     * True unless the from extra is exactly "addressBook". Together with a false display style, it
     * redirects the user to the web author page.
     */
    private boolean fromCode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Reads the extras, builds the URLs and starts the profile request. worshipId stays 0 for a
     * live user.
     */
    private void init() {
        initActionBar("个人资料", true);
        mDb = DBUtils.getInstance().getDbManager();

        mContext = this;
        // The button starts unclickable. It is made clickable again after a state "1" response, or
        // after the token refresh succeeds.
        mButton.setClickable(false);

        String from = getIntent().getStringExtra("from");
        // A missing extra counts as not coming from the address book: a null from gives fromCode
        // true, and so does "addressBook2".
        if (from == null || !from.equals("addressBook")) {
            fromCode = true;
        }

        // A missing extra gives 0, and the click handlers treat 0 as no user.
        targetId = getIntent().getIntExtra("targetId", 0);
        // customerId holds the same value as targetId. It is passed separately to gdzs_url, to
        // grid entry 6 and to the worship screen.
        int customerId = targetId;

        int dead = getIntent().getIntExtra("dead", 0);
        int worshipId = 0;
        if (dead == 1) {
            live = false;
            // For a dead user, the id extra must be a numeric string; Integer.valueOf throws
            // NumberFormatException if it is missing or not a number.
            worshipId = (Integer.valueOf(getIntent().getStringExtra("id")));
        }
        String clan_id = getIntent().getStringExtra("clan_id");

        // Example: with clan_id "7" and targetId 42, zupu_url ends in ?clanId=7&accountId=42 and
        // gdzs_url ends in ?clanId=7&customerId=42.
        zupu_url = Settings.URL(3, "clandetail/seeOnly.do") + "?clanId=" + clan_id + "&accountId=" + targetId;
        gdzs_url = Settings.URL(3, "gdx/findByCustomerId.do") + "?clanId=" + clan_id + "&customerId=" + customerId;
        shop_url = "http://www.app.example/cn_xc_mall/webpage/storeInfos?clanId=" + clan_id + "&user_id=" + targetId;

        initData(targetId, worshipId, customerId, clan_id, dead);
    }

    /**
     * Requests the profile with the current user's uid, targetId and the dead flag, then acts on
     * the response's state field. All arguments are kept so that a retry and showData can reuse
     * them.
     */
    private void initData(final int targetId, final int worshipId, final int customerId, final String clan_id, final int dead) {
        RequestParams params = new RequestParams(Settings.URL(1, "company/getCompany.do"));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("targetId", targetId);
        params.addParameter("dead", dead);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed with fastjson into UserInfo. The switch handles "-1", "0" and
                // "1" and ignores any other state, leaving the screen empty.
                UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
                switch (userInfo.getState()) {
                    case "-1":
                        // State "-1" only shows a server-connection message and loads nothing.
                        showToast(R.string.ex_connect_server);
                        break;
                    case "0":
                        showToast(R.string.ex_token_check_fail);
                        // State "0" shows the token-check message. If updateToken returns true,
                        // the same request is repeated with the same arguments; otherwise a
                        // failure toast is shown and nothing loads.
                        boolean isSuccess = HttpUtils.getInstance(UserInfoActivity.this).updateToken();
                        if (isSuccess) {
                            initData(targetId, worshipId, customerId, clan_id, dead);
                            mButton.setClickable(true);
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case "1":
                        UserInfo.ResultBean userInfoResult = userInfo.getResult();
                        // isFriend is read only for a live user, so a dead user is never treated
                        // as a friend.
                        if (live) {
                            if (userInfoResult.getIsFriend().equals("true")) {
                                isFriend = true;
                            }
                        }

                        // A profile whose display style is false, opened from anywhere but the
                        // address book, is handed to the web author page and this activity
                        // finishes. Execution still continues to showData below, on the finishing
                        // activity.
                        if (!userInfo.getResult().getDisplayStyle() && fromCode) {
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra("WebView", 201);
                            // The query carries targetId, clan_id, the stored token and the
                            // isFriend value computed just above. downAppPath is sent with no
                            // value.
                            intent.putExtra("url", "http://www.app.example/cn_xc_news/webpage/getAuthorInfo" +
                                    "?authorUserId=" + targetId +
                                    "&downAppPath=" + "" +
                                    "&isShare=false" +
                                    "&chanid=" + clan_id +
                                    "&token=" + DBUtils.getInstance().getToken() +
                                    "&isFriend=" + isFriend);
                            startActivity(intent);
                            finish();
                        }

                        // Reached for every state "1" response, including the redirect case above.
                        showData(userInfo, targetId, worshipId, customerId, clan_id);
                        mButton.setClickable(true);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only printed. The views keep their layout contents, and the button
                // stays unclickable with no listener.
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

    /**
     * Fills the header views, sizes and fills the grid, labels the button, then wires the
     * listeners. photo_civ's tag keeps the photo URL for later use by the add-friend and remark
     * flows.
     */
    private void showData(UserInfo userInfo, final int targetId, final int worshipId, final int customerId, final String clan_id) {
        final UserInfo.ResultBean userInfoResult = userInfo.getResult();
        ImageLoader.getInstance().displayImage(userInfoResult.getPhoto(), photo_civ);
        photo_civ.setTag(userInfoResult.getPhoto());
        name_tv.setText(userInfoResult.getName());
        address_tv.setText(userInfoResult.getAddress());
        introduce_tv.setText(userInfoResult.getDescription());

        parameterBeanList = userInfoResult.getParameter();
        // Four entries give a grid two columns wide and six give three columns; any other count
        // keeps the column count set in the layout.
        if (parameterBeanList.size() == 4) {
            mGridView.setNumColumns(2);
        } else if (parameterBeanList.size() == 6) {
            mGridView.setNumColumns(3);
        }
        CommonBaseAdapter<UserInfo.ResultBean.ParameterBean> adapter = new CommonBaseAdapter<UserInfo.ResultBean.ParameterBean>(mContext, R.layout.item_user_info_gv, parameterBeanList) {
            @Override
            public void convert(ViewHolder holder, UserInfo.ResultBean.ParameterBean bean, int position) {
                TextView textView = holder.getView(R.id.item_user_info_gv_text_tv);
                textView.setText(bean.getName());
                ImageView imageView = holder.getView(R.id.item_user_info_gv_image_iv);
                // The icon is chosen by entry id, read from parameterBeanList by position, which
                // is the same element as bean. Ids outside "1" to "6" leave the ImageView
                // unchanged.
                String parameterId = (parameterBeanList.get(position)).getId();
                switch (parameterId) {
                    case "1":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_zupu));
                        break;
                    case "2":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_gongdezhishu));
                        break;
                    case "3":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_article));
                        break;
                    case "4":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_family_dynamics));
                        break;
                    case "5":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_shop));
                        break;
                    case "6":
                        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_saoma_share));
                        break;
                }
            }
        };
        mGridView.setAdapter(adapter);

        // Button label: "send message" for a friend, "add friend" otherwise, and "commemorate" on
        // a yellow round background for a dead user. initListener attaches the matching action.
        if (live) {
            if (userInfoResult.getIsFriend().equals("true")) {
                isFriend = true;
                mButton.setText("发消息");
            } else {
                mButton.setText("添加好友");
            }
        } else {
            mButton.setText("缅怀");
            mButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_circle_yellow));
        }

        // Listeners are wired only after live and isFriend have their final values for this
        // response.
        initListener(targetId, worshipId, customerId, clan_id);
    }

    /**
     * Binds grid taps to entry ids and the button to one of three actions. It relies on showData
     * having already set parameterBeanList, live and isFriend.
     */
    private void initListener(final int targetId, final int worshipId, final int customerId, final String clan_id) {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch goes by the entry's id, not its position, so the order the server sends
                // does not matter. The WebView extra values 127, 129 and 130 are passed to
                // BaseWebActivity as they are.
                String parameterId = (parameterBeanList.get(position)).getId();

                Intent intent;
                switch (parameterId) {
                    case "1":
                        if (zupu_url != null) {
                            intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra("WebView", 127);
                            intent.putExtra("url", zupu_url);
                            startActivity(intent);
                        }
                        break;
                    case "2":
                        if (gdzs_url != null) {
                            intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra("WebView", 129);
                            intent.putExtra("url", gdzs_url);
                            startActivity(intent);
                        }
                        break;
                    case "3":
                        // Ids "3", "4" and "6" need a nonzero id; with targetId 0, a tap does
                        // nothing.
                        if (targetId != 0) {
                            intent = new Intent(mContext, MyArticleActivity.class);
                            intent.putExtra("from", "other");
                            intent.putExtra("uid", String.valueOf(targetId));
                            startActivity(intent);
                        }
                        break;
                    case "4":
                        if (targetId != 0) {
                            intent = new Intent(mContext, ClanMovementActivity.class);
                            intent.putExtra("uid", targetId);
                            intent.putExtra("clan_id", clan_id);
                            startActivity(intent);
                        }
                        break;
                    case "5":
                        if (shop_url != null) {
                            intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra("WebView", 130);
                            intent.putExtra("url", shop_url);
                            startActivity(intent);
                        }
                        break;
                    case "6":
                        // Entry "6" also needs a clan id, because StoreListActivity receives it
                        // along with customerId.
                        if (customerId != 0 && clan_id != null) {
                            intent = new Intent(mContext, StoreListActivity.class);
                            intent.putExtra("where", "scan");
                            intent.putExtra("customerId", customerId);
                            intent.putExtra("clan_id", clan_id);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });

        // Exactly one of three listeners is attached: chat for a live friend, friend request for a
        // live non-friend, and worship for a dead user.
        if (live) {
            if (isFriend) {
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (targetId != 0) {
                            // Opens a private chat with targetId as a string, then closes this
                            // screen.
                            RongIM.getInstance().startPrivateChat(mContext, String.valueOf(targetId), "聊天");
                            finish();
                        }
                    }
                });
            } else {
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (targetId != 0) {
                            Intent intent = new Intent(mContext, SendVerificationActivity.class);
                            intent.putExtra("IsFromQRCode", true);
                            intent.putExtra("uid", targetId);
                            // The photo tag is set in showData, so the friend request starts only
                            // once a profile has been shown; without the tag, the tap does
                            // nothing.
                            if (photo_civ.getTag() != null) {
                                intent.putExtra("photo", photo_civ.getTag().toString());
                                intent.putExtra("nickName", name_tv.getText().toString());
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        } else {
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (targetId != 0) {
                        Intent intent = new Intent(mContext, WorshipActivity.class);
                        intent.putExtra("targetId", targetId);
                        intent.putExtra("clan_id", clan_id);
                        intent.putExtra("dead", 1);
                        // The worship id is sent back as a string, the same way init reads the id
                        // extra, and dead is set to 1.
                        intent.putExtra("id", String.valueOf(worshipId));
                        intent.putExtra("customerId", customerId);
                        intent.putExtra("tag", false);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the delete and set-remark actions, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_friend_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions need isFriend; a non-friend gets a toast instead. The result of the super
        // call is returned in every case.
        switch (item.getItemId()) {
            case R.id.action_delete:
                if (isFriend) {
                    deleteFriend(DBUtils.getInstance().getUserId(), targetId);
                } else {
                    showToast("还不是好友关系！");
                }
                break;
            case R.id.action_set_remark:
                if (isFriend) {
                    setRemark(DBUtils.getInstance().getUserId(), targetId);
                } else {
                    showToast("还不是好友关系！");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a remark in a dialog and sends it with uid and fid. On success it updates the local
     * FriendsTable row, posts refreshContacts and refreshes RongIM's cached name and photo for
     * targetId.
     */
    private void setRemark(final int uid, final int fid) {
        final EditText etRemark = new EditText(this);
        etRemark.setHint("请输入备注");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("设置备注")
                .setView(etRemark)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String remark = etRemark.getText().toString();
                        // Empty input is rejected before any request is sent. The dialog still
                        // closes, because the positive button dismisses it.
                        if (TextUtils.isEmpty(remark)) {
                            showToast("备注不能为空，请输入后再试");
                        } else {
                            SetRemarkParams params = new SetRemarkParams(Settings.URL(4, "setRemark"), uid, fid, remark);
                            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                                @Override
                                public void onSuccess(StateResponse result) {
                                    // The local row and the caches change only when the server
                                    // reports success.
                                    if (result.isState()) {
                                        showToast("设置好友备注成功");
                                        // The row is found by user_id equal to targetId, which is
                                        // the same id that was sent as fid.
                                        WhereBuilder b = WhereBuilder.b();
                                        b.and("user_id", "=", targetId);
                                        try {
                                            FriendsTable ft = mDb.selector(FriendsTable.class).where(b).findFirst();
                                            ft.setRemark(remark);
                                            mDb.update(ft);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        // refreshContacts is a plain string event, so any
                                        // subscriber that listens for that string can react to the
                                        // change.
                                        EventBus.getDefault().post("refreshContacts");

                                        // 更新缓存
                                        RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(String.valueOf(targetId), remark, Uri.parse(photo_civ.getTag().toString())));

                                    } else {
                                        showToast("设置好友备注失败，请稍后再试");
                                    }
                                }

                                // Network failures are ignored, so the user gets no message.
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
     * Asks for confirmation, then sends the delete request with uid and fid. On success it posts
     * refreshContacts and addApplyList, removes the private conversation, deletes the local
     * FriendsTable row and finishes.
     */
    private void deleteFriend(final int uid, final int fid) {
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

                                    EventBus.getDefault().post("refreshContacts");

                                    EventBus.getDefault().post("addApplyList");

                                    // Removing the conversation runs asynchronously and its
                                    // outcome is only logged; the activity finishes without
                                    // waiting for it.
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, String.valueOf(targetId), new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            Log.e(TAG, "删除好友列表成功>>>>>" + aBoolean);
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            Log.e(TAG, "删除好友列表失败>>>>>" + errorCode.toString());
                                        }
                                    });
                                    WhereBuilder b = WhereBuilder.b();
                                    // Rows are matched on user_id equal to fid, the friend id the
                                    // dialog was opened for.
                                    b.and("user_id", "=", String.valueOf(fid));
                                    try {
                                        mDb.delete(FriendsTable.class, b);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // Leaves the profile once the user is no longer a friend,
                                    // after the local row has been removed.
                                    finish();
                                } else {
                                    showToast("删除好友失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // A network error is shown as a toast with the exception message
                                // appended.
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
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }
}
