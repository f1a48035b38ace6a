/*
 * Response bean for one circle whose identity is its id alone. Two copies with different names,
 * logos or member counts still compare equal and share a hash.
 */
package com.selsator.android.group.model;

/**
 * A group (circle): the answer of circle/info, circle/update and circle/create. Two instances
 * are equal when their ids are.
 */
public class GroupInfo extends BasePage {

	private static final long serialVersionUID = 1L;

	private long id;
	private String natural_name;
	private String logo;
	private int now_users;
	private String update_time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNatural_name() {
		return natural_name;
	}

	public void setNatural_name(String natural_name) {
		this.natural_name = natural_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getNow_users() {
		return now_users;
	}

	public void setNow_users(int now_users) {
		this.now_users = now_users;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id the same way Long.hashCode does: the high 32 bits are XORed into the
		// low 32. For example, id 5 hashes to 5.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// GroupInfo and equals stays symmetric.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return id == ((GroupInfo) obj).id;
	}
}
