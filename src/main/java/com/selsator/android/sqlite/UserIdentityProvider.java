/*
 * Gives the rest of the app one object for the user's identities, backed by a UserIdentityDatabase
 * created from the given Context. Each method forwards to the matching database call.
 */
package com.selsator.android.sqlite;

import android.content.Context;

import com.selsator.type.IdentityInfo;

import java.util.List;

public class UserIdentityProvider {

  private UserIdentityDatabase database;
	
  public UserIdentityProvider(Context context){
	  database = new UserIdentityDatabase(context);
  }
	
  public void addIdentity(IdentityInfo iteminfo){
	  database.insertItem(iteminfo);
  }
	
  /**
   * Both addIdentities overloads insert all items in one transaction.
   */
  public void addIdentities(List<IdentityInfo> iteminfos){
	  database.insertItems(iteminfos);
  }
  
  public void deleteIdentity(IdentityInfo iteminfo) {
		database.deleteItem(iteminfo);
	}

  public void updateIdentity(IdentityInfo iteminfo) {
		database.updateItem(iteminfo);
	}
	
	/**
	 * Returns a blank IdentityInfo rather than null when no default identity is stored.
	 */
	public IdentityInfo getCurrentIdentity(){
		return database.getCurrentIdentity();
	}
	
	public IdentityInfo getIdentityById(int identityid){
		return database.getIdentityById(identityid);
	}
	
	public List<IdentityInfo> getIdentities(){
		return database.fetchMyIdentities();
	}
	
	public void clearMyIdentity(){
		database.clear();
	}

	public void addIdentities(IdentityInfo[] identities) {
		database.insertItems(identities);
	}
}
