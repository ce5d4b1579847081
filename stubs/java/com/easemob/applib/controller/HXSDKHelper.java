// Stand-in for the EaseMob demo SDK helper: signed in when the chat manager holds a user.
package com.easemob.applib.controller;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {
    private static HXSDKHelper me;
    private final HXNotifier notifier = new HXNotifier();

    public static synchronized HXSDKHelper getInstance() {
        if (me == null)
            me = new DemoHXSDKHelper();
        return me;
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public static class HXNotifier {
        // The stand-in posts no chat notifications, so there is no count to clear.
        public void reset() {
        }
    }
}
