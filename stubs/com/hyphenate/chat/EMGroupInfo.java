// Stand-in for the Hyphenate IM SDK's EMGroupInfo (a public chat group).
package com.hyphenate.chat;

public class EMGroupInfo {

    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
