/*
 * Serializable holder for one goods attribute: an id plus a name and value pair.
 */
package com.selsator.mark;

import java.io.Serializable;

public class GoodSattrBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int id; ///主键ID",
	public String attrName; ///属性名称",
	public String attrValue; ///属性值",

}
