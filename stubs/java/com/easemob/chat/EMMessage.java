// Stand-in for the EaseMob chat SDK: one chat message with its body and receiver.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids count up from the clock at class load, so each message in a run gets a distinct id. The
 * sender is the user signed in when the message is created; a later login does not change it.
 */
public class EMMessage {
    public enum Type { TXT, IMAGE }

    public enum ChatType { Chat, GroupChat }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final String msgId = String.valueOf(ids.incrementAndGet());
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }
}
