/*
 * Supplies the device record, compression, encryption and upload steps used by StatClickAgent. A
 * log file in the app files directory is compressed into a sibling .gz file, encrypted with
 * DesUtils and posted with BaseHttpPost. The raw and compressed files are deleted only when the
 * JSON reply has success set to true; otherwise they stay on disk and are sent again by a later
 * call. Device records carry phone and build details plus a channel code resolved from bundled
 * assets, manifest meta-data or a fixed default.
 */
package com.sina.mgp.sdk.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sina.mgp.framework.utils.JSONUtils;
import com.sina.mgp.framework.utils.PhoneUtils;
import com.sina.mgp.framework.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;

/**
 * 点击统计辅助类
 * 
 */
public class StatClickUtils {

    private static final String TAG = "StatClickUtils";
    /**
     * These asset files are read as Properties files holding a channel entry; loadChannel tries
     * them in the order v2, new, then this one.
     */
    public static final String ASSETSNAME = "sinasng.properties"; // 用于渠道编码配置
    public static final String ASSETSNAME_NEW = "sina/config.properties"; // 用于渠道编码配置
    private static final String ASSETSNAME_NEW_V2 = "sina/configv2.properties";

    /**
     * Used only when no asset or manifest source yields a channel.
     */
    public static final String DEFAULT_CHANNEL = "108610011001";
    public static final String CHANNEL_KEY = "channel";

    /**
     * Read with Bundle.getInt, so the meta-data must be an integer; a value of another type yields
     * getInt's default 0, giving the channel "0".
     */
    public static final String CHANNELNAME = "SINA_SNG_CHANNEL"; // 用于渠道编码在Manifest中配置

