/*
 * Callback that MessageObserver.hit calls with each MessageInfo once the listener is registered.
 */
package com.selsator.android.group.listener;

import com.selsator.android.group.model.MessageInfo;

public interface MessageListener {

	public void onReceive(MessageInfo message);
}
