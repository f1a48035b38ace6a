/*
 * Shows the store screen: a header with back, search and sort buttons, and a swipeable pager of
 * goods categories fetched from the server. onCreate wires the header, then getInfoDates requests
 * the category list. Its callback parses the titles, and getTititles builds one fragment per
 * category and hands them to the pager and the title indicator. The sort popup sends a sort code
 * to the list fragment on screen, and the public handler lets other code hide or show the sort
 * icon. A separate set of ad-carousel methods parses banner data, fills a second pager with dot
 * indicators and cycles it from a background thread through viewHandler.
 */
package com.selsator.mark;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.selsator.adapter.MyAdapter;
import com.selsator.android.group.model.ImageBean;
import com.selsator.home.FrameActivity;
import com.selsator.type.BadsBeans;
import com.selsator.ui.utils.FixedSpeedScroller;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.NoScrollViewPager;
import com.selsator.ui.utils.ViewPagerIndicator;
import com.mygolfs.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkStoreActivity extends FrameActivity implements ViewPager.OnPageChangeListener {
    private AQuery aQuery;

    public static final int TYPE_01 = 1;
    public static final int TYPE_02 = 2;
    public static final int TYPE_03 = 3;
    public static final int TYPE_04 = 4;
    public static final int TYPE_05 = 5;
    public static final int TYPE_06 = 6;
    /**
     * Category titles from the server. The list stays empty until jsonParse_info replaces it, and
     * popClick ignores every click while it is empty.
     */
    private List<MarkShopBean> titledates = new ArrayList<MarkShopBean>();
    /**
     * Holds one fragment per entry of titledates, in the same order, so a page index of vp is also
     * an index here; sort relies on this.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ViewPagerIndicator myViewPagerIndicator;// 这里是操作标题栏
    private ImageView priseImageView;// 排序图标
    /**
     * Set to the most recently created instance in onCreate, so other classes can reach it, for
     * example its public handler.
     */
    public static MarkStoreActivity markStoreActivity;

    private NoScrollViewPager vp;
    private MyAdapter mFragmentAdapter;
    private PopupWindow popWin;
    private String rlarmString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markStoreActivity = this;
        rlarmString = getIntent().getStringExtra("ALARM");
        setContentView(R.layout.sliding_main);
        // The header is wired before the category request starts, so back and search work while
        // the loading dialog is up.
        initView();
        getInfoDates();
    }

    private List<BadsBeans> datalist = new ArrayList<BadsBeans>();
    private List<ImageView> mImageViews;
    private ViewPager viewpager;
    private ImageView[] tips;
    /**
     * Gates the carousel thread: while this is false, the loop keeps running but sends no page
     * changes and does not sleep.
     */
    private boolean isContinue = true;
    /**
     * Index of the next carousel page. It is written by the timer thread and read there before
     * being posted to the main thread.
     */
    private AtomicInteger what = new AtomicInteger(0);
    private List<ImageBean> mImageUrl;

    private FixedSpeedScroller mScroller;

    private void initView() {
        aQuery = new AQuery(this);
        priseImageView = (ImageView) findViewById(R.id.header_right_sort_iv);
        aQuery.id(R.id.header_name).text(R.string.golf_store);// 设置名称
        priseImageView.setOnClickListener(mClickListener);
        findViewById(R.id.header_right_iv_seatch).setOnClickListener(
                mClickListener);// 搜索
        findViewById(R.id.header_left_iv).setOnClickListener(mClickListener);// 返回
    }

    /**
     * Finds the carousel pager and seeds mImageViews with one placeholder view. parseAdvInfo calls
     * clear() on that list and InitViewPager uses viewpager, so this must run before either of
     * them.
     */
    private void ADV() {
        viewpager = (ViewPager) findViewById(R.id.viewPager);
        mImageViews = new ArrayList<ImageView>();
        // 加载到前台做初始化
        ImageView imageView = new ImageView(this);
        mImageViews.add(imageView);
    }

    /*** 服务器获取广告位数据 ********/
    private void reuqestAdv() {
        // On a non-null body, the response goes to parseAdvInfo. On failure only the error number
        // is logged, so the carousel keeps whatever it showed before.
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.store.example/server_api/golfconst/appAdvList?columnType=1", new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (content != null) {
                    Log.e("获取广告位数据****", "content:" + content);
                    parseAdvInfo(content);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e("获取广告位数据****", "errorNo:" + errorNo);
            }
        });
    }

    /***************** 处理广告位数据 *****************/
    private void parseAdvInfo(String content) {
        try {
            if (content != null) {
                JSONObject jsObj = new JSONObject(content);
                // The ads sit in a JSON array under "data". Each element is mapped to a BadsBeans.
                String dataString = jsObj.optString("data");
                datalist = JSON.parseArray(dataString, BadsBeans.class);
                mImageViews.clear();// 清空缓存
                mImageUrl = new ArrayList<ImageBean>();
                // Has one slot per ad. Every ImageBean is given this same array, so after the loop
                // each bean sees all the picture URLs, not only its own.
                String[] imageUrl = new String[datalist.size()];
                for (int i = 0; i < datalist.size(); i++) {
                    // 获取实体类
                    ImageBean imageBean = new ImageBean();
                    // 先填充id
                    imageBean.setId(datalist.get(i).getId() + "");
                    String urlAdv = datalist.get(i).getPicUrl();// 服务器获取图片路径
                    imageUrl[i] = urlAdv;
                    imageBean.setUrls(imageUrl);
                    // No picture is set on the view here; the views and the beans are passed
                    // together to PicFilterAdapter.
                    ImageView imageView1 = new ImageView(this);
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    mImageUrl.add(imageBean);
                    mImageViews.add(imageView1);
                }
                // Reached only when parsing succeeds. A JSONException skips it and leaves the
                // pager as it was.
                InitViewPager();// 数据获取之后初始化viewpager
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****** 具体适配器方法 ********/
    private void InitViewPager() {
        // mImageUrl stays null until parseAdvInfo has run, and in that case only the failure toast
        // is shown.
        if (mImageUrl != null) {
            // 初始化viewpager适配器
            viewpager.setAdapter(new PicFilterAdapter(this, mImageUrl,
                    mImageViews));
            ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
            // Creates one dot per ad. Dot 0 starts selected to match setCurrentItem(0) below.
            tips = new ImageView[mImageUrl.size()];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
                tips[i] = imageView;
                if (i == 0) {
                    tips[i]
                            .setBackgroundResource(R.drawable.mian_pager_point_select);
                } else {
                    tips[i].setBackgroundResource(R.drawable.mian_pager_point);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                group.addView(imageView, layoutParams);

            }
            /***
             * 初始化imageView算是完事了 监听cliks
             */

            viewpager.setOnPageChangeListener(this);
            /**** 这里开启线程 *****/

            viewpager.setCurrentItem(0);
            // Every two seconds the thread posts the current index to viewHandler, which changes
            // the page on the main thread, and then advances the index. Once the index passes the
            // last view, 4 is subtracted. With 5 views the pages run 0,1,2,3,4; then 5 becomes 1,
            // and the cycle continues 1,2,3,4,1.
            new Thread(new Runnable() {// 开启一个线程，始终轮询两秒一换
                @Override
                public void run() {
                    while (true) {
                        if (isContinue) {
                            viewHandler.sendEmptyMessage(what.get());
                            what.incrementAndGet();
                            if (what.get() > mImageViews.size() - 1) {
                                what.getAndAdd(-4);

                            }
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {

                            }
                        }
                    }
                }
            }).start();
        } else {
            Toast.makeText(this, "加载数据失败!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the category pager from the parsed titles: it swaps in a custom scroller, creates one
     * fragment per title, and binds the adapter and the title indicator to the same list order.
     */
    private void getTititles(List<MarkShopBean> titledates2) {
        myViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.myViewPagerIndicator);

        vp = (NoScrollViewPager) findViewById(R.id.vp);
        try {
            // Replaces ViewPager's private mScroller field with a FixedSpeedScroller so page
            // switches use its timing. If reflection fails, the error is printed and the default
            // scroller stays in place.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(vp.getContext(),
                    new AccelerateInterpolator());
            mField.set(vp, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置显示哪些页面
        for (int i = 0; i < titledates2.size(); i++) {

            // Category id 25 gets the rush-purchase fragment; every other id gets a normal goods
            // list fragment, which is the only kind that sort() targets.
            if (titledates2.get(i).id == 25) {
                mFragmentList.add(MarkRushShopingFragment
                        .newInstance(titledates2.get(i).id));
            } else {
                mFragmentList.add(MarkShopListFragment.newInstance(titledates2
                        .get(i).id));
            }
        }
        // The adapter is built from mFragmentList, so page positions line up with both titledates2
        // and mFragmentList.
        mFragmentAdapter = new MyAdapter(getSupportFragmentManager(),
                mFragmentList);
        vp.setAdapter(mFragmentAdapter);
        vp.setCurrentItem(0);
        // The indicator receives the same list that produced the fragments, so tab i names page i.
        myViewPagerIndicator.setDatas(titledates2); // 转入数据
        myViewPagerIndicator.setPager(vp); // 设置viewpager的显示
    }

    // 获取标题栏分类数据
    private void getInfoDates() {
        // The loading dialog is closed on both success and failure.
        showLoadDialog();
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get("http://api.store.example/server_api/golfgoods/cgoodsType",
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String json) {
                        closeLoadDialog();
                        // A null body leaves the screen without categories and shows no message.
                        if (json != null)
                            jsonParse_info(json);
                    }

                    @Override
                    public void onFailure(Throwable arg0, int arg1, String arg2) {
                        closeLoadDialog();
                    }
                });
    }

    /**
     * @param json
     *            解析头部标签数据
     */
    protected void jsonParse_info(String json) {
        // An empty result builds no pager, so vp stays null and the sort popup stays inert because
        // titledates is empty.
        titledates = JsonParse.Mark_parseInfo_title(json);
        if (titledates.size() != 0) {
            getTititles(titledates);
        }
    }

    // 弹出排序选择框
    private void showclick() {
        // 自定义好的布局内容
        View popView = LayoutInflater.from(this).inflate(R.layout.dialog_prise,
                null);
        // 实例化出来
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets the popup close on an outside touch or the back key on older
        // platform versions.
        popWin.setBackgroundDrawable(new BitmapDrawable());

        // The popup fills the screen below the store_main_line anchor. It is focusable, so it
        // takes key presses until it is dismissed.
        popWin.showAsDropDown(findViewById(R.id.store_main_line), 0, 0);

        popView.findViewById(R.id.rbtn_sort_1).setOnClickListener(popClick);
        popView.findViewById(R.id.rbtn_sort_2).setOnClickListener(popClick);
        popView.findViewById(R.id.rbtn_sort_3).setOnClickListener(popClick);
        popView.findViewById(R.id.rbtn_sort_4).setOnClickListener(popClick);
        popView.findViewById(R.id.rbtn_sort_5).setOnClickListener(popClick);
        popView.findViewById(R.id.rbtn_sort_6).setOnClickListener(popClick);
        // Tapping the backdrop layout closes the popup without changing the sort order or the
        // icon.
        popView.findViewById(R.id.rl_pop_sort_parent).setOnClickListener(
                popClick);
    }

    /**
     * 点击了图标选者的按钮
     */
    View.OnClickListener popClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The guard requires categories to be loaded, which also means vp and mFragmentList
            // exist for sort().
            if (titledates.size() > 0) {
                switch (view.getId()) {
                case R.id.rbtn_sort_1:
                    priseImageView.setImageResource(R.drawable.tuijian_icon);
                    popWin.dismiss();
                    // Sort codes 1–6 go to the handler of the list page shown. The sort icon
                    // changes to match the chosen order.
                    sort(1);
                    break;

                case R.id.rbtn_sort_2:
                    priseImageView.setImageResource(R.drawable.xiaoliang_icon);
                    popWin.dismiss();
                    sort(2);
                    break;

                case R.id.rbtn_sort_3:
                    priseImageView.setImageResource(R.drawable.jiagezuidi_icon);
                    popWin.dismiss();
                    sort(3);
                    break;

                case R.id.rbtn_sort_4:
                    priseImageView.setImageResource(R.drawable.jiagezuigao_icon);
                    popWin.dismiss();
                    sort(4);
                    break;

                case R.id.rbtn_sort_5:
                    priseImageView.setImageResource(R.drawable.zhekou_icon);
                    popWin.dismiss();
                    sort(5);
                    break;

                case R.id.rbtn_sort_6:
                    priseImageView.setImageResource(R.drawable.new_icon);
                    popWin.dismiss();
                    sort(6);
                    break;

                case R.id.rl_pop_sort_parent:
                    popWin.dismiss();
                    break;
                }
            }

        }
    };

    // 排序只发给当前显示的商品列表页，抢购页没有排序
    private void sort(int what) {
        // Uses the current page index to look up the fragment directly, because mFragmentList
        // shares the pager's order. A rush page, id 25, is skipped.
        Fragment shown = mFragmentList.get(vp.getCurrentItem());
        if (shown instanceof MarkShopListFragment) {
            ((MarkShopListFragment) shown).handler.sendEmptyMessage(what);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.header_left_iv:
                finish();
                break;
            case R.id.header_right_sort_iv:
                showclick();// 点击后向下弹出 pop选择框
                break;
            // Launches RightSearchFragment as the target of an explicit Intent, so that class is
            // started as an Activity.
            case R.id.header_right_iv_seatch:
                Intent intent = new Intent(MarkStoreActivity.this,
                        RightSearchFragment.class);
                startActivity(intent);
                break;

            default:
                break;
            }
        }
    };
    /**
     * Code 25 hides the sort icon and 24 shows it again. 25 is the same id that getTititles uses
     * for the rush-purchase page, which cannot be sorted.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 25) {
                priseImageView.setVisibility(View.GONE);
            } else if (msg.what == 24) {
                priseImageView.setVisibility(View.VISIBLE);
            }
        }
    };

    /********************* * viewpager 处理代码 ***************************/
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            viewpager.setCurrentItem(msg.what);// 设置当前imageview滑动
            super.handleMessage(msg);
        };
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Keeps the carousel dots in step with every page change, whether it comes from a swipe or
        // from the timer.
        setImageBackground(pos);
    }

    /** * 设置选中的tip的背景 * * @param selectItems */
    private void setImageBackground(int selectItems) {

        // 切换小homeFragment 点
        for (int i = 0; i < tips.length; i++) {
            // Exactly one dot, the one at the selected position, gets the highlighted drawable.
            // The tips array must already be built by InitViewPager.
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.mian_pager_point_select);
            } else {
                tips[i].setBackgroundResource(R.drawable.mian_pager_point);
            }
        }
    }
}