    /**
     * Each step runs only if the previous one left str empty. A missing asset (null) and an asset
     * without a channel entry (empty string) both count as empty, so the search moves on to the
     * manifest and finally the default.
     */
    public static String loadChannel(Context mContext, String assetsName, String key) {
        String str = loadAssertChannel(mContext, ASSETSNAME_NEW_V2);
        Log.d(TAG, "assert:" + ASSETSNAME_NEW_V2 + "channel:" + str);
        if (TextUtils.isEmpty(str)) {
            str = loadAssertChannel(mContext, ASSETSNAME_NEW);
            Log.d(TAG, "assert:" + ASSETSNAME_NEW + "channel:" + str);
            if (TextUtils.isEmpty(str)) {
                str = loadAssertChannel(mContext, ASSETSNAME);
            }
            if (TextUtils.isEmpty(str)) {
                try {
                    ApplicationInfo appi = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (appi != null && appi.metaData != null && appi.metaData.containsKey(key)) {
                        str = String.valueOf(appi.metaData.getInt(key));
                        Log.d(TAG, "manifest channel:" + str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(str)) {
                str = DEFAULT_CHANNEL;
            }
        }
        return str;
    }

    /**
     * Returns the channel property, an empty string when the file lacks it, or null when opening
     * or parsing fails; the stream is closed in every case.
     */
    private static String loadAssertChannel(Context mContext, String assetsName) {
        InputStream inputStream = null;
        try {
            Properties properties = new Properties();
            inputStream = mContext.getAssets().open(assetsName);
            properties.load(inputStream);
            return properties.getProperty("channel", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(inputStream);
        }
        return null;
    }

    /**
     * 添加注册log
     * 
     * @param context
     * @param logPath
     * @param fileName
     */
    public static void addDeviceLog(Context context, String logPath, String fileName, String appkey) {
        String deviceLogPath = StatClickAgent.getLogPath(context);
        File deviceLogFile = new File(deviceLogPath);
        // The directory checked here is the files directory, while the text checked is the target
        // file's. Because the record itself contains "device", a second call on the same file
        // writes nothing, so each file normally gets one record.
        if (null == deviceLogFile || !deviceLogFile.exists()
                || !FileUtils.readString(context, logPath, fileName).contains("device")) {
            LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
            paramMap.put("type", "device");
            paramMap.put("imei", PhoneUtils.getIMEI(context));
            paramMap.put("phoneNumber", PhoneUtils.getMobileNumber(context));
            paramMap.put("manufacturer", Build.MANUFACTURER);
            paramMap.put("model", Build.MODEL);
            paramMap.put("version", Build.VERSION.RELEASE);
            String temp = "";
            // A failed channel lookup is swallowed, leaving an empty channel column rather than
            // dropping the record.
            try {
                temp = loadChannel(context, ASSETSNAME, CHANNELNAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PackageInfo packageInfo = PhoneUtils.getPackageInfo(context);
            paramMap.put("versionCode", String.valueOf(packageInfo.versionCode));
            paramMap.put("versionName", packageInfo.versionName);
            paramMap.put("channel", temp);
            paramMap.put("package", context.getPackageName());
            paramMap.put("currentTime", getCurrentTime());
            // A null or empty key becomes an empty column, so the column count stays fixed.
            paramMap.put("appkey", TextUtils.isEmpty(appkey) ? "" : appkey);
            StatClickAgent.onEvent(context, paramMap, logPath, fileName);
        }
    }

    /**
     * 日志文件压缩后流形式获取
     * 
     * @param context
     * @param logPath
     * @param fileName
     * @return byte[]
     */
    public static byte[] getGzipBytes(Context context, String logPath, String fileName) {
        // Returns null when the log file is missing or an I/O error occurs before the compressed
        // bytes are read.
        byte[] bytes = null;
        String gzfPath = StatClickUtils.getGzipPath(logPath, fileName);
        File logFile = new File(logPath + fileName);
        if (!logFile.exists()) {
            return bytes;
        }
        InputStream is = null;
        BufferedReader reader = null;
        BufferedOutputStream bos = null;
        try {
            int c;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), "UTF-8"));
            // FileOutputStream replaces any .gz left from an earlier failed upload. Each char is
            // decoded from UTF-8 and re-encoded into the deflate stream.
            bos = new BufferedOutputStream(new DeflaterOutputStream(new FileOutputStream(gzfPath)));
            while ((c = reader.read()) != -1) {
                bos.write(String.valueOf((char) c).getBytes("UTF-8"));
            }
            // The deflate stream must be closed before the .gz file is read, because closing
            // finishes the compressed data. Reading earlier would return incomplete bytes; the
            // finally block's repeat closes cover the error path.
            StreamUtils.close(reader);
            StreamUtils.close(bos);
            File gzipFile = new File(gzfPath);
            is = new FileInputStream(gzipFile);
            bytes = StreamUtils.toByte(is);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.close(reader);
            StreamUtils.close(bos);
            StreamUtils.close(is);
        }
        return bytes;
    }

    /**
     * 发送log
     * 
     * @param urlStr
     * @param logPath
     * @param logName
     * @return
     */
    public static boolean post(Context context, String urlStr, String logPath, String logName) {
        byte[] bytes = getGzipBytes(context, logPath, logName);
        // No log file means nothing to send, so no request is made.
        if (bytes == null) {
            return false;
        }
        byte[] encodebytes = null;
        try {
            encodebytes = DesUtils.encode("YOUR_KEY", bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String str = BaseHttpPost.post(urlStr, encodebytes);
        // A blank reply counts as failure. Like a reply without success true, it leaves both files
        // in place, so later lines keep appending and the next post sends everything.
        if (!StringUtils.isBlank(str)) {
            boolean postState = JSONUtils.getBoolean(JSONUtils.parse2JSONObject(str), "success");
            if (postState) {
                // Removing the raw log means the next main-log event starts a new file with a
                // fresh device record.
                FileUtils.deleteFiles(logPath + logName);
                FileUtils.deleteFiles(StatClickUtils.getGzipPath(logPath, logName));
                return true;
            } else {
                Log.e(TAG, str);
                return false;
            }
        }
        return false;
    }

    /**
     * For example, logPath ending in files/ and logName login give files/login.gz beside the raw
     * log.
     */
    public static String getGzipPath(String logPath, String logName) {
        StringBuffer mLog = new StringBuffer();
        mLog.append(logPath).append(logName).append(".gz");
        return mLog.toString();
    }

    /**
     * The query carries cmd=uploadlog, the encrypt flag and the IMEI as dev; every shown caller
     * passes 1.
     */
    public static String getLogUrl(Context context, final int encrypt) {
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append("http://stats.example/appsvc/appsvc.php").append("?cmd=uploadlog").append("&encrypt=")
                .append(encrypt).append("&dev=").append(PhoneUtils.getIMEI(context));
        return mBuffer.toString();
    }

    public static String getErrorUrl(final int encrypt) {
        StringBuffer mBuffer = new StringBuffer();
        // Same endpoint, with cmd=elog and no device id.
        mBuffer.append("http://stats.example/appsvc/appsvc.php").append("?cmd=elog&encrypt=").append(encrypt);
        return mBuffer.toString();
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public static String getCurrentTime() {
        Date date = Calendar.getInstance().getTime();
        // A new formatter per call keeps the registration threads from sharing one
        // SimpleDateFormat. Output uses the device's default time zone and is 19 characters long.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(date);
    }

}
