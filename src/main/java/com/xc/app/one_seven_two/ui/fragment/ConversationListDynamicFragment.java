/*
 * Shows the chat tab: a messaging SDK conversation list, embedded as a child fragment, with a row
 * of shortcuts to contacts, groups, new friends and invites, or a login/register panel when no
 * user is signed in. The same instance is the SDK's user-info provider, group-info provider and
 * send listener. Names and avatars come from local database tables first. On a miss it returns
 * null, asks the server, and pushes the reply into the SDK cache so the list can update later.
 * EventBus events, subscribed from onCreate to onDestroy, show the new-friend badge and trigger
 * user-info downloads.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.one_seven_two.BaseApplication;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.FriendsTable;
import com.xc.app.one_seven_two.db.GroupTable;
import com.xc.app.one_seven_two.event.UserInfoMessage;
import com.xc.app.one_seven_two.http.param.FriendListParams;
import com.xc.app.one_seven_two.http.response.FriendRemarkResponse;
import com.xc.app.one_seven_two.http.response.GroupInfoResponse;
import com.xc.app.one_seven_two.http.response.OthersUserInfoResponse;
import com.xc.app.one_seven_two.ui.activity.AddFriendActivity;
import com.xc.app.one_seven_two.ui.activity.AddressBookActivity;
import com.xc.app.one_seven_two.ui.activity.GroupListActivity;
import com.xc.app.one_seven_two.ui.activity.LoginActivity;
import com.xc.app.one_seven_two.ui.activity.RegisterActivity;
import com.xc.app.one_seven_two.ui.activity.ShareByMessageActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.WinToast;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One object serves as both info providers and the send listener, so the SDK calls back into this
 * fragment once onCreateView has registered it.
 */
public class ConversationListDynamicFragment extends Fragment implements RongIM.UserInfoProvider, View.OnClickListener, RongIM.GroupInfoProvider, RongIM.OnSendMessageListener {

    private static final String TAG = "ConversationList";

    /**
     * Set in onCreateView and read by getGroupInfo, so group lookups depend on the view having
     * been created; getUserInfo fetches its own manager instead.
     */
    private DbManager db;

    /**
     * Made visible by the "newfriend" event and hidden again when the new-friend row is tapped.
     */
    private TextView tv_newfriendnum;

    /**
     * Shown only when no user is logged in; in that case the conversation list and the logged-in
     * shortcuts are hidden.
     */
    private AutoLinearLayout ll_login;

    /**
     * Visibility is changed only in the logged-out branch; otherwise it stays as the layout
     * declares.
     */
    private AutoLinearLayout ll_already_login;

    private FrameLayout flContent;

    private AutoLinearLayout ll_contact;

    private AutoLinearLayout ll_chat_group;

    private AutoRelativeLayout ll_newfriend;

    private AutoLinearLayout ll_invite;

    private AutoLinearLayout ll_nearbyguy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView so that a recreated view does not
        // register twice, which EventBus rejects; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The manager is cached in the field here for getGroupInfo.
        db = DBUtils.getInstance().getDbManager();

        View view = inflater.inflate(R.layout.activity_rong, container, false);

        ll_already_login = (AutoLinearLayout) view.findViewById(R.id.ll_already_login);

        ll_login = (AutoLinearLayout) view.findViewById(R.id.ll_login);

        flContent = (FrameLayout) view.findViewById(R.id.rong_content);

        ll_contact = (AutoLinearLayout) view.findViewById(R.id.ll_contact);

        ll_chat_group = (AutoLinearLayout) view.findViewById(R.id.ll_chat_group);

        ll_newfriend = (AutoRelativeLayout) view.findViewById(R.id.ll_newfriend);

        ll_nearbyguy = (AutoLinearLayout) view.findViewById(R.id.ll_nearbyguy);

        ll_invite = (AutoLinearLayout) view.findViewById(R.id.ll_invite);

        tv_newfriendnum = (TextView) view.findViewById(R.id.tv_newfriendnum);

        ll_contact.setOnClickListener(this);

        ll_chat_group.setOnClickListener(this);

        ll_newfriend.setOnClickListener(this);

        ll_nearbyguy.setOnClickListener(this);

        ll_invite.setOnClickListener(this);

