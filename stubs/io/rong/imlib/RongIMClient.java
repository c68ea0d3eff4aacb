// Stand-in for the RongCloud IM SDK (kept in memory; no server). Conversations and messages live in
// static memory for the whole process, so a message user A sends to B is in B's list once B logs in.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener statusListener;
    /** Each user's conversations, by user id. */
    private static final Map<String, List<Conversation>> sConversations = new HashMap<>();
    /** Users who opened or wrote to each group; a group message reaches all of them. */
    private static final Map<String, Set<String>> sGroupMembers = new HashMap<>();

    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * A token of the form "userId:anything" (as the server stand-in issues it) connects as userId;
     * an empty token or user id fails. The callback runs on the main thread.
     */
    public void connect(String token, final ConnectCallback callback) {
        String userId = token == null ? "" : token.split(":", 2)[0];
        if (userId.isEmpty()) {
            currentUserId = null;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR);
                }
            });
            return;
        }
        currentUserId = userId;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
    }

    public void logout() {
        currentUserId = null;
        notifyStatus();
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private void notifyStatus() {
        final ConnectionStatusListener listener = statusListener;
        if (listener == null) return;
        final ConnectionStatusListener.ConnectionStatus status = getCurrentConnectionStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onChanged(status);
            }
        });
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return currentUserId == null ? ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                : ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** The token third-party services use to identify the connected user: "userId:vendor". */
    public void getVendorToken(final ResultCallback<String> callback) {
        final String userId = currentUserId;
        post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError(ErrorCode.IPC_DISCONNECT);
                } else {
                    callback.onSuccess(userId + ":vendor");
                }
            }
        });
    }

    /** The current user's conversations, the most recent first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversationsOf(currentUserId));
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(timeOf(b), timeOf(a));
            }
        });
        return list;
    }

    /**
     * The messages of the current user's conversation, oldest first. Opening a group makes the
     * current user one of the users its messages reach.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return new ArrayList<>();
        }
        if (type != Conversation.ConversationType.PRIVATE) {
            membersOf(targetId).add(currentUserId);
        }
        Conversation c = find(currentUserId, type, targetId);
        return c == null ? new ArrayList<Message>() : c.getMessages();
    }

    /** Stores the message in the sender's and the receivers' conversations; false when not connected. */
    public boolean sendMessage(Message message) {
        if (currentUserId == null) {
            return false;
        }
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        Conversation.ConversationType type = message.getConversationType();
        String targetId = message.getTargetId();
        if (type == Conversation.ConversationType.PRIVATE) {
            obtain(currentUserId, type, targetId).getMessages().add(message);
            if (!targetId.equals(currentUserId)) {
                obtain(targetId, type, currentUserId).getMessages().add(message);
            }
        } else {
            Set<String> members = membersOf(targetId);
            members.add(currentUserId);
            for (String member : members) {
                obtain(member, type, targetId).getMessages().add(message);
            }
        }
        return true;
    }

    /** Removes the current user's conversation together with its messages. */
    public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        final Conversation c = find(currentUserId, type, targetId);
        if (c != null) {
            conversationsOf(currentUserId).remove(c);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(c != null);
            }
        });
    }

    /** Deletes the messages of the current user's conversation, keeping the conversation. */
    public void clearMessages(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        Conversation c = find(currentUserId, type, targetId);
        if (c != null) {
            c.getMessages().clear();
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
    }

    private static long timeOf(Conversation c) {
        Message m = c.getLatestMessage();
        return m == null ? 0 : m.getSentTime();
    }

    private static List<Conversation> conversationsOf(String userId) {
        List<Conversation> list = sConversations.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            if (userId != null) {
                sConversations.put(userId, list);
            }
        }
        return list;
    }

    private static Set<String> membersOf(String groupId) {
        Set<String> members = sGroupMembers.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            sGroupMembers.put(groupId, members);
        }
        return members;
    }

    private static Conversation find(String userId, Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversationsOf(userId)) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    private static Conversation obtain(String userId, Conversation.ConversationType type, String targetId) {
        Conversation c = find(userId, type, targetId);
        if (c == null) {
            c = new Conversation(type, targetId);
            conversationsOf(userId).add(c);
        }
        return c;
    }

    /** Callbacks run on the main thread, as the SDK's do. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR("Token incorrect."),
        IPC_DISCONNECT("Not connected.");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
