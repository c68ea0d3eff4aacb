// Stand-in for the RongCloud IM SDK's UI kit (kept in memory; no server). Chats open the plain
// ConversationActivity; names come from the app's user/group info providers and are cached here.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;
    private static final Map<String, UserInfo> sUserInfoCache = new HashMap<>();
    private static final Map<String, Group> sGroupInfoCache = new HashMap<>();

    private OnSendMessageListener sendMessageListener;
    private final List<Runnable> refreshers = new ArrayList<>();

    /** Nothing to set up: there is no server to reach. */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /** Ends the session; the cached names (remarks are per user) go with it. */
    public void logout() {
        RongIMClient.getInstance().logout();
        sUserInfoCache.clear();
        sGroupInfoCache.clear();
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        sUserInfoCache.put(userInfo.getUserId(), userInfo);
        refresh();
    }

    public void refreshGroupInfoCache(Group group) {
        sGroupInfoCache.put(group.getId(), group);
        refresh();
    }

    /** The user's name from the cache or else the provider; the id while neither knows it. */
    public String getUserName(String userId) {
        UserInfo info = sUserInfoCache.get(userId);
        if (info == null && sUserInfoProvider != null) {
            info = sUserInfoProvider.getUserInfo(userId);
            if (info != null && sCacheUserInfo) {
                sUserInfoCache.put(userId, info);
            }
        }
        return info == null || info.getName() == null ? userId : info.getName();
    }

    /** The group's name from the cache or else the provider; the id while neither knows it. */
    public String getGroupName(String groupId) {
        Group group = sGroupInfoCache.get(groupId);
        if (group == null && sGroupInfoProvider != null) {
            group = sGroupInfoProvider.getGroupInfo(groupId);
            if (group != null && sCacheGroupInfo) {
                sGroupInfoCache.put(groupId, group);
            }
        }
        return group == null || group.getName() == null ? groupId : group.getName();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Sends through the app's listener: onSend may change the message or stop it (null); onSent
     * gets the stored message, FAILED when not connected.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        boolean sent = RongIMClient.getInstance().sendMessage(message);
        message.setSentStatus(sent ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        final Message result = message;
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSent(result, null);
                }
            });
        }
        refresh();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
        refresh();
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
        refresh();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        // The real kit starts an implicit ACTION_VIEW intent with this Uri, which the app's
        // manifest resolves. This stub names ConversationActivity directly, so any activity the
        // app declares for the Uri is bypassed.
        Intent intent = new Intent(context, ConversationActivity.class).setData(uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the app's list of one folded conversation type (rong://package/subconversationlist?type=...). */
    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("subconversationlist")
                .appendQueryParameter("type", type.getName()).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Lets the stand-in's screens redraw when names or messages change. */
    public void addRefresher(Runnable refresher) {
        refreshers.add(refresher);
    }

    public void removeRefresher(Runnable refresher) {
        refreshers.remove(refresher);
    }

    private void refresh() {
        for (final Runnable r : new ArrayList<>(refreshers)) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }
}
