/*
 * Base class for server API calls built on the framework's Request type. A subclass calls request,
 * request2 or requestWithUser, which store the URL and HTTP method in the WeiboParameters, add the
 * stored access token and app key, and execute a DefaultApi through a WeiboHttpListenerImpl.
 * DefaultApi places the parameters by method, signs POST requests with Signature.getVerify, and
 * decodes replies as UTF-8. The listener checks the JSON reply and forwards it to the caller's
 * WeiboListener. The simple name BaseApi is a decryption key in Signature.getVerify, and
 * construction requires Session.initSession to have run first.
 */
package com.sina.mgp.sdk.api;

import android.content.ContentValues;
import android.content.Context;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.network.API;
import com.sina.mgp.framework.network.AbstractAPI;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncProgressListener;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.network.request.Request;
import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.network.utils.HttpFactory;
import com.sina.mgp.framework.utils.Log;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.Signature;
import com.sina.mgp.sdk.api.callback.WeiboCancelListener;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.api.callback.WeiboProgressListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API base object of server
 */
public abstract class BaseApi extends Request<WeiboParameters, String> {

    protected AccountParameter oAuth2accessToken;
    protected String accessToken;
    protected Context context;

    static final public int GROUP_TOTAL = 0;
    static final public int GROUP_DEFAULT = 1;
    /**
     * mgpUrl is built from this field's initial value during field initialization, so changing
     * baseUrlSng in a subclass constructor leaves mgpUrl unchanged.
     */
    protected String baseUrlSng = "https://m.game.weibo.cn/api/";
    protected String baseUrlWeibo = "";

    protected String mgpUrl = baseUrlSng + "mgp";
    private static final int timeout = 30000;

    public static String apiLock = "apiLock";

    public BaseApi() {
        if (Session.getInstance() == null) {
            throw new RuntimeException("plase write \" Session.init(Context context) \"");
        }
        // Loads account parameters once per instance. When none are stored, accessToken stays
        // null, and request adds neither the token nor an app key.
        oAuth2accessToken = AccountManager.getInstance().loadAccountParameter(Session.getInstance().getContext());
        if (oAuth2accessToken != null) accessToken = oAuth2accessToken.getAccessToken();
        context = Session.getInstance().getContext();


        // The switch runs on every construction and reads the shared static value, so Signature
        // sees a value that depends on how many instances exist. The initial 7-character value
        // becomes a 22-character string on the first construction. That becomes a 23-character
        // string on the second, which no case matches, so the value stays fixed from then on.
        switch (apiLock.length()){
            case 5:
                apiLock = "IvWast35PRqOoYrL3HOmg";

                break;
            case 7:
                apiLock = "ksf8cDD3B/32ZCBA5MkrPA";

                break;
            case 21:
                apiLock = "ksf6cDD3B/32ZcBA5MkrPA";
                break;
            case 22:
                apiLock = "9uRtsJ/4N9oZALRC5eeS7Q=";
                break;
        }

    }

    @Override
    public API<WeiboParameters, String> createAPI() {
        return null;
    }


    public API<WeiboParameters, String> createAPI(WeiboParameters weiboParameters) {
        return new DefaultApi(weiboParameters);
    }

    @Override
    protected AbstractHttpClient createHttpClient() {
        return HttpFactory.createHttpClient(createHead(), 3, timeout, null);
    }

    /**
     * Returns an empty map when SystemDevice.getInstance() is null, and requests then go out
     * without these headers.
     */
    private Map<String, String> createHead() {
        Map<String, String> head = new HashMap<String, String>();
        if (SystemDevice.getInstance() != null) {
            head.put("sdk_version", SystemDevice.getInstance().SDK_VERSION);
            head.put("sdk_platform", SystemDevice.getInstance().SDK_PLATFORM);
            head.put("sng_sdk_version", "1.1.2");
            head.put("ua", SystemDevice.getInstance().UA);
        }
        return head;
    }

    /**
     * Changes the given params in place: it adds the base URL, the method, access_token, and
     * appkey unless the caller set one. DefaultApi.parseIn compares the method without regard to
     * case against POST, GET or UPLOAD.
     */
    protected void request(String url, WeiboParameters params, String httpMethod, WeiboListener listener) {
        params.setBaseUrl(url);
        params.setMethod(httpMethod);
        if (accessToken != null) {
            params.add("access_token", accessToken);
        }
        if (!params.contailKey("appkey") && oAuth2accessToken != null) {
            params.add("appkey", oAuth2accessToken.getAppKey());
        }
        excute(createAPI(params), new WeiboHttpListenerImpl(listener));
    }

    protected void request2(String url, WeiboParameters params, String httpMethod, WeiboListener listener) {
        params.setBaseUrl(url);
        params.setMethod(httpMethod);
        if (accessToken != null) {
            params.add("access_token", accessToken);
        }
        if (!params.contailKey("appkey") && oAuth2accessToken != null) {
            params.add("appkey", oAuth2accessToken.getAppKey());
        }
        excute(createAPI(params), new WeiboHttpListenerImpl(listener));
    }