        ConversationListFragment fragment = new ConversationListFragment();
        // Builds the SDK's list URI: private and discussion conversations are listed one by one,
        // while group conversations are folded into a single aggregated entry.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                .build();


        fragment.setUri(uri);
        // The list fragment goes into this fragment's child manager, which keeps it (and restores
        // it) across a new view, so it is added only once. commitAllowingStateLoss avoids an
        // exception if the state was already saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (getChildFragmentManager().findFragmentById(R.id.rong_content) == null) {
            transaction.add(R.id.rong_content, fragment);
        }
        transaction.commitAllowingStateLoss();

        // The true flag lets the SDK cache returned info, so the provider is asked only for ids it
        // has not cached; each new view re-registers this instance.
        RongIM.setUserInfoProvider(this, true);

        RongIM.setGroupInfoProvider(this, true);

        //监听消息发送。
        RongIM.getInstance().setSendMessageListener(this);

        // The login check runs after the list fragment is attached, so a logged-out user still has
        // it in the tree, just hidden with its container.
        if (!DBUtils.getInstance().isLogin()) {
            flContent.setVisibility(View.GONE);
            ll_already_login.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            TextView login = (TextView) ll_login.findViewById(R.id.tv_login);
            TextView register = (TextView) ll_login.findViewById(R.id.tv_register);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // Login finishes the hosting activity, so the user does not come back to this
                    // logged-out screen; register does not finish it, so Back returns here.
                    getActivity().finish();
                }
            });
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    startActivity(intent);
                }
            });
        }
        return view;
    }


    /**
     * MAIN thread mode lets the badge be changed directly; every String event reaches this method,
     * but only "newfriend" has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewFriend(String event) {
        if ("newfriend".equals(event)) {
            tv_newfriendnum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any posted UserInfoMessage triggers a fresh server fetch for that user id, even if the id is
     * already in the local friends table.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(final UserInfoMessage message) {
        String id = message.getUserid();
        downUserInfo(id);
    }


    //提供用户信息
    @Override
    public UserInfo getUserInfo(String userId) {

        // Id "0" is answered with a fixed display name and avatar, without the database or
        // network.
        if (userId.equals("0")) {
            return new UserInfo(userId, "客服", Uri.parse("http://imgsrc.baidu.com/forum/w%3D580/sign=3f3cc633bb096b6381195e583c328733/8cdad2fdfc039245e3f2e0138294a4c27d1e257e.jpg"));
        } else {

            // Friends are matched on the user_id column. A non-empty remark wins over the
            // nickname: nickname "Tom" with remark "Dad" shows "Dad", while an empty or null
            // remark shows "Tom".
            WhereBuilder where = WhereBuilder.b();
            where.and("user_id", "=", userId);

            try {
                DbManager db = DBUtils.getInstance().getDbManager();
                //查询出列表中的备注
                FriendsTable ft = db.selector(FriendsTable.class).where(where).findFirst();
                // On a miss nothing is returned now; downUserInfo replies asynchronously through
                // refreshUserInfoCache.
                if (ft != null) {
                    String remark = ft.getRemark();
                    if (TextUtils.isEmpty(remark)) {
                        return new UserInfo(ft.getUserId(), ft.getNickName(), Uri.parse(ft.getPhoto()));
                    } else {
                        return new UserInfo(ft.getUserId(), remark, Uri.parse(ft.getPhoto()));
                    }
                } else {
                    //调用这个方法会下载数据
                    downUserInfo(userId);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Reached on a local miss or a database error; null tells the SDK there is no info for
        // this id yet.
        return null;
    }

    @Override
    public void onClick(View v) {
        // One intent is reused for every branch; only the target class and extras differ.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_chat_group:
                intent.setClass(getActivity(), GroupListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_contact: {
                intent.setClass(getActivity(), AddressBookActivity.class);
                // The value 2 for "IntentType" is read by AddressBookActivity; it is passed
                // through unchanged.
                intent.putExtra("IntentType",2);
                startActivity(intent);
                break;
            }

            case R.id.ll_newfriend: {
                // The badge is cleared on tap, not when the new-friend screen reports anything,
                // and "haschecknewfriend" is posted before that screen opens.
                tv_newfriendnum.setVisibility(View.GONE);
                EventBus.getDefault().post("haschecknewfriend");
                intent.setClass(getActivity(), AddFriendActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.ll_invite:
                intent.setClass(getActivity(), ShareByMessageActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_nearbyguy: {
                Toast.makeText(getActivity(), "该功能暂未开放", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    //设置群组id提供的信息
    @Override
    public Group getGroupInfo(String groupId) {
        // Groups are matched on the groupid column, using the database field from onCreateView.
        WhereBuilder where = WhereBuilder.b();
        where.and("groupid", "=", groupId);
        try {
            GroupTable gt = db.selector(GroupTable.class).where(where).findFirst();
            if (gt != null) {
                return new Group(gt.getGroupid(), gt.getGroupname(), gt.getPortraitUri());
            } else {
                //调用下载群聊的信息的方法
                downGroupInfo(groupId);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Logged only on a miss or database error, since a hit returns earlier.
        Log.e(TAG, "打印出来的群组id是>>>>>>" + groupId);
        return null;
    }

    private void downGroupInfo(final String groupid) {

        // Posts the group id to the server; nothing is written to GroupTable, so the next lookup
        // after a restart misses locally again.
        RequestParams params = new RequestParams(Settings.URL(4, "chat/getGroupInfo"));
        params.addParameter("groupId", groupid);

        x.http().post(params, new Callback.CommonCallback<GroupInfoResponse>() {
            @Override
            public void onSuccess(GroupInfoResponse result) {

                // The cached group gets the server's name and an empty portrait Uri, replacing any
                // entry the SDK holds for that id.
                RongIM.getInstance().refreshGroupInfoCache(new Group(groupid, result.getGroupName(), Uri.parse("")));
                Log.e(TAG, result.toString() + "下载成功");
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

    private void downUserInfo(final String userId) {

        // Asks for the remark that the logged-in user (uid) gave to the other user (fid).
        RequestParams params = new RequestParams(Settings.URL(4, "getFriendRemark"));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("fid", userId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The callback is typed String, so the body is parsed here with Gson into the
                // remark response.
                FriendRemarkResponse frr = gson.fromJson(result, FriendRemarkResponse.class);
                String remark = frr.getRemark();
                // When state is true the remark is used unless it is exactly the empty string, in
                // which case the nickname is used; when state is false the plain profile is
                // fetched through showInfo.
                if (frr.isState()) {
                    if ("".equals(remark)) {
                        UserInfo userInfo = new UserInfo(userId, frr.getNickname(), Uri.parse(frr.getPhoto()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    } else {
                        UserInfo userInfo = new UserInfo(userId, remark, Uri.parse(frr.getPhoto()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                } else {
                    //这边会得到没有入库的信息.
                    showInfo(Integer.valueOf(userId));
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

    private void showInfo(final int uid) {
        //通过uid得到信息并显示
        FriendListParams params = new FriendListParams(Settings.URL(4, "getUserInfo"), uid);
        x.http().get(params, new Callback.CommonCallback<OthersUserInfoResponse>() {
            @Override
            public void onSuccess(OthersUserInfoResponse result) {

                // Only the nickname is available here, so it is cached under the decimal string of
                // uid, for example 42 becomes "42".
                UserInfo userInfo = new UserInfo(String.valueOf(uid), result.getNickname(), Uri.parse(result.getPhoto()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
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

    @Override
    public Message onSend(Message message) { //消息发送前监听器处理接口（是否发送成功可以从SendMessageListener获知）

        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = ((TextMessage) messageContent);

            Log.e("qinxiao", "--onSend:" + textMessage.getContent() + ", extra=" + message.getExtra());
        }

        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Called after each send attempt with the SDK's error code, whether it succeeded or not.
        Log.e("qinxiao", "onSent:" + message.getObjectName() + ", extra=" + message.getExtra());

        //发送消息失败时的提示
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            // Of the failure codes checked, only a blacklist rejection produces user-facing
            // feedback.
            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                //不在聊天室
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                //不在讨论组
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                //不在群组
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                // Uses the application context, so the toast does not depend on this fragment's
                // activity.
                WinToast.toast(BaseApplication.mContext, "你在对方的黑名单中");
            }
        }


        // The remaining branches only log what kind of content was sent: text, image URI, voice
        // URI or rich content.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.e(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }
        // Returning false does not claim the sent message for custom handling, so the SDK's own
        // handling continues.
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
