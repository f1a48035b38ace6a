/*
 * Builds the request signature and extends the shared signing key. getVerify sorts the parameter
 * names and joins lowercase name=value pairs with &. It then derives a key from
 * Constans.signaturekey, several decrypted pieces and the appkey value, and returns the MD5 of the
 * joined string followed by the MD5 of that key. bb appends a dash and a suffix that depends on
 * the key's length; Session.init calls it once.
 */
package com.sina.mgp.sdk;

import android.content.ContentValues;
import android.text.TextUtils;

import com.sina.mgp.framework.security.MD5;
import com.sina.mgp.framework.security.SecurityUtil;
import com.sina.mgp.sdk.api.ApiConstants;
import com.sina.mgp.sdk.api.BaseApi;
import com.sina.mgp.sdk.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Signature {
    public static String skey = "Signature_key";

    /**
     * 生成签名校验
     *
     * @param mValues
     * @return
     */
    public static String getVerify(ContentValues mValues) {
        String key = "";
        String s = "";
        ArrayList<String> keys = new ArrayList<String>();
        try {
            Set<Map.Entry<String, Object>> entries = mValues.valueSet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                keys.add(entry.getKey());
            }
            // Sorting makes the signed text independent of ContentValues order. For example, b=2
            // and A=1 sort as A, b (uppercase sorts first) and give a=1&b=2.
            Collections.sort(keys);

            for (int i = 0; i < keys.size(); i++) {
                String value = "";
                // A null value signs as an empty string, so a null b contributes b=.
                if (mValues.get(keys.get(i)) != null) {
                    value = mValues.get(keys.get(i)).toString();
                }
                if (TextUtils.isEmpty(s)) {
                    s = keys.get(i).toLowerCase() + "=" + value;
                } else {
                    s = s + "&" + keys.get(i).toLowerCase() + "=" + value;
                }
            }
            key = Constans.signaturekey+ SecurityUtil.desDecrypt("265Hiy5E9Pk=",BaseApi.class.getSimpleName());
            key = key+ SecurityUtil.aesDecrypt(BaseApi.apiLock+"=",ApiConstants.class.getSimpleName(),"");

            // Pads the key with fixed text whenever the key built so far is shorter than 10
            // characters (here) or 20 characters (below).
            if(key.length()<10)
                key += "6s21-";
            key = key+ SecurityUtil.aesDecrypt(Util.key4, key,"");
            if(key.length()<20)
                key += "AA85733686";

            key = mValues.getAsString("appkey") + key;
            s = MD5.md5sum(s + MD5.md5sum(key));

        } catch (Exception e) {
            // Any failure is printed and swallowed, and s is returned as it stands: empty if the
            // error came before joining, or the unhashed joined text if it came after.
            e.printStackTrace();
        }
        return s;
    }
    public static void bb(){
        String suffix;
        // For example, a 17-character key gains -1ED5 and becomes 22 characters long; lengths
        // other than 17, 8 and 11 get -4ED3.
        switch(Constans.signaturekey.length()){
            case 17:
                suffix = "1ED5";
                break;
            case 8:
                suffix = "1ED3";
                break;
            case 11:
                suffix = "1AD3";
                break;
            default:
                suffix = "4ED3";
                break;
        }
        char idx = '-';
        Constans.signaturekey +=(idx+suffix);
    }
}