    /**
     * Adds uid from the stored account unless the caller supplied one. It needs loaded account
     * parameters, because it reads oAuth2accessToken without a null check.
     */
    protected void requestWithUser(String url, WeiboParameters params, String httpMethod, WeiboListener listener) {
        if (!params.contailKey("uid")) {
            params.add("uid", oAuth2accessToken.getUserId());
        }
        request(url, params, httpMethod, listener);
    }

    //concrete API
    public static class DefaultApi extends AbstractAPI<WeiboParameters, String> {

        private WeiboParameters parameters;

        public DefaultApi(WeiboParameters parameters) {
            this.parameters = parameters;
        }

        @Override
        public String parseOut(String s, byte[] retValue) throws HttpParseException {
            String result = null;
            try {
                result = new String(retValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected String baseURL(WeiboParameters parameter) {
            return parameters.getBaseUrl();
        }

        @Override
        protected RequestURL parseIn(RequestURL baseURL, WeiboParameters parameter) {
            //add the sign verify
            if (parameters.getMethod().equalsIgnoreCase("POST")) {
                ContentValues cv = new ContentValues();
                int i = 0;
                for (i = 0; i < parameters.size(); i++) {
                    cv.put(parameters.getKey(i), parameters.getValue(i));
                    baseURL.putPostParams(parameters.getKey(i), parameters.getValue(i));
                }
                // The signature covers only parameters present at this point; anything added later
                // goes unsigned.
                String sign = Signature.getVerify(cv);
                parameters.add("signature", sign);

                for (i = 0; i < parameters.size(); i++) {
                    baseURL.putPostParams(parameters.getKey(i), parameters.getValue(i));
                }

                if (parameters.getBinaryParameter() != null) {
                    for (Map.Entry<String, String> item : parameters.getBinaryParameter().entrySet()) {
                        baseURL.putUploadParams(item.getKey(), item.getValue());
                    }
                }
            } else if (parameters.getMethod().equalsIgnoreCase("GET")) {
                for (int i = 0; i < parameters.size(); i++) {
                    baseURL.putGetParams(parameters.getKey(i), parameters.getValue(i));
                }
            } else if (parameters.getMethod().equalsIgnoreCase("UPLOAD")) {
                for (int i = 0; i < parameters.size(); i++) {
                    baseURL.putPostParams(parameters.getKey(i), parameters.getValue(i));
                }
                for (Map.Entry<String, String> item : parameters.getBinaryParameter().entrySet()) {
                    baseURL.putUploadParams(item.getKey(), item.getValue());
                }
            }
            return baseURL;
        }
    }    // class DefaultAPI

    public static class WeiboHttpListenerImpl implements HttpAsyncProgressListener<String> {

        /**
         * Name of the JSON field whose presence marks a reply as an error.
         */
        private String errorMsg = "error";

        private WeiboListener listener;

        public WeiboHttpListenerImpl() {
        }

        public WeiboHttpListenerImpl(WeiboListener listener) {
            this.listener = listener;
        }

        public WeiboHttpListenerImpl(String errorMsg, WeiboListener listener) {
            this.errorMsg = errorMsg;
            this.listener = listener;
        }


        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onSuccess(String response) {
            // The reply counts as an error when the JSON object holds a non-null errorMsg field.
            // For example, {"error":"x"} goes to onError, while {"data":1} or {"error":null} goes
            // to onComplete. Text that is not a JSON object reports the HttpError.error_12 message
            // instead.
            try {
                JSONObject jo = new JSONObject(response);
                if (!jo.isNull(errorMsg)) {
                    if (listener != null) {
                        listener.onError(response);
                    }
                } else {
                    if (listener != null) {
                        listener.onComplete(response);
                    }
                }
            } catch (JSONException e) {
                Log.d("data error:"+response);
                if (listener != null) {
                    listener.onError(HttpError.errorDict.get(HttpError.error_12));
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String strMsg) {
            // Every path passes strMsg to onError; the parse only decides whether a stack trace is
            // printed.
            try {
                JSONObject jo = new JSONObject(strMsg);
                if (!jo.isNull(errorMsg)) {
                    if (listener != null) {
                        listener.onError(strMsg);
                    }
                } else if (listener != null) {
                    listener.onError(strMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(strMsg);
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancellation and progress reach the listener only when it implements
            // WeiboCancelListener or WeiboProgressListener. instanceof is false for null, so a
            // null listener gets no callback either.
            if (listener instanceof WeiboCancelListener) {
                if (listener != null)
                    ((WeiboCancelListener) listener).cancel();
            }
        }


        @Override
        public void onLoading(File file, long totalSize, long downloadSize) {
            if (listener instanceof WeiboProgressListener) {
                if (listener != null) {
                    ((WeiboProgressListener) listener).progress(file, totalSize, downloadSize);
                }
            }
        }
    }
}
