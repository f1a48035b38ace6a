/*
 * Implements ServiceProvider by turning each call into one HTTP request to an API path under the
 * configured domain. Most methods build either a list of name-value pairs or a multipart entity
 * and pass it, together with a Jackson TypeReference for the expected reply type, to
 * ServiceUtil.httpGet or ServiceUtil.httpPost on the shared JacksonPlainHttpManager. uploadAudio
 * and uploadPhonebook instead build an HttpPost themselves, add the auth cookie and other headers,
 * run it on a new DefaultHttpClient from getThreadSafeHttpClient, parse the reply with ParserUtil,
 * and shut that client down in a finally block. The static helpers getUserAgent,
 * getScreenResolution and getVersion build the User-Agent from the device model, SDK level, app
 * version code and screen size. Every request reads the domain field when it is made, so setDomain
 * redirects all later calls.
 */
package com.selsator.android.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.DES;
import com.selsator.android.util.Md5Encode;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.UrlUtil;
import com.selsator.android.util.Utils;
import com.selsator.error.FoxflyException;
import com.selsator.error.PlainException;
import com.selsator.http.AdvancedInputStreamKnownSizeBody;
import com.selsator.http.InputStreamKnownSizeBody;
import com.selsator.http.JacksonPlainHttpManager;
import com.selsator.type.CircleInfo;
import com.selsator.type.CircleParticipatedPageInfo;
import com.selsator.type.FoxflyCredential;
import com.selsator.type.IdentityInfo;
import com.selsator.type.InfoResult;
import com.selsator.type.LenovoInfo;
import com.selsator.type.MatchRequest;
import com.selsator.type.MemberUserInfo;
import com.selsator.type.MessageInfo;
import com.selsator.type.NearbyConversationInfo;
import com.selsator.type.ResponseInfo;
import com.selsator.type.RoosherInfo;
import com.selsator.type.UploadAudioResultInfo;
import com.selsator.type.UploadResultInfo;
import com.selsator.type.UserDetailInfo;
import com.selsator.type.VersionInfo;
import com.sina.mgp.framework.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * Keeps no per-request state beyond the manager and the domain. Every URL is built at call time as
 * UrlUtil.getApiUrl(domain, path), so no URL is cached.
 */
public class LaijlServiceProvider implements ServiceProvider {
    /**
     * Filled by getUserAgent, in order, with the device model, the SDK string, the integer version
     * code and the resolution string, for example "Android/ModelX/23/42/1080x1920".
     */
    private static final String USER_AGENT_FORMAT = "Android/%s/%s/%d/%s";

    /**
     * Carries every request that goes through ServiceUtil. The two methods that build their own
     * DefaultHttpClient do not use it.
     */
    private JacksonPlainHttpManager httpManager;
    /**
     * Base host passed to UrlUtil.getApiUrl for every endpoint. It is read on each call rather
     * than copied, so a setDomain call affects every request made after it.
     */
    private String domain;

    /**
     * Stores both references as given, with no null checks. A null domain only shows up when the
     * first URL is built.
     */
    public LaijlServiceProvider(JacksonPlainHttpManager httpManager, String domain)
    {
        this.httpManager = httpManager;
        this.domain = domain;
    }

    public String getDomain()
    {
        return domain;
    }

