// Stand-in for the Hyphenate chat SDK (3.x names): a group of the in-process service (EMClient).
package com.hyphenate.chat;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EMGroup {
    final String mId, mName, mOwner;
    final EMGroupManager.EMGroupOptions mOptions;
    final Set<String> mMembers = new CopyOnWriteArraySet<>();

    EMGroup(String id, String name, String owner, EMGroupManager.EMGroupOptions options) {
        mId = id;
        mName = name;
        mOwner = owner;
        mOptions = options;
    }

    public String getGroupId() {
        return mId;
    }
}
