/*
 * Serializable record of one goods comment, tying its text to the goods, user and identity ids.
 */
package com.selsator.mark;

import java.io.Serializable;

public class MarkCommentBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int id; ///主键ID",
	public int goodsId; ///商品ID",
	public int userId; ///用户ID",
	public long identityId; ///对应标识id",
	public String content; ///评论内容",

}
