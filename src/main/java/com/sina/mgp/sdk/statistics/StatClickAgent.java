/*
 * Records app click and lifecycle events as pipe-separated lines appended to files in the app's
 * private files directory, and starts their upload. Every entry point builds an ordered map of
 * values and ends in the four-argument onEvent, which serializes the map and appends it through
 * FileUtils. The main log, register and login paths call StatClickUtils.addDeviceLog first, so
 * those files begin with a device record. APPKEY is shared static state, set by onRegister and
 * read when device records are written for the main log and login files.
 */
package com.sina.mgp.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.sina.mgp.framework.security.Base64;
import com.sina.mgp.framework.utils.DateUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App点击统计类

 */
public class StatClickAgent {
    /**
     * Both names are Base64-encoded once, at class load.
     */
    public static final String LOG_NAME = encodeFileName("log");
    public static final String ERROR_NAME = encodeFileName("error");
    /**
     * Stays null until onRegister receives a non-empty key; addDeviceLog then writes an empty
     * appkey column.
     */
    public static String APPKEY;

    /**
     * Callers should pass ASCII names, because the character count is used as the byte length.
     */
    public static String encodeFileName(String name) {
        return Base64.encode(name.getBytes(), 0, name.length());
    }

    /**
     * @param context
     * @param paramMap
     * @param error
     */
    public static void onError(Context context, LinkedHashMap<String, String> paramMap, String error) {
        // The parameter values become one line in the error file, and the raw error text is
        // appended directly after it; no device record is written for this file.
        onEvent(context, paramMap, getLogPath(context), ERROR_NAME);
        FileUtils.appendFile(error, getLogPath(context), ERROR_NAME);
    }

    /**
     * @param context
     * @param location
     * @param pageID
     * @param columnID
     * @param locationID
     * @param uid
     */
    public static void onEvent(Context context, String location, String pageID, String columnID, String locationID,
            String uid) {
        // Values are written by position only, so this insertion order fixes the column layout.
        LinkedHashMap<String, String> enterMap = new LinkedHashMap<String, String>();
        enterMap.put("location", location);
        enterMap.put("pageID", pageID);
        enterMap.put("columnID", columnID);
        enterMap.put("locationID", locationID);
        enterMap.put("currentTime", DateUtils.getCurrentTime());
        // A null or empty uid becomes an empty string, so the column is kept and never written as
        // the text null.
        if (TextUtils.isEmpty(uid)) {
            enterMap.put("uid", "");
        } else {
            enterMap.put("uid", uid);
        }
        onEvent(context, enterMap);
    }

    /**
     * 事件统计
     *
     * @param context
     * @param paramMap 统计具体内容
     */
    public static void onEvent(Context context, LinkedHashMap<String, String> paramMap) {
        // A device record is written only when the main log does not exist yet, so it heads each
        // new file.
        File logFile = new File(getLogPath(context), LOG_NAME);
        if (!logFile.exists()) {
            StatClickUtils.addDeviceLog(context, getLogPath(context), LOG_NAME, APPKEY);
        }
        onEvent(context, paramMap, getLogPath(context), LOG_NAME);
    }

    /**
     * Keys are dropped; each value is appended in iteration order followed by '|', then CRLF, and
     * a null value becomes the text null. For values a and b the buffer holds a|b| plus CRLF
     * before StringUtils.trimTail runs with '|'.
     */
    public static void onEvent(Context context, LinkedHashMap<String, String> paramMap, String logPath, String logName) {
        final StringBuffer mLog = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            mLog.append(value).append("|");
        }
        mLog.append("\r\n");
        StringUtils.trimTail(mLog, '|');
        FileUtils.appendFile(mLog.toString(), logPath, logName);
    }

    /**
     * 包括设备注册、log发送，同时添加统计的uid信息
     * 
     * @param context
     * @param user_uid
     * @param appkey
     */
    public static void onRegister(final Context context, final String user_uid, final String appkey) {
        // Without a network nothing is written or sent, and APPKEY is left unchanged.
        if (NetWorkHelper.isNetAvailable(context)) { // 有网络链接时
            if (!TextUtils.isEmpty(appkey)) {
                APPKEY = appkey;
            }
            /**
             * 添加统计的uid信息，同时发送
             */
            Thread registerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String logPath = getLogPath(context);
                    String fileName = "register";
                    StatClickUtils.addDeviceLog(context, logPath, fileName, appkey);
                    LinkedHashMap<String, String> enterMap = new LinkedHashMap<String, String>();
                    enterMap.put("type", "enter");
                    enterMap.put("currentTime", DateUtils.getCurrentTime());
                    enterMap.put("uid", user_uid);
                    onEvent(context, enterMap, logPath, fileName);
                    StatClickUtils.post(context, StatClickUtils.getLogUrl(context, 1), logPath,
                            fileName);
                }
            });

            /**
             * 发送日志uid为空
             */
            Thread logsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String logPath = getLogPath(context);
                    StatClickUtils
                            .post(context, StatClickUtils.getLogUrl(context, 1), logPath, LOG_NAME);
                }
            });
            registerThread.start();
            logsThread.start();
        }
    }

    /**
     * 添加登录成功标志
     * 
     * @param context
     * @param uid
     * @return
     */
    public static boolean onLoginSuccess(Context context, String uid) {
        // Runs on the calling thread, network post included; the result is true only when the
        // server replied with success and the login files were deleted.
        String logPath = getLogPath(context);
        String fileName = "login";
        StatClickUtils.addDeviceLog(context, logPath, fileName, APPKEY);
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("type", "loginsuccess");
        paramMap.put("currentTime", StatClickUtils.getCurrentTime());
        paramMap.put("uid", uid);
        onEvent(context, paramMap, logPath, fileName);
        return StatClickUtils.post(context, StatClickUtils.getLogUrl(context, 1), logPath, fileName);
    }

    /**
     * The trailing separator lets callers build paths by plain concatenation, as logPath +
     * fileName.
     */
    public static String getLogPath(Context context) {
        StringBuffer mLog = new StringBuffer();
        mLog.append(context.getFilesDir()).append(File.separator);
        return mLog.toString();
    }

}
