package com.selsator.home.http;

import com.selsator.error.FoxflyException;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/***
 * 抽象接口（处理所有数据接口）
 * 
 */
public interface IHomeDate {
 
	/****请求服务器数据****/
	public String getdate(String url, int page, int id) throws FoxflyException;
    
	/****请求服务器数据****/
	public String getdate(String url, int page) throws FoxflyException;
	
	/***分享数据****/
	public String getdate(String url,String gameingId) throws FoxflyException;
	
	/*****报名接口****/
	public String sign_up(String url,List<BasicNameValuePair> params) throws FoxflyException;
	
	/*****搜索接口****/
	public String search(String url,int id) throws FoxflyException;
	
	/****绑定手机号码之后的跳转*****/
	public String sendPhone(String data, int userId)
			throws FoxflyException;
}
