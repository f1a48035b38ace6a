/*
 * Turns a raw HTTP response body into an object of a caller-given class with fastjson, for the
 * network framework's parameter API. The target class is fixed in the constructor and used on
 * every parse.
 */
package com.selsator.android.group.plugin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;

public class FastJsonPlugin<P extends BaseHttpParameter, T> extends HttpParameterApi<BaseHttpParameter, T> {
    /**
     * Target class for fastjson; set once by either constructor.
     */
    private Class<T> claszz;

    public FastJsonPlugin(BaseHttpParameter param, boolean isInValid, Class<T> claszz) {
        super(param, isInValid);
        this.claszz = claszz;
    }

    public FastJsonPlugin(BaseHttpParameter param, Class<T> claszz) {
        super(param);
        this.claszz = claszz;
    }

    @SuppressWarnings("unchecked")
	@Override
    public T byteToObject(BaseHttpParameter param, byte[] retValue) throws HttpParseException {
        T t = null;
        try {
        	// The UTF-8 text is built only for the debug log; parsing reads the original bytes.
        	String str = new String(retValue, "UTF-8");
        	Log.d("test", str);
        	t = (T) JSON.parseObject(retValue, claszz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

}
