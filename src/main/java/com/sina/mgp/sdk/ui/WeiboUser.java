/*
 * Serializable user record built from a Bundle, a JSON object or a bare text. It stores the name
 * together with two spellings from LetterParser so lists can be sorted, and compareTo orders users
 * by the full spelling, ignoring case.
 */
package com.sina.mgp.sdk.ui;

import android.os.Bundle;

import com.sina.mgp.framework.utils.LetterParser;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 微博用户信息
 * 
 * 
 */
public class WeiboUser implements Serializable, Comparable<WeiboUser> {

	/**
	 * Fixed so serialized instances stay readable across builds as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = -8834049319798348144L;
	private String userNamePinyin;
	private String userNamePinyinSimple;
	private String userName;
	private String userId;
	private String avarar;
	private boolean inviteFlag;
	private int level;

	/**
	 * Leaves every field null, false or 0; compareTo on such an instance throws
	 * NullPointerException because the spelling is null.
	 */
	public WeiboUser() {
		super();
	}

	/**
	 * Uses the text as the name and as both spellings with id -1, so the user sorts by the text
	 * itself.
	 */
	public WeiboUser(String text) {
		userName = text;
		userNamePinyin = text;
		userNamePinyinSimple = text;
		userId = "-1";
	}

	public WeiboUser(Bundle bundle) {
		// Bundle.getString returns null for a missing key, so these fields may be null, unlike
		// those from the JSON constructor.
		userName = bundle.getString("screen_name");
		userNamePinyin = LetterParser.getSpell(userName, false);
		userNamePinyinSimple = LetterParser.getSpell(userName, true);
		userId = bundle.getString("id");
		avarar = bundle.getString("profile_image_url");
	}

	public WeiboUser(JSONObject json) {
		// optString returns an empty string for a missing key, so absent fields become empty
		// rather than null.
		userName = json.optString("screen_name");
		userNamePinyin = LetterParser.getSpell(userName, false);
		userNamePinyinSimple = LetterParser.getSpell(userName, true);
		userId = json.optString("id");
		avarar = json.optString("profile_image_url");
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNamePinyin() {
		return userNamePinyin;
	}

	public void setUserNamePinyin(String userNamePinyin) {
		this.userNamePinyin = userNamePinyin;
	}

	public String getUserNamePinyinSimple() {
		return userNamePinyinSimple;
	}

	public void setUserNamePinyinSimple(String userNamePinyinSimple) {
		this.userNamePinyinSimple = userNamePinyinSimple;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvarar() {
		return avarar;
	}

	public void setAvarar(String avarar) {
		this.avarar = avarar;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int lever) {
		this.level = lever;
	}

	public boolean isInviteFlag() {
		return inviteFlag;
	}

	public void setInviteFlag(boolean inviteFlag) {
		this.inviteFlag = inviteFlag;
	}

	@Override
	public int compareTo(WeiboUser another) {
		// Compares only the full spelling, so two users with the same spelling compare as equal
		// even if their ids differ.
		return this.getUserNamePinyin().compareToIgnoreCase(another.getUserNamePinyin());
	}
}
