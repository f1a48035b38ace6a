/*
 * Hosts fragments in one container and keeps its own two parallel stacks, one of Fragment objects
 * and one of tag keys. init runs from onCreate and sets up the stacks and the dialog.
 * setFragmentConrainerId must be called before any fragment is started, because add uses that id.
 * startFirstFragment seeds the bottom entry. startFragment either pushes a new fragment and hides
 * the old top, or, for a key already on the stack, shows that fragment and removes everything
 * above it. Back pops through backLastPage until only the first fragment is left, and any message
 * sent to handler clears the whole stack.
 */
package com.selsator.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.obteVo.CustomProgressDialog;
import com.selsator.android.LaijiaoliuApp;
import com.mygolfs.R;

import java.util.Vector;

/**
 * Fragment的父类
 * 
 */
public class FrameActivity extends FragmentActivity {
	public static ProgressDialog dialog;

	/**
	 * Set only through getChildContext.
	 */
	Context ctx;
	private int fragmentContainerId; // Fragment容器ID
	/**
	 * Parallel with fragmentKeys: index i of both lists describes the same entry, and every push
	 * and pop updates both.
	 */
	private Vector<Fragment> fragmentStack; // fragment集合
	protected Vector<String> fragmentKeys; // key集合
	/**
	 * Compared by reference in onBackPressed; while it is on top, Back falls through to the
	 * platform's default.
	 */
	private Fragment firstFragment; // startFirstFragment的fragment, Back键不移除
	protected FragmentManager fragmentManager; // fragment管理器
	private CustomProgressDialog  loading_Dialog;
    public void showLoadDialog() {
		loading_Dialog.show();
	}
	
	/**
	 * 关闭加载对话框
	 */
	public void closeLoadDialog() {
		if (loading_Dialog != null && loading_Dialog.isShowing()) {
			loading_Dialog.dismiss();
		}
	}
	

	/**
	 * Any message, whatever its what or arguments, clears every fragment; the handler is bound to
	 * the main thread, where activities are constructed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			backAllPager();

		};
	};
	public void getCurrentFragment() {
		
	}

	public void setCurrentFragment() {
	}
	
	public void backToLastPage() {

	}

	public void getCurrentFragmentIndex() {

	}

	public void getChildContext(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected void onCreate(Bundle saveInstance) {
		// Passing null discards saved state, so no fragments are restored from an earlier
		// instance; this matches the empty stacks made in init.
		super.onCreate(null);
		Log.e("log","-------------------"+String.valueOf(getClass()));
		init();
	}

	public void init() {
		loading_Dialog = new CustomProgressDialog(this, R.style.customLoadDialog);
		LaijiaoliuApp ld = LaijiaoliuApp.getInstance();
		// Registers this activity with the application object.
		ld.setmFrameActivity(this);
		fragmentStack = new Vector<Fragment>();
		fragmentKeys = new Vector<String>();
		fragmentManager = this.getSupportFragmentManager();
	}

	/**
	 * Defaults to 0 until set; both start methods pass it to add.
	 */
	public void setFragmentConrainerId(int fragmentContainerId) {
		this.fragmentContainerId = fragmentContainerId;
	}

