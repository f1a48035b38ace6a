/*
 * Keeps one process-wide session holding the application Context and a set of login listeners.
 * initSession creates the instance on its first call and then runs init, which does its setup only
 * once. That setup prepares the image, UI, account and directory helpers, appends two segments to
 * Constans.signaturekey, and registers the device and account for statistics. getInstance returns
 * null until initSession has run, and the BaseApi constructor depends on that order.
 */
package com.sina.mgp.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zalrafen.android.account.AccountListener;
import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.mygolfs.R;
import com.sina.mgp.framework.security.SecurityUtil;
import com.sina.mgp.framework.storage.dir.DirectoryContextExample;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.utils.CommonUtil;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.statistics.StatClickAgent;
import com.sina.mgp.sdk.utils.BundleConstans;

import java.util.HashSet;
import java.util.Set;

public class Session {
    public static String SecurityString = "";

    // Login listeners for session
    private Set<AccountListener> LoginListeners = new HashSet<AccountListener>();


    public void registerLogInListener(AccountListener listener) {
        LoginListeners.add(listener);
    }

    public void unRegisterLoginListener(AccountListener listener) {
        LoginListeners.remove(listener);
    }

    public Set<AccountListener> getLoginListeners() {
        return LoginListeners;
    }


    /**
     * Guards init, so repeated initSession calls skip the setup and do not append the key segments
     * to Constans.signaturekey again.
     */
    private boolean inited = false;

    private Session(Context context) {
        mContext = context;
    }

    public static synchronized Session getInstance() {
        return __instance;
    }

    public static synchronized void initSession(Context context) {
        initSession(context, null);
    }

    /**
     * Only the first Context passed is kept; later calls reuse the existing instance with that
     * Context.
     */
    public static synchronized void initSession(Context context, WeiboListener listener) {
        if (__instance == null) {
            __instance = new Session(context);
        }

        __instance.init(listener);

    }

    private Context mContext;

    private static Session __instance = null;

    public Context getContext() {
        return this.mContext;
    }


    private void init(WeiboListener listener) {
        if (!inited) {
            ImageDisplayer.initImageDisplayer(mContext);
            UIUtil.initUIUtil(mContext);

            AccountManager.getInstance();
            //append key suffix
            Signature.bb();

            DirectoryManager.init(new DirectoryContextExample(CommonUtil.getRootPath(this.mContext)));
            DirectoryManager.getInstance().createAll();

            // Class.forName initializes the named class here. A failure is only printed, and setup
            // continues.
            try {
                Class.forName("com.sina.mgp.framework.resource.AsyncTask");
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // getIdentifier returns 0 when a name is absent, and a zero style later makes initLog
            // throw.
            BundleConstans.style = mContext.getResources().getIdentifier("SINA_AppTheme1", "style", mContext.getPackageName());
            int id = mContext.getResources().getIdentifier("sinasdk_btn_submit", "id", mContext.getPackageName());

            // the key part depends on which resource id the packaged build carries
            switch (id) {
                case R.id.selected_view:
                    SecurityString = "IvWast35QRqAoYrL3HOm2g==";
                    break;
                case R.id.decode:
                    SecurityString = "IvWast35QRqOoYrL3HOm2g==";
                    break;
                case R.id.rotate:
                    SecurityString = "IvWast35QRqOoYRL3HOm2g==";
                    break;
                case R.id.blocksDescendants:
                    SecurityString = "IvWast35QRqOoYrF6HOMZg==";
                    break;
                case R.id.edit_send_msg:
                    SecurityString = "IvWast35CRqOoYrL3HOm2g==";
                    break;
                case 2131234821:
                    SecurityString = "IvWast65QRqOoYrL3HOm2g==";
                    break;
                case 2131235077:
                    SecurityString = "IvWaCC35QRqOoYrL3HOm2g==";
                    break;
                default:
                    SecurityString = "IvWast35QRqOoYrL3HOMZg==";
                    break;
            }

            // Decrypts the chosen string with BundleConstans.key and appends it after the suffix
            // from bb. Signature.getVerify later extends this key further.
            Constans.signaturekey = Constans.signaturekey+ SecurityUtil.aesDecrypt(SecurityString, BundleConstans.key,"");

            initLog(mContext);

            inited = true;
        }
    }


    /**
     * Registers with StatClickAgent using the stored user id and app key when the user id is
     * non-empty, and with empty strings when no account parameters are stored. Stored parameters
     * with an empty id register nothing. The method then throws when the SINA_AppTheme1 style was
     * not found.
     */
    private void initLog(Context mContext) {
        SystemDevice.initDevice(mContext);
        AccountParameter ap = AccountManager.getInstance().loadAccountParameter(mContext);
        if (ap != null) {

            String uid = ap.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                StatClickAgent.onRegister(mContext, uid, ap.getAppKey());
            }

        }
        else {
            StatClickAgent.onRegister(mContext, "", "");
        }

        if (BundleConstans.style == 0) {
            throw new RuntimeException("");
        }



    }


    public Context getmContext() {
        return mContext;
    }


}
