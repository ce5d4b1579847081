// Stand-in for the EaseMob chat SDK: a chat group with its members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps id, name and members fixed, copying the member list in and out.
 */
public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final List<String> members;

    EMGroup(String groupId, String groupName, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.members = new ArrayList<String>(members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
