/*
 * A static registry fans out events to listeners. hit hands a MessageInfo to every registered
 * MessageListener, and updateGroupNameSuccess hands a GroupInfo to every UpdateGroupNameListener.
 * Both sets are static, so all instances share them. The sets hold strong references until
 * unregistered.
 */
package com.selsator.android.group.listener;

import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.model.MessageInfo;

import java.util.HashSet;

public class MessageObserver {

	/**
	 * Because these are HashSets, registering the same listener twice keeps one entry. Delivery
	 * follows no fixed order.
	 */
	private static HashSet<MessageListener> listeners = new HashSet<MessageListener>();
	private static HashSet<UpdateGroupNameListener> updateGroupNameListeners = new HashSet<UpdateGroupNameListener>();
	private static MessageObserver instance = new MessageObserver();

	private MessageObserver() {

	}

	public static MessageObserver getInstance() {
		return instance;
	}

	public static void registerObserver(MessageListener listener) {
		listeners.add(listener);
	}

	public static void unRegisterObserver(MessageListener listener) {
		listeners.remove(listener);
	}
	
	public static void registerUpdateGroupNameListener(UpdateGroupNameListener listener){
		updateGroupNameListeners.add(listener);
	}
	
	public static void unRegisterUpdateGroupNameListener(UpdateGroupNameListener listener){
		updateGroupNameListeners.remove(listener);
	}

	/**
	 * Listeners must not register or unregister from inside onReceive. Changing a HashSet while
	 * iterating it throws ConcurrentModificationException.
	 */
	public static void hit(MessageInfo message) {
		for (MessageListener listener : listeners) {
			listener.onReceive(message);
		}
	}
	
	/**
	 * Unlike the static methods, this one is reached through getInstance().
	 */
	public void updateGroupNameSuccess(GroupInfo groupInfo){
		for(UpdateGroupNameListener listener : updateGroupNameListeners){
			listener.updateGroupName(groupInfo);
		}
	}

}
