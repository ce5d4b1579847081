// Stand-in for the EaseMob chat SDK: keeps the groups in memory; the "server" list is the same store.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Group ids count up from "1000" in creation order, so the third group gets "1002". The signed-in
 * user, if any, becomes the first member. getGroupsFromServer never throws here.
 */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final List<EMGroup> groups = new ArrayList<EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups);
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        return getAllGroups();
    }

    public synchronized EMGroup createPrivateGroup(String groupName, String[] members) {
        List<String> all = new ArrayList<String>();
        String owner = EMChatManager.getInstance().getCurrentUser();
        if (owner != null)
            all.add(owner);
        all.addAll(Arrays.asList(members));
        EMGroup group = new EMGroup(String.valueOf(1000 + groups.size()), groupName, all);
        groups.add(group);
        return group;
    }
}
