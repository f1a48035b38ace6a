/*
 * Persists app settings and session values in the process's default SharedPreferences, each under
 * a fixed string key, except setRush, getRush and removeRush, which take the key from the caller.
 * The preferences object is fetched once from the application context and cached in a static field
 * that every accessor reaches through getPreferences. Each write opens an editor, puts or removes
 * keys and calls commit(), which writes to disk before returning; its boolean result is discarded.
 * Getters return a fixed default when a key is absent. Several keys, notably "password", "account"
 * and "user_id", are read or cleared by more than one method, so changing one method can change
 * what another returns.
 */
package com.selsator.android.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.type.FoxflyCredential;

public class PreferencesUtil {


	/**
	 * Null until the first getPreferences call and never reset afterwards.
	 */
	private static SharedPreferences preferences = null;

	/**
	 * Builds the instance on first use from the application context rather than an Activity, so
	 * the cache is not tied to any screen; later calls return the same cached object.
	 */
	public static final SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(LaijiaoliuApp.getInstance().getApplicationContext());
		}
		return preferences;
	}

	public static Activity activityInstance = null;
	
	public static final synchronized void setVotes(String id)
	{
		// getVotes reads a missing key back as "", so an empty stored id and no id look the same
		// to callers.
		getPreferences().edit().putString("votes", id).commit();
	}
	public static final synchronized String getVotes()
	{
		return getPreferences().getString("votes", "");
	}
	public static final synchronized void removeVotes(){
		getPreferences().edit().remove("votes").commit();
	}
	public static final synchronized boolean getBallParkOrder(){
		return getPreferences().getBoolean("BallParkOrder", false);
	}
	public static final synchronized void setBallParkOrder(boolean BallParkOrder){
		getPreferences().edit().putBoolean("BallParkOrder", BallParkOrder).commit();
	}
	
	/**
	 * Stored under its own key "Trave_01", independent of the "Trave" flag below; like the other
	 * order flags it reads back false when never set.
	 */
	public static final synchronized void setTrave_01(boolean BallParkOrder){
		getPreferences().edit().putBoolean("Trave_01", BallParkOrder).commit();
	}
	public static final synchronized boolean getTrave_01(){
		return getPreferences().getBoolean("Trave_01", false);
	}
	
	
	public static final synchronized void setTrave(boolean BallParkOrder){
		getPreferences().edit().putBoolean("Trave", BallParkOrder).commit();
	}
	public static final synchronized boolean getTrave(){
		return getPreferences().getBoolean("Trave", false);
	}
	
	public static final synchronized boolean getCoursesOrder(){
		return getPreferences().getBoolean("CoursesOrder", false);
	}
	public static final synchronized void setCoursesOrder(boolean CoursesOrder){
		getPreferences().edit().putBoolean("CoursesOrder", CoursesOrder).commit();
	}
	public static final synchronized boolean getMarketOrder(){
		return getPreferences().getBoolean("MarketOrder", false);
	}
	public static final synchronized void setMarketOrder(boolean MarketOrder){
		getPreferences().edit().putBoolean("MarketOrder", MarketOrder).commit();
	}
	public static final synchronized boolean getIsFirstLauncher(){
		// Defaults to true, so a fresh install reports a first launch until
		// setIsFirstLauncher(false) has been committed.
		return getPreferences().getBoolean("IsFirstLauncher", true);
	}
	public static final synchronized void setIsFirstLauncher(boolean IsFirstLauncher){
		getPreferences().edit().putBoolean("IsFirstLauncher", IsFirstLauncher).commit();
	}
	
	public static final synchronized void setLogin_register_phoneNum(String  phonenum){
		getPreferences().edit().putString("phonenum", phonenum).commit();
	}
	
	public static final synchronized String getLogin_register_phoneNum(){
		return getPreferences().getString("phonenum", "");
	}
	
	public static final synchronized void setRush(String rush,int id){
		// The caller's string is the key itself, in the same namespace as every fixed key here, so
		// it must not equal one of them: SharedPreferences throws ClassCastException when a key is
		// read with a different type than was stored.
		getPreferences().edit().putInt(rush,id).commit();
	}
	
	public static final synchronized int getRush(String rush){
		// Returns 0 when the key is absent, which reads the same as a stored 0.
		return getPreferences().getInt(rush,0);
	}
	public static final synchronized void removeRush(String rush){
		getPreferences().edit().remove(rush).commit();
	}
	
	public static final synchronized boolean getIsOtherLogin(){
		// False until setIsOtherLogin(true) is committed.
		return getPreferences().getBoolean("IsOtherLogin", false);
	}
	
	//以下俩个方法为当前城市
	public static final synchronized void setCitys(String addString)
	{
		// Stored under "city"; getCitys returns "" after removeCitys has run or before any city
		// was set.
		getPreferences().edit().putString("city", addString).commit();
	}
	
	
	public static final synchronized void removeCitys(){
		
		getPreferences().edit().remove("city").commit();
	}
	public static final synchronized String getCitys()
	{
		return getPreferences().getString("city", "");
	}
	
	public static final synchronized void setIsOtherLogin(boolean b){
		getPreferences().edit().putBoolean("IsOtherLogin", b).commit();
	}

	public static FoxflyCredential getFoxflyCredential() {
		// Null defaults here, unlike the "" that getPassword uses for the same key, let a missing
		// value be told apart from an empty one.
		String account = getPreferences().getString("account", null);
		String password = getPreferences().getString("password", null);
		// Both keys must exist; after clearPassword the account is still stored, but this returns
		// null.
		if (account != null && password != null) {
			return new FoxflyCredential(account, password);
		} else {
			return null;
		}
	}

	public static void setFoxflyCredential(FoxflyCredential credential) {
		// credential must not be null, since it is dereferenced. Both values go into one editor,
		// so a single commit writes them together; Android's putString treats a null value as
		// removing that key, so hasFoxflyCredential then reports false.
		getPreferences()
			.edit()
			.putString("account", credential.getAccount())
			.putString("password", credential.getPassword())
			.commit();
	}

	public static boolean hasFoxflyCredential() {
		// True only when both "account" and "password" are present, through the same null checks
		// as getFoxflyCredential.
		return getFoxflyCredential() != null;
	}
	
	public static final synchronized long getMyId() {
		// 0 means no id was stored, or clearMyId or clearMyInfo has removed it.
		return getPreferences().getLong("user_id", 0L);
	}
	
	public static final synchronized void setOpenId(String id) {
		getPreferences().edit().putString("OpenId",id).commit();
		//edit().commit()方法返回是否成功更新内存所持有的preferences数据的一个true还是false的标志
	}
	
	public static final synchronized String getOpenId() {
		return getPreferences().getString("OpenId","");
	}
	
	/**
	 * 设置自己ID
	 */
	public static final synchronized void setMyId(Long id) {
		// The Long is unboxed for putLong, so passing null throws NullPointerException before
		// anything is written.
		getPreferences().edit().putLong("user_id", id).commit();
		//edit().commit()方法返回是否成功更新内存所持有的preferences数据的一个true还是false的标志
	}
	
	/**
	 * 获取目标ID
	 */
	public static final synchronized long getMyTargetuid() {
		// 0 when no target id has been stored.
		return getPreferences().getLong("user_targetUid", 0L);
	}
	
	public static final synchronized void setMyTargetuid(Long id) {
		// Same unboxing rule as setMyId: a null id throws before the commit.
		getPreferences().edit().putLong("user_targetUid", id).commit();
		//edit().commit()方法返回是否成功更新内存所持有的preferences数据的一个true还是false的标志
	}
	
	/**
	 * 清楚自己
	 */
	public static final synchronized void clearMyId() {
		// Removes only "user_id"; clearMyInfo also drops the password, account and token.
		getPreferences().edit().remove("user_id").commit();
	}

	public static final synchronized String getPassword() {
		// Shares the "password" key with the credential pair, so setPassword and clearPassword
		// also change what getFoxflyCredential returns.
		return getPreferences().getString("password", "");
	}
	
	public static final synchronized void clearPassword() {
		getPreferences().edit().remove("password").commit();
	}

	public static final synchronized void setPassword(String pass) {
		getPreferences().edit().putString("password", pass).commit(); // edit()返回Editor对象，
		//把key-value存到Editor中去,commit方法是把编辑好的数据提交到存储空间中去并返回Boolean类型的结果
	}

	public static final synchronized void setUserName(String name) {
		getPreferences().edit().putString("USER_NAME", name).commit();
	}

	public static final synchronized void clearUserName() {
		getPreferences().edit().remove("USER_NAME").commit();
	}

	public static final synchronized String getUserName() {
		return getPreferences().getString("USER_NAME", "");
	}

	public static final synchronized void setAuthToken(String authToken) {
		getPreferences().edit().putString("auth_token", authToken).commit();
	}

	public static final synchronized void clearAuthToken() {
		getPreferences().edit().remove("auth_token").commit();
	}

	public static final synchronized String getAuthToken() {
		// Returns "" when no token is stored or after clearAuthToken or clearMyInfo.
		return getPreferences().getString("auth_token", "");
	}

	public static final synchronized boolean isMessageSoundEnabled() {
		// Sound is on by default until it is explicitly disabled.
		return getPreferences().getBoolean("message_sound", true);
	}

	public static final synchronized void setMessageSoundEnabled(boolean enabled) {
		getPreferences().edit().putBoolean("message_sound", enabled).commit();
	}

	public static final synchronized void clearMyInfo() {
		// One editor and one commit remove all four keys together, which also makes
		// hasFoxflyCredential false and getMyId 0. The user name, OpenId, cookie, target id and
		// all other settings remain.
		getPreferences().edit().remove("password")
				.remove("user_id").remove("account")
				.remove("auth_token").commit();
	}

	public static final synchronized void setLastMatchTime(long mtahcTime) {
		getPreferences().edit().putLong("last_match_time", mtahcTime).commit();
	}

	public static final synchronized Long getLastMatchTime() {
		// Returns a boxed Long; 0 means no time has been recorded or it was cleared.
		return getPreferences().getLong("last_match_time", 0);
	}

	public static final synchronized void clearLastMatchTime() {
		getPreferences().edit().remove("last_match_time").commit();
	}
	
	public static final synchronized boolean isPersonalChecked() {
		// Both check flags default to true when never set.
		return getPreferences().getBoolean("is_personal_checked", true);
	}
	
	public static final synchronized boolean isGroupChecked() {
		return getPreferences().getBoolean("is_group_checked", true);
	}
	
	public static final synchronized void setPersonalCheck(boolean check) {
		getPreferences().edit().putBoolean("is_personal_checked", check).commit();
	}
	
	public static final synchronized void setGroupCheck(boolean check) {
		getPreferences().edit().putBoolean("is_group_checked", check).commit();
	}
	
	public static final synchronized Long getMessageSoundPlayTime() {
		// 0 when no play time has been recorded.
		return getPreferences().getLong("message_sound_play_time", 0);
	}

	public static final synchronized void setMessageSoundPlayTime(long curmillis) {
		getPreferences().edit().putLong("message_sound_play_time", curmillis).commit();
	}
	
	public static final synchronized void setCookie(String cookie) {
		getPreferences().edit().putString("friend_login_cookie", cookie).commit();
	}
	
	public static final synchronized String getCookie() {
		// "" when no cookie has been saved.
		return getPreferences().getString("friend_login_cookie", "");
	}
	
	public static final synchronized String getSearchHistory() {
		// "" when no history is saved or after cleanSearchHistory.
		return getPreferences().getString("history", "");
	}
	
	public static final synchronized void setSearchHistory(String ads) {
		getPreferences().edit().putString("history", ads).commit();
	}
	public static final synchronized String getServiceTel() {
		return getPreferences().getString("serviceTel", "");
	}
	
	public static final synchronized void setServiceTel(String serviceTel) {
		getPreferences().edit().putString("serviceTel", serviceTel).commit();
	}
	public static final synchronized String getServiceTel_01() {
		return getPreferences().getString("serviceTel_01", "");
	}
	
	public static final synchronized void setServiceTel_01(String serviceTel) {
		getPreferences().edit().putString("serviceTel_01", serviceTel).commit();
	}
	public static final synchronized String getBookTel() {
		return getPreferences().getString("bookTel", "");
	}
	
	public static final synchronized void setBookTel(String bookTel) {
		getPreferences().edit().putString("bookTel", bookTel).commit();
	}
	
	public static final synchronized void cleanServiceTel() {
		// Removes only "serviceTel"; "serviceTel_01" and "bookTel" keep their values.
		getPreferences().edit().remove("serviceTel").commit();
	}
	
	public static final synchronized void cleanSearchHistory() {
		getPreferences().edit().remove("history").commit();
	}
	
	
	public static final synchronized void setGridView1(String ads) {
		// Slots 1 to 5 follow one pattern: a string under "gridviewN", a setter, a getter that
		// defaults to "", and a method named GridViewN() that removes the key.
		getPreferences().edit().putString("gridview1", ads).commit();
	}
	
	public static final synchronized String getGridView1() {
		return getPreferences().getString("gridview1", "");
	}
	public static final synchronized void GridView1() {
		// Removes "gridview1" rather than reading it; getGridView1 then returns "".
		getPreferences().edit().remove("gridview1").commit();
	}
	
	public static final synchronized void setGridView2(String ads) {
		getPreferences().edit().putString("gridview2", ads).commit();
	}
	
	public static final synchronized String getGridView2() {
		return getPreferences().getString("gridview2", "");
	}
	public static final synchronized void GridView2() {
		getPreferences().edit().remove("gridview2").commit();
	}
	
	public static final synchronized void setGridView3(String ads) {
		getPreferences().edit().putString("gridview3", ads).commit();
	}
	
	public static final synchronized String getGridView3() {
		return getPreferences().getString("gridview3", "");
	}
	public static final synchronized void GridView3() {
		getPreferences().edit().remove("gridview3").commit();
	}
	
	public static final synchronized void setGridView4(String ads) {
		getPreferences().edit().putString("gridview4", ads).commit();
	}
	public static final synchronized void GridView4() {
		getPreferences().edit().remove("gridview4").commit();
	}
	public static final synchronized String getGridView4() {
		return getPreferences().getString("gridview4", "");
	}
	
	public static final synchronized void setGridView5(String ads) {
		getPreferences().edit().putString("gridview5", ads).commit();
	}
	
	public static final synchronized void GridView5() {
		getPreferences().edit().remove("gridview5").commit();
	}
	public static final synchronized String getGridView5() {
		return getPreferences().getString("gridview5", "");
	}
	
	public static final synchronized void setMsgAuthCode(String authCode) {
		getPreferences().edit().putString("MsgAuthCode", authCode).commit();
	}
	
	public static final synchronized String getMsgAuthCode() {
		// Unlike the other string getters, this one defaults to null, so callers must treat a
		// missing code as null, not "".
		return getPreferences().getString("MsgAuthCode", null);
	}
}
