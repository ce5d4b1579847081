// Stand-in for the EaseMob chat SDK: keeps the signed-in user and the conversations in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * login accepts any name and password and calls onSuccess at once on the caller's thread, never
 * onError; it makes no server check.
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        if (callback != null)
            callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values())
            for (EMMessage message : conversation.getAllMessages())
                if (message.getMsgId().equals(msgId))
                    return message;
        return null;
    }
}
