/*
 * Callback that MessageObserver.updateGroupNameSuccess calls with the GroupInfo passed to it.
 */
package com.selsator.android.group.listener;

import com.selsator.android.group.model.GroupInfo;

public interface UpdateGroupNameListener {

	public void updateGroupName(GroupInfo groupInfo);
}
