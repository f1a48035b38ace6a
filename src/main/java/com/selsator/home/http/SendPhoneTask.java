/*
 * Background task that passes a phone string and a user id to sendPhone on the object from
 * LaijiaoliuApp.getRIHoemDate() and keeps the returned string for getDate. With RIHoemDate's
 * sendPhone, that result is the same phone string that was passed in.
 */
package com.selsator.home.http;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;

/***
 * 处理绑定手机号码的异步任务
 * 
 */
public class SendPhoneTask extends LaijiaoliuTask<Context> {
 
	/****返回的数据****/
	private String dataModels;
	/****接收传递过来手机号码****/
	private String data;
	/****服务器获取到的用户ID******/
	private int userId;
	
	public SendPhoneTask(Context context,String data,int userId) {
		super(context);
		this.data=data;
		this.userId=userId;
	}
	@Override
	protected void onExecute() throws FoxflyException {
		dataModels = LaijiaoliuApp.getRIHoemDate().sendPhone(data, userId);
	}
 
	public String getDate() {
		return dataModels;
	}
 
}
