/*
 * Serializable holder for one city record, with its id, name and delete flag all kept as strings.
 */
package com.selsator.memberarea;

import java.io.Serializable;

public class CityBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;     
	public String name; 
	public String isDelete; 
	@Override
	public String toString() {
		return "CtiyBean [id=" + id + ", name=" + name + ", isDelete="
				+ isDelete + "]";
	}
}