	/**
	 * The first fragment hides nothing, and the Back key leaves it in place.
	 */
	public void startFirstFragment(Fragment fg, String key) {
		// A null fragment or a null or empty key is ignored.
		if (fg != null && key != null && !key.equals("")) {
			firstFragment = fg;
			fragmentStack.add(fg);
			fragmentKeys.add(key);
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(fragmentContainerId, fg, key);
			// commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may
			// not survive a restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	public void startFragment(Fragment fg, String key, Bundle extra) {
		if (fg != null && key != null && !key.equals("")) {
			if ((fragmentKeys.size() > 0) && (fragmentStack.size() > 0)) {
				// Starting the key that is already on top does nothing.
				if (fragmentKeys.get(fragmentKeys.size() - 1).equals(key)) {
					return;
				} else if (fragmentKeys.contains(key)) {
					// 已存在该key时,显示对应fragment并移除其上的所有fragment
					int index = fragmentKeys.indexOf(key);
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// Shows the existing entry; the extra bundle is ignored on this path.
					fragmentTransaction.hide(fragmentStack.get(fragmentStack.size() - 1));
					fragmentTransaction.show(fragmentStack.get(index));
					fragmentTransaction.commitAllowingStateLoss();

					int count = fragmentStack.size();
					// Removes from the top down to index+1 so that removing at i never shifts
					// lower entries. Example: keys [A,B,C,D] and start B gives index 1, so D and
					// then C are removed, leaving [A,B].
					for (int i = count - 1; i > index; i--) {
						fragmentTransaction = fragmentManager.beginTransaction();
						fragmentTransaction.remove(fragmentStack.get(i));
						fragmentTransaction.commitAllowingStateLoss();
						// These lifecycle callbacks are invoked directly on each removed fragment,
						// in addition to the remove transaction.
						fragmentStack.get(i).onDestroyView();
						fragmentStack.get(i).onDetach();
						fragmentKeys.remove(i);
						fragmentStack.remove(i);
					}
					return;
				}
			}
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			if (extra != null) {
				// Arguments are set only when a new fragment is pushed.
				fg.setArguments(extra);
			}
			if ((fragmentKeys.size() > 0) && (fragmentStack.size() > 0)) {
				// Hides the current top before the new fragment is added over it.
				fragmentTransaction.hide(fragmentStack.get(fragmentStack.size() - 1));
			}

			fragmentTransaction.add(fragmentContainerId, fg, key);

			// Only this class's own stack keeps the fragments; the Back key goes through it (onBackPressed).
			fragmentTransaction.commitAllowingStateLoss();
			// Both stacks are pushed together to keep their indexes aligned.
			fragmentStack.add(fg);
			fragmentKeys.add(key);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the platform default, which normally finishes the activity, when the stack
		// is empty or the first fragment is on top.
		if (fragmentStack.isEmpty() || fragmentStack.lastElement() == firstFragment) {
			super.onBackPressed();
		} else {
			backLastPage();
		}
	}

	public boolean backLastPage() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		int count = fragmentKeys.size();
		int location = count - 1;
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter_100, R.anim.fragment_slide_right_exit_100);

		// With a single entry there is nothing below to show; the last fragment is removed anyway.
		if (fragmentKeys.size() != 1) {
			fragmentTransaction.show(fragmentStack.get(location - 1));
		}
		fragmentTransaction.remove(fragmentStack.get(location));
		fragmentStack.get(location).onDetach();
		
		fragmentKeys.remove(location);
		fragmentStack.remove(location);
		// Uses commit(), which the support library rejects with IllegalStateException after
		// onSaveInstanceState, unlike the other methods here.
		fragmentTransaction.commit();
		
		// Always returns false.
		return false;
	}

	public boolean backAllPager() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		int count = fragmentKeys.size();
		int location = count;
		fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter_100, R.anim.fragment_slide_right_exit_100);
		// Each pass recomputes the top index and removes it, and the loop stops after index 0.
		// Example: 3 entries are removed at 2, 1, 0 in one transaction, including firstFragment;
		// with an empty stack the loop does not run.
		while (location != 0) {
			location = fragmentKeys.size() - 1;
			fragmentTransaction.remove(fragmentStack.get(location));
			fragmentStack.get(location).onDetach();
			
			fragmentKeys.remove(location);
			fragmentStack.remove(location);
			Log.e("log", "--------location--------" + location);
		}
		fragmentTransaction.commitAllowingStateLoss();
		Log.e("log", "--------location--------" + location);
		return false;
	}

	public void turnToFragment(Fragment u, String conact_user) {
		fragmentManager.findFragmentByTag(conact_user);
	}
	

}
