/*
 * Drives a floating menu: tapping the link_menu button fans three icons (web, phone, map) out with
 * translate and rotate animations, and tapping it again pulls them back. Once the fan-out ends, a
 * touch listener on the layout hit-tests each press against every icon's laid-out bounds shifted
 * by that icon's animation offset, and calls the matching Link method. Hiding removes that
 * listener, plays the reverse animations and, when they finish, clears them and hides the icons.
 * Offsets are 48, 64 and 80 dp converted to pixels in the constructor.
 */
package com.selsator.home;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;

public class NoteButtonWindow {

    /**
     * windowWidth and windowHeight are not assigned in this class, so they keep 0, and x and y
     * below also stay 0.
     */
    View viewWindow;
    int windowWidth;
    int windowHeight;
    private Context context;
    View mFloatLayoutMenu;
    ImageView mFloatView;
    /**
     * Toggled by showButtonMenu and hideButtonMenu; the menu button's click handler reads it to
     * choose which to run.
     */
    private boolean buttonMenuIsShow = false;
    float x = 0, y = 0;
    ImageView imageview1 = null;
    ImageView imageview2 = null;
    ImageView imageview3 = null;

    Animation mLeftAnimation = null;
    Animation translateAnimation = null;// 弹球1的动画
    Animation translateAnimation1 = null;// 弹球2的动画
    Animation translateAnimation2 = null;// 弹球3的动画
    Animation rotateAnimation = null;// 加号的动画
    Animation cycleAnimation = null;// 大圆环的动画
    AnimationSet set = null;// 弹球1的动画
    AnimationSet set1 = null;// 弹球2的动画
    AnimationSet set2 = null;// 弹球3的动画
    private int dip48;
    private int dip64;
    private int dip80;
    private Link link;

    public NoteButtonWindow(Context context, View view) {
	super();
	this.context = context;
	createWindow(view);
	// Computed after createWindow, which is fine because only the show and hide paths read them;
	// e.g. at density 2, dip48 is 96 px.
	dip48 = ScreenUtils.dip2px(context, 48);
	dip64 = ScreenUtils.dip2px(context, 64);
	dip80 = ScreenUtils.dip2px(context, 80);
    }

