/*
 * Keeps a process-wide list of UserInfo for the signed-in user and persists it with
 * SerializationCache under the key user id plus "friends", for example "42friends" for user 42.
 * The private constructor makes sure the root directory exists, then loads the stored list or
 * starts empty. update appends users and writes the whole list asynchronously. isContain finds
 * entries through UserInfo equality. clear deletes the stored entry and replaces the singleton, so
 * the next getInstance reads the cache again for whoever is signed in then.
 */
package com.selsator.android.group;

import android.util.Log;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.group.model.UserInfo;
import com.selsator.type.IdentityInfo;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.utils.CommonUtil;
import com.sina.mgp.sdk.Session;

import java.io.File;
import java.util.ArrayList;

/**
 * 缓存自己及获取的好友列表
 * 
 */
public class UsersInstance {
	public ArrayList<UserInfo> users;
	/**
	 * Serves both as the suffix of the cache key and as the log tag.
	 */
	public static String friends = "friends";
	private SerializationCache<ArrayList<UserInfo>> cache;

	private UsersInstance() {
		File f = new File(CommonUtil.getRootPath(Session.getInstance()
				.getContext()));

		// The directory has to exist before the cache is built on it.
		if (!f.exists())
			f.mkdirs();

		cache = new SerializationCache<ArrayList<UserInfo>>(f);
		users = cache.get(LaijiaoliuApp.getUserIdentityProvider()
				.getCurrentIdentity().getUserId()
				+ friends);
		// A missing cache entry gives an empty list, so users is never null after construction.
		if (users == null)
			users = new ArrayList<UserInfo>();
	}

	/**
	 * Returns null when the current user's id is not in the list.
	 */
	public UserInfo getMyself() {
		int index = isContain(LaijiaoliuApp.getUserIdentityProvider()
				.getCurrentIdentity().getUserId());
		if (index != -1) {
			return getUser(index);
		} else {
			return null;
		}
	}

	/**
	 * The JVM builds ins when Holder is first used, which happens on the first getInstance call.
	 */
	private static class Holder {
		public static UsersInstance ins = new UsersInstance();
	}

	public static UsersInstance getInstance() {
		if (Holder.ins == null)
			Holder.ins = new UsersInstance();
		return Holder.ins;
	}

	/**
	 * Null or empty input changes nothing. Entries are appended without checking for duplicates,
	 * so isContain reports the first match.
	 */
	public synchronized void update(ArrayList<UserInfo> us) {
		if (us == null || us.size() <= 0)
			return;
		users.addAll(us);
		cache.asyncPut(
				LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity()
						.getUserId() + friends, users);
	}

	/**
	 * Returns the list index, or -1 if absent. A match depends on how UserInfo defines equals.
	 */
	public int isContain(UserInfo user) {
		int index = users.indexOf(user);
		Log.d(friends,
				"缓存中是否存在：" + user.getUserId()
						+ ((index == -1) ? "不存在" : "存在"));
		return index;
	}

	/**
	 * Builds a probe object that carries only the user id.
	 */
	public int isContain(long uid) {
		UserInfo user = new UserInfo();
		user.setUserId(uid);
		return isContain(user);
	}

	/**
	 * Returns null for an index at or past the end. Callers check for -1 first, as getMyself does.
	 */
	public UserInfo getUser(int index) {
		if (index >= users.size())
			return null;
		Log.d(friends, "获取缓存中:" + users.get(index).getDisplayName());
		return users.get(index);
	}

	/**
	 * The new instance reloads from the cache after removal. Code still holding this old instance
	 * keeps its cleared list.
	 */
	public void clear() {
		if (cache == null)
			return;
		users.clear();
		cache.remove(LaijiaoliuApp.getUserIdentityProvider()
				.getCurrentIdentity().getUserId()
				+ friends);
		Holder.ins = new UsersInstance();
	}
	
	public IdentityInfo getIdentityInfo()
	{
		return LaijiaoliuApp.getUserIdentityProvider()
		.getCurrentIdentity();
	}
}
