/*
 * parseIn builds the request for a parameter, and parseOut turns response bytes into a result
 * using the given bean.
 */
package com.sina.mgp.framework.network;

import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.RequestURL;

/**
 * 平台与服务器之间的转换: 参数转成请求地址, 返回的数据转成对象
 */
public interface API<P, T> {

	RequestURL parseIn(P p);

	T parseOut(T bean, byte[] data) throws HttpParseException;
}
