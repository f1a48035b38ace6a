/*
 * A ScrollView that, once setCanElastic(true) is set and it has a LinearLayout child, drags the
 * child with the finger at the top or bottom edge and springs it back on release. onTouchEvent
 * passes each event to commOnTouchEvent before the normal scroll handling. A move scrolls by a
 * third of the finger's travel; when the scroll sits at either end, it also shifts the child by
 * half the travel and saves its original frame in normal. On release, a child pulled down past 100
 * pixels fires the refresh listener, and animation restores the saved frame.
 */
package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 自定义弹性滑动控件   继承自ScrollView
 *
 */
public class ElasticScrollView extends ScrollView { 
	private OnTopRefreshListener onTopRefreshListener;
	
	/**
	 * ElasticScrollView构造方法
	 * @param context	上下文
	 */
	public ElasticScrollView(Context context) {
		super(context);
	}
	
	/**
	 * ElasticScrollView构造方法
	 * @param context 上下文
	 * @param attrs	属性集合
	 */
	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 获取刷新监听器
	 * @return 刷新监听
	 */
	public OnTopRefreshListener getOnTopRefreshListener() {
		return onTopRefreshListener;
	}

	/**
	 * 设置刷新监听器
	 * @param onTopRefreshListener	刷新监听器
	 */
	public void setOnTopRefreshListener(OnTopRefreshListener onTopRefreshListener) {
		this.onTopRefreshListener = onTopRefreshListener;
	}

	/**
	 * 刷新监听器 
	 *
	 */
	public interface OnTopRefreshListener{
		/**
		 * 刷新执行的方法
		 */
		void refresh();
	}
	
	/**
	 * The first child, cast to LinearLayout; a first child of another type throws
	 * ClassCastException in onFinishInflate.
	 */
	private LinearLayout inner;
	private float lastY;
	/**
	 * Pixels the child's top must exceed on release to trigger refresh.
	 */
	private int dinstance =  100;
	/**
	 * The child's frame before the first edge drag; empty means no spring-back is pending.
	 */
	private Rect normal=new Rect();
	private boolean canElastic=false;
	/**
	 * True until the first move of a gesture, so lastY is reset then even if the down event was
	 * not seen.
	 */
	private boolean isFirst=true;
	
	/**
	 * 设置是否可以滑动
	 * @param canElastic boolean 是否可以弹性滑动 
	 */
	public void setCanElastic(boolean canElastic) {
		this.canElastic = canElastic;
	}
	@Override    
	 protected void onFinishInflate() { //父view加载完子view
		if(getChildCount()>0)
		 	inner=(LinearLayout) getChildAt(0);    
	 }    
	 @Override    
	 public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		if(inner!=null && canElastic){
			 commOnTouchEvent(ev);
			 result = super.onTouchEvent(ev);
		}else{
			result = super.onTouchEvent(ev);
		}
		return result;
	 } 
	 
    //滑动事件监听
    public void commOnTouchEvent(MotionEvent ev) {
	    int action=ev.getAction();
	    switch (action) {  
	    case MotionEvent.ACTION_DOWN: {
	    	lastY =ev.getY();
	    	break;
	    }  
	    case MotionEvent.ACTION_MOVE: {
	    	if(isFirst){
	    		lastY =ev.getY();  
	    	}
	    	isFirst = false;
	    	float nowY=ev.getY();  
	    	// Positive when the finger moves up. For example, a move from y=300 to y=240 gives 60:
	    	// scroll by 20 and, at an edge, raise the child by 30.
	    	int detlaY=(int) (lastY-nowY);
	    	scrollBy(0, detlaY/3);//改变ScrollView里面子view的位置    
	    	lastY=nowY;
	    	//当滑到view前后边的时候，改变容器里面子view的位置
	    	if(isNeedMove()){  
	    		if(normal.isEmpty()){    
	    			normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
	    		}    
	    		float slowSpeed = 2.0f;
	    		inner.layout(inner.getLeft(), inner.getTop()-(int)(detlaY/slowSpeed)
	    				, inner.getRight(), inner.getBottom()-(int)(detlaY/slowSpeed));
	    	}
	    	break;
	    }
	    case MotionEvent.ACTION_UP: {
	    	// The child's top is only above the threshold after being dragged down at the top
	    	// edge.
	    	if(onTopRefreshListener != null && inner.getTop()>dinstance){
	    		System.out.println("refresh");
	    		onTopRefreshListener.refresh();
	    	}
	    	
	    	if(isNeedAnimation()){
	    		//如果滑到view好像回弹一样  
	    		animation();    
	    	}
	    	isFirst = true;
	    	break;
	    }
	    default:
	    	break;
	    }
    }

    //开启动画移动
    public void animation(){
     // Animates from the current top back to the saved top, then lays the child out at the saved
     // frame. Clearing normal makes isNeedAnimation false until the next edge drag.
     if(inner.getTop()!=0){
	    		//如果滑到view好像回弹一样
     		TranslateAnimation ta=new TranslateAnimation(0, 0, inner.getTop(), normal.top);
     		ta.setDuration(200);
     		inner.startAnimation(ta);
     		inner.layout(normal.left, normal.top, normal.right, normal.bottom);  
     		normal.setEmpty();
     }
    }
    public boolean isNeedAnimation(){
	    	return !normal.isEmpty();//是否需要回弹
    }

    //判断移动和不移动，scrollview在inner在上边和下边的时候就会回弹
    public boolean isNeedMove(){
    	// offset is the largest possible scrollY, so matching 0 or offset means the view is at an
    	// edge.
    	int offset=inner.getMeasuredHeight()-getHeight();
    	int scrollY=getScrollY();
    	return scrollY==0||scrollY==offset;
    	
    }
}
