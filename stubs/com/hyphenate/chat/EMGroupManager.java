// Stand-in for the Hyphenate IM SDK's EMGroupManager: there is no IM server, so there are no groups.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    EMGroupManager() {
    }

    public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor) throws HyphenateException {
        return new EMCursorResult<>(new ArrayList<EMGroupInfo>());
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return new ArrayList<>();
    }
}
