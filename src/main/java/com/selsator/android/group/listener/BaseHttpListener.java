package com.selsator.android.group.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsator.android.group.model.BasePage;
import com.selsator.android.group.model.ErrorObject;
import com.sina.mgp.framework.network.other.HttpAsyncListener;

/**
 * Turns raw framework callbacks into ErrorObject failures. errorObj keeps the last failure and is
 * only assigned when a listener is present.
 */
public class BaseHttpListener<T extends BasePage> implements HttpAsyncListener<T> {

	private static final int FASTJSON_PARSEERROR = -11111;

	private HttpListener<T> listener;
	private ErrorObject errorObj;

	public BaseHttpListener(HttpListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(Throwable t, String strMsg) {
		// The failure body is expected to be an ErrorObject in JSON form; a body that cannot be
		// parsed, or parses to nothing, falls back to the raw message.
		try {
			errorObj = JSON.parseObject(strMsg, ErrorObject.class);
		} catch (Throwable e) {
			e.printStackTrace();
			parseErrorListener(strMsg);
			return;
		}
		if (errorObj == null) {
			parseErrorListener(strMsg);
		} else if (listener != null) {
			listener.onFailure(errorObj);
		}
	}

	private void parseErrorListener(String errMsg) {
		if (listener != null) {
			// FASTJSON_PARSEERROR marks failures whose body could not be parsed; the unparsed text
			// is kept as the error.
			errorObj = new ErrorObject();
			errorObj.setError(errMsg);
			errorObj.setError_code(FASTJSON_PARSEERROR);
			listener.onFailure(errorObj);
		}
	}

	@Override
	public void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	@Override
	public void onSuccess(T doc) {
		if (listener != null) {
			// an empty message with error code -1 marks a successful response
			if (doc != null && TextUtils.isEmpty(doc.getMsg()) && doc.getError_code() == -1) {
				listener.onSuccess(doc);
			} else {
				// Any other response becomes a failure; a null doc gets code 11101.
				errorObj = new ErrorObject();
				errorObj.setError(doc != null ? doc.getMsg() : "解析失败");
				errorObj.setError_code(doc != null ? doc.getError_code() : 11101);
				listener.onFailure(errorObj);
			}
		}
	}

	public ErrorObject getErrorObj() {
		return errorObj;
	}

}
