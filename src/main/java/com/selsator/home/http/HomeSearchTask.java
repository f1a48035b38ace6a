/*
 * Runs a search for a keyword and page: onExecute stores the string returned by
 * LaijiaoliuApp.getRIHoemDate().search, and getDate returns it, which stays null until onExecute
 * has run.
 */
package com.selsator.home.http;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;

public class HomeSearchTask extends LaijiaoliuTask<Context> {
	/**
	 * 搜索关键词
	 */
	private String tag;
	/**
	 * 第几页
	 */
	private int page;



	/**
	 * 返回的数据
	 */
	private String dataModels;


	public HomeSearchTask(Context data, String tag,int page) {
		super(data);
		this.tag = tag;
		this.page = page;
	}


	@Override
	protected void onExecute() throws FoxflyException {
		dataModels =LaijiaoliuApp.getRIHoemDate().search(tag, page);
		
	}

	public String getDate(){
		return dataModels;
	}

}
