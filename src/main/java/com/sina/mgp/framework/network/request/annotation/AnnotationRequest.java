/*
 * Specialises Request for parameters derived from BaseHttpParameter. The String constructor builds
 * the parameter by reflection, createAPI delegates to the subclass's createParser, and
 * createHttpClient supplies device headers plus the fixed values 3 and timeout to HttpFactory. The
 * HttpListener overload of excute wraps the listener, turning null results and JSON error bodies
 * into ErrorObject failures.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.network.API;
import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.Request;
import com.sina.mgp.framework.network.utils.HttpFactory;
import com.sina.mgp.framework.utils.SystemDevice;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONObject;

public abstract class AnnotationRequest<P extends BaseHttpParameter, T> extends
		Request<P, T> {

	private static final int timeout = 30 * 1000;

	public AnnotationRequest() {
	}

	/**
	 * 根据反射，在构造函数中调用构造函数
	 */
	public AnnotationRequest(String url) {
		this();
		try {
			// Reads P from this class's direct generic superclass, so this works only when the
			// concrete subclass extends AnnotationRequest with a concrete type argument and P has
			// a public String constructor; on any failure the trace is printed and parameter stays
			// null.
			Type genType = getClass().getGenericSuperclass();
			Class<P> clazz = (Class<P>) ((ParameterizedType) genType)
					.getActualTypeArguments()[0];
			Constructor<P> constructor = clazz.getConstructor(String.class);
			parameter = constructor.newInstance(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public API<P, T> createAPI() {
		return createParser((P) parameter);

	}

	/**
	 * 解析格式
	 * @param p
	 * @return
	 */
	public abstract HttpParameterApi<P, T> createParser(P p);

	@Override
	protected AbstractHttpClient createHttpClient() {
		return HttpFactory
				.createHttpClient(createHead(),
						3,
						timeout, null);
	}

	private  Map<String, String> createHead() {
		Map<String, String> header = new HashMap<String, String>();
		// Headers are added only when SystemDevice has an instance; otherwise an empty map is sent
		// to HttpFactory.
		if(SystemDevice.getInstance()!=null){
			header.put("sdk_version", SystemDevice.getInstance().SDK_VERSION);
			header.put("sdk_platform",
					SystemDevice.getInstance().SDK_PLATFORM);
			header.put("sng_sdk_version",
					Constans.sng_sdk_version);

			header.put("ua", SystemDevice.getInstance().UA);
		}
		return header;
	}

	public void excute(final HttpListener<T> listener) {
		super.excute(new HttpAsyncListener<T>() {

			@Override
			public void onStart() {
				if (listener != null)
					listener.onStart();
			}

			@Override
			public void onSuccess(T t) {
				if (listener != null){
					// A null parse result is reported as a failure with code 60008 and a fixed
					// message, so the listener never gets null in onSuccess.
					if(t!=null)
						listener.onSuccess(t);
					else{
						ErrorObject e=new ErrorObject();
						e.setError("服务器返回数据出现异常,请稍后再试");
						e.setError_code(60008);
						listener.onFailure(e);
					}
					
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (listener != null) {
					ErrorObject e=new ErrorObject();
					// Expects a body such as {"error":"...","error_code":21327}; optString and
					// optInt give "" and 0 for missing keys, and when strMsg isn't parseable JSON
					// the raw message is used with code 60008.
					try {
						JSONObject j=new JSONObject(strMsg);
						e.setError(j.optString("error"));
						e.setError_code(j.optInt("error_code"));
					} catch (Throwable e1) {
						t.printStackTrace();
						e.setError(strMsg);
						e.setError_code(60008);
					}
					listener.onFailure(e);
				}
			}
		});
	}
}
