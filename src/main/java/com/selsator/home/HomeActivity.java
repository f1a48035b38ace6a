/*
 * Runs the home screen: five shortcut buttons placed along an arc beside an earth image, a banner
 * gallery filled from a server list, and a row of indicator views that mark the selected banner.
 * onCreate finds the views, starts a background timer and requests the banner list, and advAdapter
 * turns the response into the adapter and one indicator per banner. The timer thread posts to
 * handler every eight seconds, and handler moves the gallery on by one item, so banners rotate
 * only once an adapter exists. onResume refills rblist and places the buttons after layout, and
 * onPause empties it so each resume starts again from five entries.
 */
package com.selsator.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.course.book.GolfCourseBookActivity;
import com.selsator.android.activity.SelsatorTeaching;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.SecondADVActivity;
import com.selsator.android.activity.TravelMainFragment;
import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.fragment.ListTopImageFragment;
import com.selsator.mark.MarkStoreActivity;
import com.selsator.type.BadsBeans;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description homefragment Activity
 * 
 */
public class HomeActivity extends FrameActivity {

    private RadioButton rb_2;
    private RadioButton rb_3;
    private RadioButton rb_4;
    private RadioButton rb_5;
    private RadioButton rb_6;

    private ImageView iv_earth;
    private ImageView iv_point;
    private LinearLayout ll_point;
    private Gallery mGallery;

    /**
     * Banner items from the last response; their indices match gallery positions and ll_point's
     * children, which both item listeners rely on.
     */
    private List<BadsBeans> datalist = new ArrayList<BadsBeans>();

    /**
     * Stays 0 in this class, so each button's x is only the cosine term computed in getWH.
     */
    private int mPointX = 0;// 横轴的值

    private int RADIUS = 0;// 半径
    private int angle;// 角度

    /**
     * Buttons in the order getWH walks the angles; filled in onResume and emptied in onPause.
     */
    private List<RadioButton> rblist = new ArrayList<RadioButton>();

    private MyBaseAdapter adapter;

    /**
     * Kept so onDestroy can interrupt the timer loop.
     */
    private Thread timerThread;

