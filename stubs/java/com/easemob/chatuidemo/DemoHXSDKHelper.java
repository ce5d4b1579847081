// Stand-in for the EaseMob demo app's SDK helper: keeps the chat contact list in memory.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
    private final Map<String, User> contactList = new HashMap<String, User>();

    public Map<String, User> getContactList() {
        return contactList;
    }
}
