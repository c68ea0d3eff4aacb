// Stand-in for the RongCloud IM SDK (kept in memory; no server).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/** One user's conversation with a user or group, holding its messages oldest first. */
public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private final List<Message> messages = new ArrayList<>();

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** The newest message, or null when the conversation has none. */
    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