    /**
     * Not synchronized. Requests already running keep the URL they built before the change.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Registers an account with a multipart POST to "register". The resource and nickname parts
     * are encoded as UTF-8. The mobile, password and verifyCode parts use StringBody's default
     * charset, so they are expected to be plain ASCII such as digits.
     */
    public RoosherInfo signUp(String account,
                              String password,
                              String name,
                              String invitecode,
                              String verifyCode)
            throws FoxflyException {

        MultipartEntity multiEntity = null;
        try {
            // A NullPointerException thrown while creating the entity is turned into a
            // PlainException, so callers only ever see the checked FoxflyException family.
            multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        } catch (NullPointerException e) {
            throw new PlainException("上传失败");
        }
        try {
            StringBody resourceBody = new StringBody("android", Charset.forName("UTF-8"));
            multiEntity.addPart("resource", resourceBody);

            StringBody phoneBody = new StringBody(account);
            multiEntity.addPart("mobile", phoneBody);

            StringBody pswBody = new StringBody(password);
            multiEntity.addPart("password", pswBody);

            StringBody nicknameBody = new StringBody(name, Charset.forName("UTF-8"));
            multiEntity.addPart("nickname", nicknameBody);

            StringBody verifyCodeBody = new StringBody(verifyCode);
            multiEntity.addPart("verifyCode", verifyCodeBody);


            // The inviteCode part is sent only when invitecode is neither null nor empty. The
            // server therefore cannot tell a missing code from an empty one.
            if (!TextUtils.isEmpty(invitecode)) {
                StringBody inviteCodeBody = new StringBody(invitecode);
                multiEntity.addPart("inviteCode", inviteCodeBody);
            }

        } catch (Exception e) {
        }

        // The entity is posted even if the part-building block above failed partway, because that
        // block's catch does not rethrow.
        String urlString = UrlUtil.getApiUrl(this.domain, "register");
        return ServiceUtil.httpPost(httpManager, urlString, multiEntity,
                new TypeReference<RoosherInfo>() {
                });
    }

    /**
     * Registers through a third-party login. It posts the same "register" endpoint as signUp, but
     * with dotted thirdPart.* field names, a companyWeb field taken from companyname, and mobile
     * taken from name_phone. No verify code is sent.
     */
    public RoosherInfo signUp_01(String name, int sex, String resource, String type,
                                 String type_accessToken, String openid, String password, String companyname, String name_phone)
            throws FoxflyException {
        MultipartEntity multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        try {
            StringBody phoneBody = new StringBody(companyname);
            multiEntity.addPart("companyWeb", phoneBody);

            StringBody codeBody = new StringBody(name_phone);
            multiEntity.addPart("mobile", codeBody);

            StringBody nicknameBody = new StringBody(name, Charset.forName("UTF-8"));
            multiEntity.addPart("nickname", nicknameBody);


            StringBody sexBody = new StringBody(String.valueOf(sex));
            multiEntity.addPart("sex", sexBody);

            StringBody resourceBody = new StringBody(resource, Charset.forName("UTF-8"));
            multiEntity.addPart("resource", resourceBody);

            // type is already a String, so String.valueOf resolves to the Object overload and a
            // null type is sent as the literal text "null".
            StringBody typeBody = new StringBody(String.valueOf(type));
            multiEntity.addPart("thirdPart.type", typeBody);

            StringBody accessTokenBody = new StringBody(type_accessToken);
            multiEntity.addPart("thirdPart.accessToken", accessTokenBody);

            StringBody openidBody = new StringBody(openid);
            multiEntity.addPart("thirdPart.openid", openidBody);

            StringBody pswBody = new StringBody(password);
            multiEntity.addPart("password", pswBody);

        } catch (Exception e) {
        }


        // This is the same endpoint as the account-based signUp. The server can only tell the two
        // apart by which fields are present.
        String urlString = UrlUtil.getApiUrl(this.domain, "register");
        return ServiceUtil.httpPost(httpManager, urlString, multiEntity,
                new TypeReference<RoosherInfo>() {
                });
    }

