/*
 * Wraps a NormalMessageDatebase opened from the given Context and forwards each call to it
 * unchanged, so message inserts, deletes, per-tag unread counts and clearing all go through one
 * database object that close() releases.
 */
package com.selsator.android.sqlite;

import android.content.Context;

import com.selsator.type.MessageInfo;

public class NormalMessageProvider {

	private NormalMessageDatebase datebase;
	
	public NormalMessageProvider(Context context){
		datebase = new NormalMessageDatebase(context);
	}
	
	public void addMessage(MessageInfo message , boolean isNew, int tagid){
		datebase.insertItem(message, isNew, tagid);
	}
	
	public void deleteMessage(MessageInfo message){
		datebase.deleteItem(message);
	}
	
	public void clearUnreadMessage(int tagid){
		datebase.clearUnreadMessage(tagid);
	}
	
	public int getUnreadMessageCount(int tagid){
		return datebase.getUnreadMessageCount(tagid);
	}
	
	public void clear(){
		datebase.clear();
	}
	
	public void close(){
		datebase.close();
	}
	
}
