/*
 * A base fragment that builds its root view once and keeps it across view recreation, and lets
 * subclasses look up resource ids by name. onCreateView calls initView only while view is null and
 * then hands the fragment to AnnotationViewParser. On later calls it returns the same view after
 * detaching it from its old parent. onActivityCreated calls initData the first time and
 * refreshData after that, and onDestroy calls release. Lookups by name search the hosting
 * activity's package, or the Session context before the fragment is attached.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.mgp.framework.annotation.ViewInjectable;
import com.sina.mgp.framework.annotation.parser.AnnotationViewParser;
import com.sina.mgp.framework.utils.Log;
import com.sina.mgp.sdk.Session;

public abstract class AbstractFragment extends Fragment implements ViewInjectable{

	protected Context context;
	protected LayoutInflater inflater;
	protected View view;
	/**
	 * Set after the first initData call and never reset, so each later onActivityCreated on this
	 * same instance goes to refreshData instead.
	 */
	protected boolean inited;
	
	public AbstractFragment(){
		
	}
	
	public AbstractFragment(Bundle bd){
		setArguments(bd);
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// Once this is set, the resource getters below use the activity's package instead of the
		// Session context.
		context=getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.i("****************");
		Log.i("onCreate");
	}
	
	/**
	 * The cast is unchecked, so the caller's target type decides it and a mismatch fails only at
	 * the call site; view must already have been built by onCreateView.
	 */
	protected <T> T findViewById(int id){
		return (T) this.view.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		if(!inited){
			initData(savedInstanceState);
			inited=true;
		}else{
			refreshData();
		}
		
		Log.i("onActivityCreated");
	}
	
	public void refreshData(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		this.inflater=inflater;
		
		// The parser runs only on this first build, not each time the cached view is returned.
		if (view == null) {
			view = initView(inflater);
			new AnnotationViewParser().parse(this);
		} else {
			// 防止出现The specified child already has a parent异常
			ViewGroup root = (ViewGroup) view.getParent();
			// The parent is null if the cached view was never attached or has already been
			// removed.
			if (root != null) {
				root.removeView(view);
			}
		}

		Log.i("onCreateView");
		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Called after the framework's own teardown, once for each time this instance is
		// destroyed.
		release();
		Log.i("onDestroy");
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		Log.i("****************");
		Log.i("onDestroyView");
	}

	@Override
	public void onDetach() {
		
		super.onDetach();
		Log.i("onDetach");
	}

	@Override
	public View findView(int id) {
		
		return this.view.findViewById(id);
	}
	
	@Override
	public View findView(String res){
		
		return findViewById(getId(res));
	}
	
	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void release();
	
	/**
	 * Resolves a name to a numeric id with getIdentifier, which returns 0 when no id of that name
	 * exists; for example, getId("title") finds the id resource named title in the package.
	 */
	public int getId(String sourcesid){

		if((context != null)){

			return context.getApplicationContext().getResources().getIdentifier(sourcesid,
					"id", context.getPackageName());

		}else{

			return Session.getInstance().getmContext().getResources().getIdentifier(sourcesid,
					"id", Session.getInstance().getmContext().getPackageName());


		}
	}

	/**
	 * This getter and the ones after it repeat getId's lookup with another resource type. Each
	 * returns the resource id, not the resource, so getString gives an int and not text.
	 */
	public int getLayout(String sourcesid){

		if((context != null)){

			return context.getApplicationContext().getResources().getIdentifier(sourcesid,
					"layout", context.getPackageName());

		}else{

			return Session.getInstance().getmContext().getResources().getIdentifier(sourcesid,
					"layout", Session.getInstance().getmContext().getPackageName());


		}
	}
	
	public int getDrawable(String sourcesid){

		if((context != null)){

			return context.getApplicationContext().getResources().getIdentifier(sourcesid,
					"drawable", context.getPackageName());

		}else{

			return Session.getInstance().getmContext().getResources().getIdentifier(sourcesid,
					"drawable", Session.getInstance().getmContext().getPackageName());


		}
	}

	public int getString(String sourcesid) {
		
		if((context != null)){

			return context.getApplicationContext().getResources().getIdentifier(sourcesid,
					"string", context.getPackageName());

		}else{

			return Session.getInstance().getmContext().getResources().getIdentifier(sourcesid,
					"string", Session.getInstance().getmContext().getPackageName());


		}
	}

	public int getDimen(String sourcesid) {
		
		if((context != null)){

			return context.getApplicationContext().getResources().getIdentifier(sourcesid,
					"dimen", context.getPackageName());

		}else{

			return Session.getInstance().getmContext().getResources().getIdentifier(sourcesid,
					"dimen", Session.getInstance().getmContext().getPackageName());


		}
	}

	public int getColor(String sourcesid) {
		
		if((context != null)){

			return context.getApplicationContext().getResources().getIdentifier(sourcesid,
					"color", context.getPackageName());

		}else{

			return Session.getInstance().getmContext().getResources().getIdentifier(sourcesid,
					"color", Session.getInstance().getmContext().getPackageName());


		}
	}
	
	/**
	 * Null until onCreateView has run.
	 */
	public LayoutInflater getInflater() {
		return inflater;
	}
	
}
