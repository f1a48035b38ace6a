/*
 * Base class for fragments hosted by FrameActivity: creating the fragment caches the host, its
 * fragment manager and a loading dialog, and the navigation methods pass straight through to the
 * host.
 */
package com.selsator.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.obteVo.CustomProgressDialog;
import com.mygolfs.R;

public abstract class MyFragment extends Fragment {
    protected FrameActivity superActivity;
    private CustomProgressDialog loading_Dialog;

    protected FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("log", "-------------------" + this.getClass());
        initCommon();

    }

    public void initCommon() {
        // The cast requires the host to be a FrameActivity; any other host throws
        // ClassCastException during onCreate.
        superActivity = (FrameActivity) getActivity();
        fragmentManager = ((FrameActivity) getActivity()).fragmentManager;
        loading_Dialog = new CustomProgressDialog(getActivity(), R.style.customLoadDialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Synchronized on this fragment, so two calls from different threads cannot run the host's
     * back step at the same time.
     */
    public synchronized void backLastPage() {
        superActivity.backLastPage();
    }

    public void startFragment(Fragment fragment, String tag, Bundle params) {
        superActivity.startFragment(fragment, tag, params);
    }

    /**
     * Requires onCreate to have run, since loading_Dialog is created in initCommon.
     */
    public void showLoadDialog() {
        loading_Dialog.show();
    }

    public void closeLoadDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loading_Dialog != null && loading_Dialog.isShowing()) {
            loading_Dialog.dismiss();
        }
    }

}
