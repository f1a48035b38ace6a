/*
 * Shows a full-screen, swipeable gallery of image URLs, with a row of dot indicators below it.
 * initData reads an ImageBean from the launching intent's extras under "img_bean" and gives its
 * URLs to ImagePagerAdapter, which makes one ScreenShortFragment per URL. The pager opens at the
 * bean's position. The dots are built once by initPoint, and changeCircle keeps them in step
 * through onPageSelected. If the extras or the bean are missing, a toast is shown and the activity
 * finishes before the pager is set up.
 */
package com.selsator.android.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selsator.android.group.model.ImageBean;
import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.sdk.ui.BaseFragmentActivity;

public class ScreenShortActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewInject(resId = "detail_screenshort_layout_circle")
    ViewGroup circleGroup;

    @ViewInject(resId = "detail_screenshort_viewpager")
    ViewPager screenViewPager;

    ImageBean bean;

    private LayoutInflater inflater = null;

    /**
     * Creates the inflater on first use and reuses it for every dot that initPoint inflates.
     */
    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        return inflater;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("log",
                "-------------------" + String.valueOf(this.getClass()));
        // The window flags are set before super.onCreate, so they are already on the window when
        // the base class's creation logic runs.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int preContentView() {
        Log.e("log",
                "-------------------" + String.valueOf(this.getClass()));
        return getLayout("detail_screenshort");
    }

    @Override
    protected void initData() {
        final Bundle bd = getIntent().getExtras();
        if (bd == null) {
            Toast.makeText(this, "args wrong!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            bean = (ImageBean) bd.getSerializable("img_bean");
            if (bean == null) {
                Toast.makeText(this, "args wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                final ImagePagerAdapter mAdapter = new ImagePagerAdapter(
                        getSupportFragmentManager(), bean.getUrls());
                screenViewPager.setAdapter(mAdapter);
                screenViewPager.setOnPageChangeListener(this);
                // Passing false jumps straight to the starting page with no scroll animation.
                screenViewPager.setCurrentItem(bean.getPosition(), false);

                circleGroup.setVisibility(View.VISIBLE);
                // The pager's listener only highlights a dot on a page change, so the first
                // highlight is drawn here by passing the starting position to initPoint.
                initPoint(bean.getUrls().length, bean.getPosition());
            }
        }

    }

    @Override
    protected void reLoad() {

    }

    @Override
    protected void release() {

    }

    /**
     * Any view whose clicks are routed here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        changeCircle(position);
    }

    /**
     * Adds one dot per page to circleGroup, in page order, all with the same point_width size. The
     * dot at position gets the selected image. Every dot gets a left margin except when the
     * selected dot is the first one. For example, with length 3 and position 1, all three dots
     * have the margin. With position 0, dot 0 has none and dots 1 and 2 have it.
     */
    private void initPoint(int length, int position) {

        final int margin = getResources().getDimensionPixelSize(
                getDimen("point_margin1"));
        for (int i = 0; i < length; i++) {
            ImageView img = (ImageView) getInflater().inflate(
                    getLayout("point"), null);
            if (i == position) {
                final int size = getResources().getDimensionPixelSize(
                        getDimen("point_width"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                if (position == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(margin, 0, 0, 0);
                }
                img.setLayoutParams(layoutParams);
                img.setImageResource(getDrawable("point_select"));
            } else {
                final int size = getResources().getDimensionPixelSize(
                        getDimen("point_width"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                layoutParams.setMargins(margin, 0, 0, 0);
                img.setLayoutParams(layoutParams);
                img.setImageResource(getDrawable("point"));
            }
            circleGroup.addView(img);
        }
    }

    /**
     * Assumes child i of circleGroup is the dot for page i, which holds because initPoint adds the
     * dots in page order. Only the image is swapped here; the margins set by initPoint are left as
     * they are.
     */
    private void changeCircle(int currentItem) {
        int count = circleGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView img = (ImageView) circleGroup.getChildAt(i);
            if (i == currentItem) {
                img.setImageResource(getDrawable("point_select"));
            } else {
                img.setImageResource(getDrawable("point"));
            }
        }
    }

    /**
     * Backs the pager with one fragment per URL. The state-based base adapter can destroy pages
     * that are off screen and recreate them later.
     */
    public static class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private String[] screentshots;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ImagePagerAdapter(FragmentManager fm, String[] screentshots) {
            super(fm);
            this.screentshots = screentshots;
        }

        @Override
        public int getCount() {
            return screentshots.length;
        }

        @Override
        public Fragment getItem(int position) {
            return ScreenShortFragment.newInstance(screentshots[position]);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because getItem only ever returns ScreenShortFragment instances.
            // Pending work is cancelled before the base adapter removes the fragment.
            final ScreenShortFragment fragment = (ScreenShortFragment) object;
            fragment.cancelWork();
            super.destroyItem(container, position, object);
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as changed after
         * notifyDataSetChanged, so all fragments are rebuilt.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
