// Stand-in for the Hyphenate IM SDK's EMGroup (a joined chat group).
package com.hyphenate.chat;

public class EMGroup {

    private String groupId;
    private String groupName;
    private int memberCount;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