    private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	    // Until advAdapter has run, adapter is null and timer ticks change nothing.
	    if (adapter != null) {

		int count = adapter.getCount();
		if (count > 0) {
		    int index = mGallery.getSelectedItemPosition() + 1;
		    // Wraps after the last banner: with 3 banners and item 2 selected, index becomes 3,
		    // equal to count, so selection goes back to 0.
		    if (index == count) {
			mGallery.setSelection(0);
		    } else {
			mGallery.setSelection(index);
		    }
		}
	    }
	}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_home);
	setFragmentConrainerId(R.id.hoem_content);
	initView();
	newThread();
	getGuid();
    }

    @Override
    protected void onResume() {
	super.onResume();
	initLayout();
    }

    @Override
    protected void onPause() {
	super.onPause();
	// Without this, each resume would append five more buttons and getWH would walk past the five
	// intended angles.
	rblist.clear();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Interrupting ends the sleep loop, and removing queued messages stops a tick already sent
	// from moving the gallery after destroy.
	if (timerThread != null) {
	    timerThread.interrupt();
	}
	handler.removeMessages(0);
    }

    /**
     * 开启定时
     */
    private void newThread() {
	// The loop sends a message every 8 seconds (1000 * 8 = 8000 ms) until the thread is
	// interrupted in onDestroy.
	timerThread = new Thread(new Runnable() {
	    public void run() {
		while (!Thread.currentThread().isInterrupted()) {
		    try {
			Thread.sleep(1000 * 8);
			handler.sendEmptyMessage(0);
		    } catch (InterruptedException e) {
			e.printStackTrace();
			return;
		    }
		}
	    }
	});
	timerThread.start();
    }

    private void initView() {

	rb_2 = (RadioButton) findViewById(R.id.rb_2);
	rb_3 = (RadioButton) findViewById(R.id.rb_3);
	rb_4 = (RadioButton) findViewById(R.id.rb_4);
	rb_5 = (RadioButton) findViewById(R.id.rb_5);
	rb_6 = (RadioButton) findViewById(R.id.rb_6);
	int screenWidth = ScreenUtils.getScreenWidth(this);

	ll_point = (LinearLayout) findViewById(R.id.ll_point);
	mGallery = (Gallery) findViewById(R.id.gallery);
	mGallery.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fragment_slide_right_exit_100));
	// Banner height is half the screen width, e.g. 1080 px wide gives 540 px; advAdapter hands the
	// adapter the same height so images are scaled to fit.
	mGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth / 2));
	mGallery.setBackgroundResource(R.drawable.home_default_ad);

    }

    private void initLayout() {
	// This order decides which button gets which angle in getWH.
	rblist.add(rb_4);
	rblist.add(rb_6);
	rblist.add(rb_2);
	rblist.add(rb_3);
	rblist.add(rb_5);
	// Each resume registers a fresh one-shot layout listener, because the earth image's width is
	// known only after layout.
	getWH();
	setListener();
    }

    private void setListener() {
	rb_2.setOnClickListener(listener);
	rb_3.setOnClickListener(listener);
	rb_4.setOnClickListener(listener);
	rb_5.setOnClickListener(listener);
	rb_6.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    // rb_5 opens a fragment inside this activity's container; the other buttons start separate
	    // activities.
	    switch (v.getId()) {
	    case R.id.rb_2:
		Intent fragmentIntent = new Intent(HomeActivity.this, TravelMainFragment.class);
		startActivity(fragmentIntent);
		break;
	    case R.id.rb_3:
		Intent mediaIntent = new Intent(HomeActivity.this, MarkStoreActivity.class);
		mediaIntent.putExtra("ALARM", "NOALARM");
		startActivity(mediaIntent);
		break;
	    case R.id.rb_4:
		Intent in = new Intent(HomeActivity.this, SelsatorTeaching.class);
		startActivity(in);
		break;
	    case R.id.rb_5:
		Fragment fragment = ListTopImageFragment
			.newInstance(getResourcesString(R.string.selsator_title5), "elite");
		startFragment(fragment, "EliteFragment", null);
		break;
	    case R.id.rb_6:
		startActivity(new Intent(HomeActivity.this, GolfCourseBookActivity.class));
		break;

	    default:
		break;
	    }
	}
    };

    /**
     * 根据地球图片的宽度设置RadioButton的X坐标
     */
    private void getWH() {

	iv_earth = (ImageView) findViewById(R.id.iv_earth);
	ViewTreeObserver vto2 = iv_earth.getViewTreeObserver();

	vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    @Override
	    public void onGlobalLayout() {
		// Removed first so the placement runs once per registration instead of on every later
		// layout pass.
		iv_earth.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// 半径
		RADIUS = iv_earth.getWidth() - 40;
		angle = 60;
		for (int i = 0; i < rblist.size(); i++) {
		    // Angles run 60, 30, 0, -30, -60 degrees; with radius 300 the x values are 150, 259,
		    // 300, 259, 150, so rb_2, third in rblist, sits farthest out.
		    int x = mPointX + (int) (RADIUS * Math.cos(angle * Math.PI / 180));
		    angle = angle - 30;
		    rblist.get(i).setX(x); // 设置x坐标
		}
	    }
	});
    }

    private void getGuid() {
	FinalHttp fh = new FinalHttp();
	// Only a non-null body reaches advAdapter; a failure is just logged with its error number and
	// the gallery keeps its default background.
	fh.post("http://api.example/server_api/golfconst/appAdvList?columnType=1", new AjaxCallBack<String>() {
	    @Override
	    public void onSuccess(String content) {
		if (content != null) {
		    Log.e("获取广告位数据****", "content:" + content);
		    advAdapter(content);
		}

	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.e("获取广告位数据****", "errorNo:" + errorNo);
	    }
	});
    }

    private void advAdapter(String contents) {

	try {
	    JSONObject mjson = new JSONObject(contents);
	    // Expects a JSON object whose data field holds the banner array; a null parse result
	    // becomes an empty list so the adapter and loops work on zero items.
	    datalist = JSON.parseArray(mjson.optString("data"), BadsBeans.class);
	    if (datalist == null) {
		datalist = new ArrayList<BadsBeans>();
	    }
	    int screenWidth = ScreenUtils.getScreenWidth(this);

	    adapter = new MyBaseAdapter(datalist, this);
	    // Must come before setAdapter, because it builds the display options getView uses.
	    adapter.setViewHight(screenWidth / 2);
	    mGallery.setAdapter(adapter);

	    for (int i = 0; i < datalist.size(); i++) {
		// One indicator per banner, each with weight 1 so they share the row equally, e.g. four
		// banners take a quarter each.
		iv_point = new ImageView(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT, 1);
		iv_point.setLayoutParams(mParams);
		ll_point.addView(iv_point);
	    }

	    // Listeners are attached only after datalist has been filled, since both index into it.
	    mGallery.setOnItemClickListener(galleyItemClick);
	    mGallery.setOnItemSelectedListener(itemSelected);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    AdapterView.OnItemClickListener galleyItemClick = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    Intent intent;
	    // Type "2" needs a signed-in user: a user id of 0 opens the login screen instead of the
	    // detail screen.
	    if ("2".equals(datalist.get(position).getAdvType())) {
		if (PreferencesUtil.getMyId() == 0) {
		    intent = new Intent(HomeActivity.this, LoginActivity.class);
		    startActivity(intent);
		} else {
		    intent = new Intent(HomeActivity.this, SecondADVActivity.class);
		    intent.putExtra("ismultiple", datalist.get(position).getIsmultiple());
		    intent.putExtra("picurl", datalist.get(position).getPicUrl());
		    intent.putExtra("id", datalist.get(position)
			    .getId());
		    intent.putExtra("parentId", datalist.get(position)
			    .getParentId());
		    intent.putExtra("endTime", datalist.get(position).getEndTime());
		    startActivity(intent);
		}

	    } else {
		// Every other type opens the ad detail screen, passing the external URL under the key
		// "imageurl".
		intent = new Intent(HomeActivity.this, AdDetailsActivity.class);
		intent.putExtra("ad", "ad");
		intent.putExtra("id", datalist.get(position).getId());
		intent.putExtra("title", datalist.get(position).getTitle());
		intent.putExtra("imageurl", datalist.get(position).getExternalUrl());
		startActivity(intent);
	    }
	}

    };

    AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	    if (datalist != null) {
		for (int i = 0; i < datalist.size(); i++) {
		    // Colours the indicator at the selected position and resets the others; it needs
		    // ll_point to hold exactly one child per banner.
		    if (position == i) { // 选中
			ll_point.getChildAt(i).setBackgroundResource(R.color.gr_color_02);
		    } else { // 未选中
			ll_point.getChildAt(i).setBackgroundResource(R.color.blue);
		    }
		}
	    }

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
    };

    /**
     * Supplies one ImageView per banner, loading its picture URL through ImageDisplayer with the
     * options built in setViewHight.
     */
    class MyBaseAdapter extends BaseAdapter {

	private List<BadsBeans> list;
	private Context context;
	public int viewhigh;
	private DisplayImageOptions options;

	public MyBaseAdapter(List<BadsBeans> list, Context context) {
	    super();
	    this.list = list;
	    this.context = context;
	}

	/**
	 * Builds the options with a displayer that scales to screen width by the given height, cached
	 * in memory.
	 */
	public void setViewHight(int viewhigh) {

	    int screenWidth = ScreenUtils.getScreenWidth(context);
	    this.viewhigh = viewhigh;
	    options = new DisplayImageOptions.Builder()
		    .displayer(new MyDisPlay(screenWidth, viewhigh))
		    .cacheInMemory().build();
	}

	public List<BadsBeans> getList() {
	    return list;
	}

	public void setList(List<BadsBeans> list) {
	    this.list = list;
	}

	@Override
	public int getCount() {
	    return list.size();
	}

	@Override
	public Object getItem(int position) {
	    // Returns the position rather than the banner; the listeners read datalist directly.
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView,
		ViewGroup parent) {
	    ImageView imageView;
	    // Reuses a recycled view when the gallery offers one, so scrolling does not create new
	    // views.
	    if (convertView == null) {
		imageView = new ImageView(context);
	    } else {
		imageView = (ImageView) convertView;
	    }
	    BadsBeans topshow = list.get(position);
	    ImageDisplayer.load(imageView, topshow.getPicUrl(), options, null);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    return imageView;
	}

    }

    /**
     * Scales each loaded bitmap to the screen width and banner height, shows it, and returns the
     * scaled copy to the loader.
     */
    class MyDisPlay implements BitmapDisplayer {

	private int newWidth;
	private int newHeight;

	public MyDisPlay(int screenWidth, int each) {
	    this.newHeight = each;
	    this.newWidth = screenWidth;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {

	    Bitmap schoolModulePic = ImageUtil.setBitmapAttr(bitmap, newWidth, newHeight);
	    imageView.setImageBitmap(schoolModulePic);
	    return schoolModulePic;
	}
    }

    private String getResourcesString(int rid) {
	return getResources().getString(rid);
    }

}
