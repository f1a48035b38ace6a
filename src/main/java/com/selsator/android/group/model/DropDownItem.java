/*
 * Holds the id, title and selected flag of one drop-down entry, and can be serialized.
 */
package com.selsator.android.group.model;

import java.io.Serializable;

public class DropDownItem implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps objects written earlier readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = -7801979873762906470L;
	public int id;
	public String title;
	public boolean selected;
	@Override
	public String toString() {
		return "DropDownItem [id=" + id + ", title=" + title + ", selected="
				+ selected + "]";
	}
	

}
