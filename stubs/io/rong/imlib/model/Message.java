// Stand-in for the RongCloud IM SDK (kept in memory; no server).
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;
    private String senderUserId;
    private long sentTime;
    private SentStatus sentStatus;
    private String extra;

    private Message(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        return new Message(targetId, conversationType, content);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The content's type name, e.g. "RC:TxtMsg". */
    public String getObjectName() {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    /**
     * No setter for extra exists in this stub, so this always returns null, unlike the SDK's
     * Message, which offers setExtra to store a value here.
     */
    public String getExtra() {
        return extra;
    }

    public enum SentStatus {
        SENDING, FAILED, SENT
    }
}
