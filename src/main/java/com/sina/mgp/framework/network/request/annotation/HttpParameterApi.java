/*
 * Adapts a BaseHttpParameter to AbstractAPI: the base URL comes from the parameter's getUrl,
 * request fields are filled by HttpAnotionUtil.parse, and turning response bytes into T is left to
 * byteToObject. When needAutoAdd is set, each successful parse advances the parameter's page by
 * one.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.annotation.HttpAnotionUtil;
import com.sina.mgp.framework.network.AbstractAPI;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.RequestURL;

/**
 * 注解版本适用的 api
 * 
 * @param <P>
 *            请求的参数
 * @param <T>
 *            返回的实例类
 */
public abstract class HttpParameterApi<P extends BaseHttpParameter, T> extends
		AbstractAPI<P, T> {
	protected P p;
	protected boolean needAutoAdd=false;

	public HttpParameterApi(P p) {
		this.p = p;
	}
	
	public HttpParameterApi(P p,boolean needAutoAdd) {
		this.needAutoAdd=needAutoAdd;
		this.p = p;
	}

	@Override
	protected String baseURL(BaseHttpParameter p) {
		return p.getUrl();
	}

	@Override
	protected RequestURL parseIn(RequestURL url, BaseHttpParameter parameter) {
		// Reflection errors are printed, and the URL is returned holding whatever fields were
		// added before the failure.
		try {
			// 通过注解的方式解析生成所有的请求参数
				HttpAnotionUtil.parse(url, parameter,needAutoAdd);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return url;
	}

	public abstract T byteToObject(P p, byte[] data) throws HttpParseException;

	@Override
	public T parseOut(T t, byte[] in) throws HttpParseException {
		try {
			// Parses with the p held since construction, not with the t argument; the page moves
			// on only after byteToObject returns, for example from 1 to 2, so a thrown
			// HttpParseException leaves it unchanged.
			T result= byteToObject(p,in);
			if(needAutoAdd)
				p.setPage(p.getPage()+1);
			return result;
		} catch (HttpParseException e) {
			// 连接成功了，但是服务器抛出了异常信息。
			throw e;
		}
	}
}