    /**
     * Sends only the fields that are set. An empty nickname or aboutme is skipped, sex equal to -1
     * means unchanged, and cityCode of 0 or less is skipped. For example, ("", -1, 0, "hi") posts
     * only aboutme=hi to user/baseinfo/update.
     */
    public RoosherInfo UserBaseInfoUpdate(String nickName, int sex, int cityCode, String aboutme) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(nickName)) {
            params.add(new BasicNameValuePair("nickname", nickName));
        }
        if (!TextUtils.isEmpty(aboutme)) {
            params.add(new BasicNameValuePair("aboutme", aboutme));
        }
        if (sex != -1) {
            params.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        }
        if (cityCode > 0) {
            params.add(new BasicNameValuePair("cityCode", String.valueOf(cityCode)));
        }
        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "user/baseinfo/update"),
                (List) params,
                new TypeReference<RoosherInfo>() {
                });
    }

    /**
     * Overload for the same endpoint that sends mingpianPic instead of aboutme. Because the
     * argument order differs, the compiler picks (String, int, String, int) here and (String, int,
     * int, String) for the other one. The skip rules are the same: empty strings, sex -1 and
     * cityCode of 0 or less are left out.
     */
    public RoosherInfo UserBaseInfoUpdate(String nickName, int sex, String mingpianPic, int cityCode) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (!TextUtils.isEmpty(nickName)) {
            params.add(new BasicNameValuePair("nickname", nickName));
        }
        if (sex != -1) {
            params.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        }
        if (!TextUtils.isEmpty(mingpianPic)) {
            params.add(new BasicNameValuePair("mingpianPic", mingpianPic));
        }
        if (cityCode > 0) {
            params.add(new BasicNameValuePair("cityCode", String.valueOf(cityCode)));
        }
        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "user/baseinfo/update"),
                (List) params,
                new TypeReference<RoosherInfo>() {
                });
    }

    /**
     * Both fields are always added, even when null or empty, so the server receives every value it
     * is given, including blanks.
     */
    public ResponseInfo UserContactUpdate(String mobile, String email) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("email", email));
        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "user/contact/update"),
                (List) params,
                new TypeReference<ResponseInfo>() {
                });
    }

    /**
     * Posts to the same identity/update endpoint as updateUserHeadImage, but always sends aboutme,
     * even when it is empty.
     */
    public ResponseInfo updateUserInfo(int identityId, String aboutme) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("identityId", String.valueOf(identityId)));
        params.add(new BasicNameValuePair("aboutme", aboutme));
        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "identity/update"),
                (List) params,
                new TypeReference<ResponseInfo>() {
                });
    }

    /**
     * The logo is sent as myLogo and aboutme is skipped when empty. Each image repeats the key
     * "images", so ["a","b"] posts images=a and images=b. A null or empty list adds no images
     * parameter at all.
     */
    public ResponseInfo updateUserHeadImage(int identityId, String headImage, String aboutme, List<String> images)
            throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("identityId", String.valueOf(identityId)));
        if (!TextUtils.isEmpty(headImage)) {
            params.add(new BasicNameValuePair("myLogo", headImage));
        }
        if (!TextUtils.isEmpty(aboutme)) {
            params.add(new BasicNameValuePair("aboutme", aboutme));
        }
        if (images != null) {
            for (String image : images) {
                params.add(new BasicNameValuePair("images", image));
            }
        }
        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "identity/update"),
                (List) params,
                new TypeReference<ResponseInfo>() {
                });
    }

    /**
     * A GET to search/complete that always sends the keyword and entity_type_id, and returns a
     * list of suggestion entries.
     */
    @Override
    public List<LenovoInfo> getInfos(String keyword, int entityId) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("entity_type_id", String.valueOf(entityId)));

        return ServiceUtil.httpGet(
                httpManager,
                UrlUtil.getApiUrl(domain, "search/complete"),
                (List) params,
                new TypeReference<List<LenovoInfo>>() {
                });
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and posts it as the "image" part named
     * msg_image.jpg. If bmp is null, an empty multipart entity is still posted to upload/image.
     */
    @Override
    public UploadResultInfo uploadImage(Bitmap bmp) throws FoxflyException {
        MultipartEntity multiEntity = null;
        try {
            multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        } catch (NullPointerException e) {
            throw new PlainException("上传失败");
        }
        if (bmp != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // The size is taken from the stream before its bytes are copied out. Both equal the
            // encoded length, which InputStreamKnownSizeBody reports as the part length.
            long itemSizeInBytes =
                    os.size();
            byte[] bytes = os.toByteArray();
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);

            InputStreamKnownSizeBody imgBody =
                    new InputStreamKnownSizeBody(is,
                            itemSizeInBytes, "image/jpg",
                            "msg_image.jpg");
            multiEntity.addPart("image", imgBody);

        }


        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(this.domain, "upload/image"), multiEntity,
                new TypeReference<UploadResultInfo>() {
                });
    }

    /**
     * Builds and runs its own request instead of going through ServiceUtil. It posts the parts
     * length (audioLength as text), targetIds (toId) and audio (the file) to upload/audio, with
     * the stored auth token sent as a cookie.
     */
    @Override
    public UploadAudioResultInfo uploadAudio(File file, long audioLength, String toId) throws FoxflyException {
        HttpPost request = new HttpPost(UrlUtil.getApiUrl(this.domain, "upload/audio"));
        Utils.disableConnectionReuseIfNecessary();
        request.addHeader("Accept-Encoding", "gzip");
        request.addHeader("User-Agent", getUserAgent());
        request.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
        request.addHeader("status-code", "enabled");

        org.apache.http.entity.mime.MultipartEntity multiEntity = new org.apache.http.entity.mime.MultipartEntity();
        UploadAudioResultInfo userInfo = null;
        // A new client with its own pool is created for each upload. The finally block shuts its
        // connection manager down, so no connection survives the call.
        DefaultHttpClient client = getThreadSafeHttpClient();
        try {

            org.apache.http.entity.mime.content.StringBody sb = new org.apache.http.entity.mime.content.StringBody(String.valueOf(audioLength));
            multiEntity.addPart("length", sb);

            org.apache.http.entity.mime.content.StringBody tid = new org.apache.http.entity.mime.content.StringBody(toId);
            multiEntity.addPart("targetIds", tid);

            FileBody bin = new FileBody(file);
            multiEntity.addPart("audio", bin);

            request.setEntity(multiEntity);
            // Because this HttpPost carries an entity, the retry handler re-sends it only after a
            // NoHttpResponseException, and only while the failed attempt count is below 5.
            HttpResponse response = client.execute(request);
            userInfo = (UploadAudioResultInfo) ParserUtil.extractValue(response, new TypeReference<UploadAudioResultInfo>() {
            });

        } catch (Exception e) {
            Log.e("test1" + e.getMessage(), "" + e);
            // A FoxflyException, for example one raised by ParserUtil.extractValue for a server
            // error, is passed on unchanged. Any other failure, including an I/O error, becomes a
            // PlainException.
            if (e instanceof FoxflyException) {
                throw (FoxflyException) e;
            }
            throw new PlainException("上传失败");
        } finally {
            client.getConnectionManager().shutdown();
        }
        return userInfo;
    }

    /**
     * Creates a separate client on each call, backed by a PoolingClientConnectionManager. Only the
     * "http" scheme on port 80 is registered, so the client can only open plain HTTP connections.
     */
    private DefaultHttpClient getThreadSafeHttpClient() {
        HttpParams params = new BasicHttpParams();
        // Setting http.useragent here gives every request from this client the app's User-Agent,
        // even when the caller adds no User-Agent header.
        params.setParameter("http.useragent", getUserAgent());
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory
                .getSocketFactory()));

        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemeRegistry);

        DefaultHttpClient mClient = new DefaultHttpClient(manager, params);

        // Retries up to 5 times on no response, never after an SSL handshake failure,
        // and otherwise only for requests without a body.
        HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {

            @Override
            public boolean retryRequest(IOException exception,
                                        int executionCount, HttpContext context) {
                // executionCount is the number of failed attempts so far and starts at 1. Once it
                // reaches 5, no further attempt is made.
                if (executionCount >= 5) {
                    return false;
                }
                if (exception instanceof NoHttpResponseException) {
                    return true;
                } else if (exception instanceof SSLHandshakeException) {
                    return false;
                }
                // "http.request" is the context key under which HttpClient stores the request
                // currently being executed.
                HttpRequest request = (HttpRequest) context.getAttribute("http.request");

                // A request that encloses an entity, such as a POST with a body, counts as not
                // safe to repeat. Both HttpPost callers therefore retry only on the no-response
                // case above.
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);

                return idempotent;
            }
        };
        mClient.setHttpRequestRetryHandler(myRetryHandler);
        return mClient;
    }

    /**
     * Produces, for example, "Android/ModelX/23/42/1080x1920". It reads application state on every
     * call, so it depends on LaijiaoliuApp.getInstance() being available.
     */
    public static final String getUserAgent() {
        return String.format(
                USER_AGENT_FORMAT,
                Build.MODEL,
                Build.VERSION.SDK,
                getVersion(),
                getScreenResolution());
    }

    /**
     * Returns the default display's width and height in pixels as "WxH", for example "1080x1920".
     * It returns an empty string when the window service or its default display is missing.
     */
    public static final String getScreenResolution() {
        String res = "";

        WindowManager wm = (WindowManager) LaijiaoliuApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            res = String.format(
                    "%dx%d",
                    wm.getDefaultDisplay().getWidth(),
                    wm.getDefaultDisplay().getHeight());
        }
        return res;
    }

    /**
     * Reads versionCode from this app's own PackageInfo. If the package cannot be found it returns
     * 0, so the User-Agent then shows 0 in the version slot.
     */
    public static final int getVersion() {
        int result = 0;
        try {
            result =
                    LaijiaoliuApp
                            .getInstance()
                            .getPackageManager()
                            .getPackageInfo(LaijiaoliuApp.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    /**
     * A conversationId of 0 leaves out conversation_id, and a sort of 0 leaves out message_id, the
     * anchor for paging. userId, count and forward are always sent, and desc is always false. For
     * example, (0, 7, 0, 20, true) sends userId=7, count=20, forward=true and desc=false.
     */
    @Override
    public List<MessageInfo> getMessages(int conversationId, int from, int sort, int limmit, boolean desc)
            throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        if (conversationId != 0) {
            params.add(new BasicNameValuePair("conversation_id", String.valueOf(conversationId)));
        }
        params.add(new BasicNameValuePair("userId", String.valueOf(from)));

        if (sort != 0) {
            params.add(new BasicNameValuePair("message_id", String.valueOf(sort)));
        }

        params.add(new BasicNameValuePair("count", String.valueOf(limmit)));
        params.add(new BasicNameValuePair("forward", String.valueOf(desc)));
        params.add(new BasicNameValuePair("desc", String.valueOf(false)));

        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "message/history"), (List) params,
                new TypeReference<List<MessageInfo>>() {
                });
    }

    /**
     * Passes null as the parameter list because the "me" endpoint takes no query fields.
     */
    @Override
    public RoosherInfo getMyInfo() throws FoxflyException {
        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "me"), null, new TypeReference<RoosherInfo>() {
        });
    }

    /**
     * Sends key as the "id" field to identity/my. getMyIdentity calls the same path with no
     * fields.
     */
    @Override
    public List<IdentityInfo> getUserIdentity(String key) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", key));
        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "identity/my"), (List) params,
                new TypeReference<List<IdentityInfo>>() {
                });
    }

    /**
     * Sends an empty parameter list to the same endpoint as getUserIdentity. Without an id, the
     * reply covers the current user's own identities.
     */
    @Override
    public List<IdentityInfo> getMyIdentity() throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        List<IdentityInfo> infos = (List<IdentityInfo>) ServiceUtil.httpGet(httpManager,
                UrlUtil.getApiUrl(domain, "identity/my"), (List) params,
                new TypeReference<List<IdentityInfo>>() {
                });

        return infos;
    }

    /**
     * Always asks for paged results with a fixed page size of 10. index is sent unchanged as
     * page_index.
     */
    @Override
    public NearbyConversationInfo getNearbyConversationInfo(int index) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("paged", String.valueOf(true)));
        params.add(new BasicNameValuePair("page_index", String.valueOf(index)));
        params.add(new BasicNameValuePair("page_count", "10"));

        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "message/conversations"),
                (List) params,
                new TypeReference<NearbyConversationInfo>() {
                });
    }

    /**
     * Posts the credential's account and password together with the fixed fields resource=android
     * and show_profile=y to security_login, and maps the reply to the user's profile type.
     */
    @Override
    public RoosherInfo login(FoxflyCredential credential) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("username", credential.getAccount()));
        params.add(new BasicNameValuePair("password", credential.getPassword()));
        params.add(new BasicNameValuePair("resource", "android"));
        params.add(new BasicNameValuePair("show_profile", "y"));

        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "security_login"), (List) params,
                new TypeReference<RoosherInfo>() {
                });
    }

    /**
     * conversationId is sent as with_id. messageId is passed through unchanged as ids, so any list
     * format inside it is up to the caller.
     */
    @Override
    public ResponseInfo deleteMessage(int conversationId, String messageId) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("with_id", String.valueOf(conversationId)));
        params.add(new BasicNameValuePair("ids", messageId));

        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "message/delete"), (List) params,
                new TypeReference<ResponseInfo>() {
                });
    }

    /**
     * Sends only with_id, so the whole batch for that conversation is removed rather than chosen
     * messages.
     */
    @Override
    public ResponseInfo deleteMessageAll(int conversationId) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("with_id", String.valueOf(conversationId)));

        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "message/delete_batch"), (List) params,
                new TypeReference<ResponseInfo>() {
                });
    }

    @Override
    public CircleParticipatedPageInfo getCircleParticipatedPageInfo() throws FoxflyException {
        // No parameters are sent. The server decides which circles belong to the current user from
        // the session cookie.
        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "circle/participated"), null,
                new TypeReference<CircleParticipatedPageInfo>() {
                });
    }

    /**
     * Sends the circle id and page_index. No page size is sent here, so the server's default page
     * size applies.
     */
    @Override
    public MemberUserInfo getMemberUserInfo(int circleId, int pageIndex) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", String.valueOf(circleId)));
        params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));

        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "circle/searchmember"), (List) params,
                new TypeReference<MemberUserInfo>() {
                });
    }

    @Override
    public CircleInfo getCircleInfo(int circleId) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", String.valueOf(circleId)));
        return ServiceUtil.httpGet(
                httpManager,
                UrlUtil.getApiUrl(domain, "circle/info"),
                (List) params,
                new TypeReference<CircleInfo>() {
                });
    }

    /**
     * The fixed fields value asks for only the BasicInfo and Contact sections of the identity's
     * detail.
     */
    @Override
    public UserDetailInfo getUserDetailInfoByIdentityId(int identityId) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("identityId", String.valueOf(identityId)));
        params.add(new BasicNameValuePair("fields", "BasicInfo,Contact"));

        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "identity/detail"), (List) params,
                new TypeReference<UserDetailInfo>() {
                });
    }

    /**
     * The new password goes in "password" and the current one in "old_password". The argument
     * order is new first, then old.
     */
    @Override
    public ResponseInfo editPassword(String editPassword, String old_password) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("password", editPassword));
        params.add(new BasicNameValuePair("old_password", old_password));

        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "account/change_password"), (List) params,
                new TypeReference<ResponseInfo>() {
                });
    }

    /**
     * Posts the bitmap as a JPEG "avatar" part named head_image.jpg to upload/avatar. The
     * identityId part is added only inside the bmp != null branch, so a null bitmap posts an
     * entity with no parts at all.
     */
    @Override
    public UploadResultInfo uploadAvatar(Bitmap bmp, int identityId) throws FoxflyException {
        MultipartEntity multiEntity = null;
        try {
            multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        } catch (NullPointerException e) {
            throw new PlainException("上传失败");
        }
        if (bmp != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            long itemSizeInBytes =
                    os.size();
            byte[] bytes = os.toByteArray();
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);

            InputStreamKnownSizeBody imgBody =
                    new InputStreamKnownSizeBody(is,
                            itemSizeInBytes, "image/jpg",
                            "head_image.jpg");
            multiEntity.addPart("avatar", imgBody);
            try {
                StringBody sb = new StringBody(String.valueOf(identityId));
                multiEntity.addPart("identityId", sb);
            } catch (Exception e) {
            }
        }
        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(this.domain, "upload/avatar"), multiEntity,
                new TypeReference<UploadResultInfo>() {
                });
    }

    /**
     * serverAddr is sent as the "client" field to version/latest, and the reply is mapped to
     * VersionInfo.
     */
    public VersionInfo checkVersionInfo(String serverAddr) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("client", serverAddr));

        return ServiceUtil.httpGet(httpManager, UrlUtil.getApiUrl(domain, "version/latest"), (List) params,
                new TypeReference<VersionInfo>() {
                });
    }

    /**
     * Returns null for a null jsonp before any client is created. Otherwise it DES-encrypts the
     * text and posts the ciphertext as an octet-stream "file" part named 1.data to
     * phonebook/match, then parses a MatchRequest from the reply. context is not used.
     */
    @Override
    public MatchRequest uploadPhonebook(Context context, String jsonp) throws FoxflyException {
        HttpPost request = new HttpPost(UrlUtil.getApiUrl(this.domain, "phonebook/match"));
        // Adds the cookie and Accept-Language headers. The User-Agent comes from the client's
        // parameters set in getThreadSafeHttpClient.
        addHeader(request);
        org.apache.http.entity.mime.MultipartEntity multiEntity = new org.apache.http.entity.mime.MultipartEntity();
        MatchRequest matchList = null;
        String inputString = jsonp;
        if (inputString == null) {
            return null;
        }
        // The client is created only after the null check, so the early return has no pool to shut
        // down.
        DefaultHttpClient client = getThreadSafeHttpClient();
        try {
            // The DES key is the first 8 characters of the MD5 of the current user id.
            String deskey = Md5Encode.getMD5("" + PreferencesUtil.getMyId()).substring(0, 8);
            // The part length below is taken from this ciphertext array, not from the input text,
            // because the encrypted size differs.
            byte[] encryptByte = DES.encryptDEStoByte(inputString, deskey);

            multiEntity.addPart("file", new AdvancedInputStreamKnownSizeBody(new ByteArrayInputStream(encryptByte),
                    encryptByte.length, "application/octet-stream", "1.data"));

            request.setEntity(multiEntity);
            HttpResponse response = client.execute(request);
            matchList = (MatchRequest) ParserUtil.extractValue(response, new TypeReference<MatchRequest>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof FoxflyException) {
                throw (FoxflyException) e;
            }
            throw new PlainException("上传失败");
        } finally {
            client.getConnectionManager().shutdown();
        }
        return matchList;
    }

    /**
     * Adds the stored auth token as a cookie, requests gzip, sends the current locale as
     * Accept-Language, and sets the status-code header to enabled. It must run before the request
     * is executed.
     */
    protected void addHeader(HttpPost mHttpPost) {
        Utils.disableConnectionReuseIfNecessary();
        mHttpPost.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
        mHttpPost.addHeader("Accept-Encoding", "gzip");
        mHttpPost.addHeader("Accept-Language", ApplicationUtil.getCurrentLocale());
        mHttpPost.addHeader("status-code", "enabled");
    }

    /**
     * id is sent unchanged as userId to friend/send-request-one, and the reply is mapped to
     * InfoResult.
     */
    @Override
    public InfoResult friendSendRequest(String id) throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("userId", id));

        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "friend/send-request-one"), (List) params,
                new TypeReference<InfoResult>() {
                });
    }

    /**
     * A null or missing file throws the unchecked IllegalArgumentException instead of
     * FoxflyException. The file is sent as a gzip "file" part with compress=gzip. The optional
     * reason is added as "extra" only when it is not empty.
     */
    public ResponseInfo collectLog(File log, String reason) throws FoxflyException {
        if (log == null || !log.exists()) {
            throw new IllegalArgumentException("log file to be upload must exists!");
        }
        MultipartEntity multiEntity = new MultipartEntity();
        FileInputStream in = null;
        try {
            in = new FileInputStream(log);
        } catch (FileNotFoundException e) {
        }

        // The declared part length is the file length at this moment, so a file that grows
        // afterwards sends a length that no longer matches its contents.
        InputStreamKnownSizeBody fileBody = new InputStreamKnownSizeBody(in, log.length(), "application/x-gzip", log.getName());
        multiEntity.addPart("file", fileBody);
        try {
            StringBody compressBody = new StringBody("gzip");
            multiEntity.addPart("compress", compressBody);
        } catch (UnsupportedEncodingException e) {

        }

        if (!TextUtils.isEmpty(reason)) {
            try {
                StringBody reasonBody = new StringBody(reason);
                multiEntity.addPart("extra", reasonBody);
            } catch (UnsupportedEncodingException e) {

            }
        }

        return ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(this.domain, "collectlog/log"), multiEntity,
                new TypeReference<ResponseInfo>() {
                });
    }

    /**
     * Posts an empty form to "logout" and passes Void.class as the result type, so the reply body
     * is never returned to the caller.
     */
    public void logout() throws FoxflyException {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        ServiceUtil.httpPost(httpManager, UrlUtil.getApiUrl(domain, "logout"), (List) params, Void.class);
    }

    /**
     * Returns null without sending any request. The arguments are not used.
     */
    @Override
    public RoosherInfo signUp(String edu, String name, String companyName, String fullname, String password, String industryTitle) throws FoxflyException {
        return null;
    }
}
