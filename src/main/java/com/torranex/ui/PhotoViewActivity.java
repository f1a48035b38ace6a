/*
 * Shows a swipeable pager of images, one PhotoViewFragment per URL, starting at a given position.
 * onCreate takes the URLs and start index from a serialized ImageBean extra when present,
 * otherwise from a string list and index extra. A page listener keeps the index field and the
 * position counter in step, and tapping the title view saves the image at that index with
 * DownloadImageTask.
 */
package com.torranex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selsator.android.activity.PickBitmapActivity;
import com.selsator.android.group.model.ImageBean;
import com.selsator.task.DownloadImageTask;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoViewActivity extends FragmentActivity{
	
	public static String URL_LIST = "url_list";
	public static String URL_TITLES = "url_titles";
	public static String INDEX = "index";
	private ViewPager vp;
	private TextView indexTV,indexTitleTV;
	private List<String> imageUrls;
	private List<Fragment> fragmentList = new ArrayList();
	private int index;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		setTitle("图片查看");
		vp = (ViewPager) findViewById(R.id.viewPager);
		indexTV = (TextView) findViewById(R.id.indexTV);
		indexTitleTV = (TextView) findViewById(R.id.indexTitleTV);
		Intent intent = getIntent();
		// The ImageBean extra takes precedence; URL_LIST and INDEX are read only when it is
		// absent.
		if (intent.getExtras().getSerializable("img_bean") != null) {
			ImageBean imageBean = (ImageBean) intent.getExtras().getSerializable("img_bean");
			imageUrls = Arrays.asList(imageBean.getUrls());
			index = imageBean.getPosition();
		} else {
			imageUrls = intent.getStringArrayListExtra(URL_LIST);
			index = getIntent().getIntExtra(INDEX, 0);
		}
		for (int i = 0; i < imageUrls.size(); i++) {
			fragmentList.add(new PhotoViewFragment(imageUrls.get(i)));
			Log.e("log", "----图片路径----"+imageUrls.get(i));
		}
		ViewpagerAdapter vpAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragmentList, null);
		vp.setAdapter(vpAdapter);
		// The pager is moved to the start page and the counter set directly, so both show the same
		// position from the first frame.
		vp.setCurrentItem(index);
		updateStatus(index);
		
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageSelected(int index) {
				// The parameter shadows the field, hence the qualified name; keeping the field
				// current makes the save click act on the visible page.
				PhotoViewActivity.this.index = index;
				updateStatus(index);
			}
			public void onPageScrollStateChanged(int state) {}
		});
		indexTitleTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("log", "----position------"+index);
				// The photo directory existing after mkdirs is taken as storage being available;
				// otherwise only a toast is shown.
				PickBitmapActivity.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				if (PickBitmapActivity.PHOTO_DIR.exists()) {// 判断是否有SD卡
					new DownloadImageTask(PhotoViewActivity.this, imageUrls.get(index)).execute();
				} else {
					WidgetUtil.ToastMessage(PhotoViewActivity.this, "无法保存到SD卡中");
				}
			}
		});	
	}
	
	public void updateStatus(int index) {
		// The counter is one-based: index 2 of 5 URLs shows "3/5".
		indexTV.setText(new StringBuilder().append(index+1).append("/").append(imageUrls.size()).toString());
	}	
}