    public void createWindow(View mFloatLayoutMenu) {
	this.mFloatLayoutMenu = mFloatLayoutMenu;
	mFloatView = (ImageView) mFloatLayoutMenu.findViewById(R.id.link_menu);
	imageview1 = (ImageView) mFloatLayoutMenu.findViewById(R.id.link_html);
	imageview2 = (ImageView) mFloatLayoutMenu.findViewById(R.id.link_phone);
	imageview3 = (ImageView) mFloatLayoutMenu.findViewById(R.id.link_map);
	// Icons stay invisible until the fan-out starts.
	imageview1.setVisibility(View.INVISIBLE);
	imageview2.setVisibility(View.INVISIBLE);
	imageview3.setVisibility(View.INVISIBLE);

	// With windowWidth and windowHeight at 0, x and y remain 0, so each translation starts at the
	// icon's laid-out position.
	if (x == 0) {
	    x = windowWidth;
	    y = windowHeight / 2;
	}
	mFloatView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		if (buttonMenuIsShow) {
		    hideButtonMenu(); // 隐藏
		} else {
		    showButtonMenu(); // 显示
		}
	    }
	});

    }

    /**
     * 显示菜单
     */
    public void showButtonMenu() {

	// Fresh sets on each show, because an AnimationSet keeps the animations added to it.
	buttonMenuIsShow = true;

	set = new AnimationSet(true);
	set1 = new AnimationSet(true);
	set2 = new AnimationSet(true);

	// Icon 1 moves left by 48dp and up by 64dp, icon 2 moves left by 80dp, and icon 3 moves
	// left by 48dp and down by 64dp.
	translateAnimation = new TranslateAnimation(x, x - dip48, y, y - dip64);
	translateAnimation1 = new TranslateAnimation(x, x - dip80, y, y);
	translateAnimation2 = new TranslateAnimation(x, x - dip48, y, y + dip64);

	translateAnimation.setDuration(300);
	translateAnimation1.setDuration(300);
	translateAnimation2.setDuration(300);

	rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.notebutton_rotate);
	// mLeftAnimation is shared by all three sets, so every icon rotates in step while moving.
	rotateAnimation.setStartOffset(300);
	mLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.note_rotate);
	mLeftAnimation.setStartOffset(100);

	set.addAnimation(mLeftAnimation);
	set.addAnimation(translateAnimation);

	set1.addAnimation(mLeftAnimation);
	set1.addAnimation(translateAnimation1);

	set2.addAnimation(mLeftAnimation);
	set2.addAnimation(translateAnimation2);

	/**
	 * 开启动画
	 */
	imageview1.startAnimation(set);
	imageview2.startAnimation(set1);
	imageview3.startAnimation(set2);

	// Fill-after keeps each icon drawn at its end point, but its layout bounds stay where they
	// were, which is why the touch test below shifts the bounds.
	set.setFillAfter(true);
	set1.setFillAfter(true);
	set2.setFillAfter(true);
	// Only set2 carries a listener; its start makes all three icons visible and its end enables
	// tapping, so taps during the fan-out are ignored.
	set2.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {
		imageview1.setVisibility(View.VISIBLE);
		imageview2.setVisibility(View.VISIBLE);
		imageview3.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// Presses are matched only when the menu is open; e.g. with dip48 = 96 and dip64 = 128,
		// icon 1 counts as hit when the press lies in its laid-out box moved 96 px left and 128 px
		// up.
		mFloatLayoutMenu.setOnTouchListener(new View.OnTouchListener() {

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
			float _x = event.getX();
			float _y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			    if (imageview1.getLeft() - dip48 < _x && imageview1.getRight() - dip48 > _x
				    && imageview1.getTop() - dip64 < _y
				    && imageview1.getBottom() - dip64 > _y) {
				// link must have been set through setLinkOnClickLister before a press lands on an
				// icon.
				link.onclickHtml();
			    } else if (imageview2.getLeft() - dip80 < _x
				    && imageview2.getRight() - dip80 > _x
				    && imageview2.getTop() < _y && imageview2.getBottom() > _y) {
				link.onclickPhone();
			    } else if (imageview3.getLeft() - dip48 < _x
				    && imageview3.getRight() - dip48 > _x
				    && imageview3.getTop() + dip64 < _y
				    && imageview3.getBottom() + dip64 > _y) {
				link.onclickMap();
			    }
			}
			// Returning false leaves the event unconsumed, so other handlers still receive it.
			return false;
		    }

		});
	    }
	});

    }

    /**
     * 隐藏菜单
     */
    public void hideButtonMenu() {

	set = new AnimationSet(true);
	set1 = new AnimationSet(true);
	set2 = new AnimationSet(true);

	buttonMenuIsShow = false;
	// the hidden icons take no more taps
	mFloatLayoutMenu.setOnTouchListener(null);
	// Each icon travels back from its fanned-out offset to its laid-out position.
	translateAnimation = new TranslateAnimation(x - dip48, x, y - dip64, y);
	translateAnimation1 = new TranslateAnimation(x - dip80, x, y, y);
	translateAnimation2 = new TranslateAnimation(x - dip48, x, y + dip64, y);

	// The return starts 500 ms after the call and lasts 200 ms.
	translateAnimation.setStartOffset(500);
	translateAnimation1.setStartOffset(500);
	translateAnimation2.setStartOffset(500);

	translateAnimation.setDuration(200);
	translateAnimation1.setDuration(200);
	translateAnimation2.setDuration(200);

	mLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.note_rotate);

	set.addAnimation(mLeftAnimation);
	set.addAnimation(translateAnimation);

	set1.addAnimation(mLeftAnimation);
	set1.addAnimation(translateAnimation1);

	set2.addAnimation(mLeftAnimation);
	set2.addAnimation(translateAnimation2);

	set.setFillAfter(true);
	set1.setFillAfter(true);
	set2.setFillAfter(true);

	imageview1.startAnimation(set);
	imageview2.startAnimation(set1);
	imageview3.startAnimation(set2);
	set2.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// Clearing drops the fill-after end state so the icons sit at their layout positions again
		// before being hidden.
		imageview1.clearAnimation();
		imageview2.clearAnimation();
		imageview3.clearAnimation();
		imageview1.setVisibility(View.INVISIBLE);
		imageview2.setVisibility(View.INVISIBLE);
		imageview3.setVisibility(View.INVISIBLE);
	    }
	});
    }

    /**
     * 设置监听事件
     */
    public void setLinkOnClickLister(Link link) {
	// Must be set before the menu is opened, since tap handling calls it without a null check.
	this.link = link;
    }

    /**
     * 设置接口
     */
    public interface Link {
	void onclickPhone();

	void onclickHtml();

	void onclickMap();
    }

}
