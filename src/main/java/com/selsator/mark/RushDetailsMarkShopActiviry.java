/*
 * Shows one flash-sale product passed in through the launching Intent, choosing between a
 * countdown to the sale start, a countdown to the sale end, or a plain purchase view at the
 * discount price. onCreate reads the MarkShopBean first. initView then fills the text views from
 * it, builds the image pager with its page dots, and calls getdate to start the TimeTextView
 * countdown when one is needed. A single click listener routes the detail, comment, share and buy
 * views, and the buy path leads either to the order screen or to login. The countdown view is
 * stopped once the sale is over and again in onDestroy.
 */
package com.selsator.mark;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsator.android.activity.BaseActivity;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.group.model.ImageBean;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.ui.utils.SelectPicPopup;
import com.selsator.ui.utils.TimeTextView;
import com.mygolfs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 即时抢购  商品页
 *
 */
public class RushDetailsMarkShopActiviry extends BaseActivity implements OnPageChangeListener {

    private TextView righTextView;
    private TextView markTextView;
    private TextView huangaojiaTextView;
    private TextView markTextView2;
    private TextView markTextView3;
    private TextView markTextView4;
    private TextView markTextView5;
    private TextView dazheButton;
    private TextView rushmoneTextView;
    private TextView markTextView7;
    private TextView rushTextView2;
    private ViewPager viewpager;
    private List<ImageView> mImageViews;
    private List<ImageBean> mImageUrl;
    private String[] imageUrl;
    /**
     * Product received under the "MESSAGE" extra; initView and the click handlers read it
     * directly, so it must be set before initView runs.
     */
    private MarkShopBean bMarkShopBean;
    private SelectPicPopup menuWindow;
    private View view;
    private Button goumaiButton;
    private RelativeLayout relativeLayout;
    private RelativeLayout relativeLayout2;
    private TimeTextView rushTextView;
    private LinearLayout rushLayout;
    /**
     * Remaining time split by getdate into hours, minutes and seconds; hours are not wrapped at
     * 24, so a gap of two days shows as 48 or more hours.
     */
    private long hoursInt;
    private long minutesInt;
    private long secondsInt;
    /**
     * Holds a String.compareTo result, first against the start time and then reused against the
     * end time; only its sign matters.
     */
    private int rushtime;
    private Date date;
    private TextView yunfeiTextView;// 运费
    /**
     * Parses the start and end strings once their slashes become dashes and ":00" is appended.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Countdown values handed to TimeTextView: index 0 hours, 1 minutes, 2 seconds; getdate never
     * writes index 3, so it stays 0.
     */
    private long[] times = new long[4];
    /**
     * One dot per pager image, built in inintViewpager and recoloured by setImageBackground.
     */
    private ImageView[] tips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, which reads the product from its first text fields onward.
        bMarkShopBean = (MarkShopBean) getIntent().getSerializableExtra("MESSAGE");
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Created here because inintViewpager clears and refills it.
        mImageViews = new ArrayList<ImageView>();
        righTextView = (TextView) findViewById(R.id.titleRight_tv);
        righTextView.setText("分享");
        righTextView.setOnClickListener(mClickListener);
        relativeLayout = (RelativeLayout) findViewById(R.id.details_rel_01);
        relativeLayout.setOnClickListener(mClickListener);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.details_rel_02);
        relativeLayout2.setOnClickListener(mClickListener);
        goumaiButton = (Button) findViewById(R.id.details_shop_surebutton);
        dazheButton = (TextView) findViewById(R.id.details_shop_dazhe);
        rushmoneTextView = (TextView) findViewById(R.id.rush_tex);
        markTextView = (TextView) findViewById(R.id.details_shop_title);
        markTextView.setText(bMarkShopBean.goodsName);
        huangaojiaTextView = (TextView) findViewById(R.id.huangaojia);
        markTextView2 = (TextView) findViewById(R.id.details_shop_prise);
        markTextView4 = (TextView) findViewById(R.id.details_shop_yishou);
        markTextView3 = (TextView) findViewById(R.id.details_shop_yuanprise);
        markTextView5 = (TextView) findViewById(R.id.details_shop_message_title);
        markTextView5.setText(bMarkShopBean.introduce);
        rushTextView = (TimeTextView) findViewById(R.id.rush_time);
        markTextView7 = (TextView) findViewById(R.id.details_shop_goumei);
        markTextView7.setText(bMarkShopBean.buyKnow);
        rushTextView2 = (TextView) findViewById(R.id.rush_times_texs);
        yunfeiTextView = (TextView) findViewById(R.id.details_shop_ynfei);
        // An isfreight of 1 means free shipping; any other value shows the freight amount.
        if (bMarkShopBean.isfreight == 1) {
            yunfeiTextView.setText("运费:免运费");
        } else {
            yunfeiTextView.setText("运费:" + bMarkShopBean.freight);
        }
        rushLayout = (LinearLayout) findViewById(R.id.rush_time_line);
        inintViewpager();
        // Anchor view for the share popup shown by ShowPopupWindow.
        view = findViewById(R.id.include);

        String str = bMarkShopBean.snapupGoodBean.snapUpTime;
        // Server times use slashes and carry no seconds, so they are rewritten with dashes and
        // ":00" to match the yyyy-MM-dd HH:mm:ss layout.
        str = str.replace('/', '-');
        String nowdate = DateUtil.Times(bMarkShopBean.currentDate);

        // String comparison stands in for time comparison: when both sides share the fixed-width
        // yyyy-MM-dd HH:mm:ss layout, lexical order equals chronological order. A negative value
        // means now is before the start, zero means exactly at it, and positive means after it.
        rushtime = nowdate.compareTo(str + ":00");

        // Before the start, the countdown targets the start time and the buy button gets no click
        // listener, so tapping it does nothing.
        if (rushtime < 0) {// 未到开抢时间

            rushTextView2.setText("距离开抢时间:");
            getdate((str + ":00"), bMarkShopBean.currentDate);
            goumaiButton.setText("抢购即将开始");
            goumaiButton.setFocusable(false);
            huangaojiaTextView.setText("抢购价:");
            markTextView2.setText(getResources().getString(R.string.selsator_money) + bMarkShopBean.snapupGoodBean.snapUpPrice);
            dazheButton.setText(bMarkShopBean.discount + "折");
            dazheButton.setVisibility(View.GONE);
            markTextView3.setText("原价" + getResources().getString(R.string.selsator_money) + bMarkShopBean.originPrice);
            markTextView4.setText("抢购数量:" + bMarkShopBean.snapupGoodBean.snapUpNum + "件");

        } else if (rushtime == 0) {// 正好到开抢时间：结束时间未到且有剩余则倒计时
            if (new StringBuilder().append(bMarkShopBean.snapupGoodBean.snapUpNum).toString() != "") {
                String str2 = bMarkShopBean.snapupGoodBean.endSnapUpTime;
                str2 = str2.replace('/', '-');
                // From here rushtime compares now with the sale end instead of the start.
                rushtime = nowdate.compareTo(str2 + ":00");
                // The sale stays open only while stock remains and the end time is still ahead;
                // being sold out or past the end both fall through to the regular-purchase view.
                if (bMarkShopBean.snapupGoodBean.residueNum > 0 && rushtime < 0) {
                    rushTextView2.setText("抢购结束时间:");
                    getdate((str2 + ":00"), bMarkShopBean.currentDate);
                    goumaiButton.setText("立即抢购");
                    goumaiButton.setOnClickListener(mClickListener);
                    huangaojiaTextView.setText("抢购价:");
                    markTextView2.setText(getResources().getString(R.string.selsator_money) + bMarkShopBean.snapupGoodBean.snapUpPrice);
                    dazheButton.setVisibility(View.GONE);
                    dazheButton.setText(bMarkShopBean.discount + "折");
                    markTextView3.setText("原价" + getResources().getString(R.string.selsator_money) + bMarkShopBean.originPrice);
                    markTextView4.setText("剩余数量:" + bMarkShopBean.snapupGoodBean.residueNum + "件");
                } else {//已经抢完或抢购已结束的话 ，变现货商品
                    // Sale over: prices switch to discountPrice, a discount of 0 reads as no
                    // discount, the count shows units sold, and the countdown row is hidden and
                    // its view stopped.
                    rushmoneTextView.setVisibility(View.VISIBLE);
                    rushmoneTextView.setText("抢购已结束,现购买价" + getResources().getString(R.string.selsator_money) + bMarkShopBean.discountPrice);
                    goumaiButton.setText("立刻购买");
                    goumaiButton.setOnClickListener(mClickListener);
                    huangaojiaTextView.setText("环高价:");
                    markTextView2.setText(getResources().getString(R.string.selsator_money) + bMarkShopBean.discountPrice);
                    if (bMarkShopBean.discount == 0) {
                        dazheButton.setText("无折扣");
                    } else {
                        dazheButton.setText(bMarkShopBean.discount + "折");
                    }
                    markTextView3.setText("原价" + getResources().getString(R.string.selsator_money) + bMarkShopBean.originPrice);
                    markTextView4.setText("已售:" + bMarkShopBean.selledNum + "件");

                    rushLayout.setVisibility(View.GONE);
                    rushTextView.setRun(false);
                }

            }

        } else if (rushtime > 0) {//开抢时间过后
            // Same handling as the exact-start case: once the start has passed, only remaining
            // stock and the end time decide the view.
            if (new StringBuilder().append(bMarkShopBean.snapupGoodBean.snapUpNum).toString() != "") {
                String str2 = bMarkShopBean.snapupGoodBean.endSnapUpTime;
                str2 = str2.replace('/', '-');
                rushtime = nowdate.compareTo(str2 + ":00");
                if (bMarkShopBean.snapupGoodBean.residueNum > 0 && rushtime < 0) {
                    rushTextView2.setText("抢购结束时间:");
                    getdate((str2 + ":00"), bMarkShopBean.currentDate);
                    goumaiButton.setText("立即抢购");
                    goumaiButton.setOnClickListener(mClickListener);
                    huangaojiaTextView.setText("抢购价:");
                    markTextView2.setText(getResources().getString(R.string.selsator_money) + bMarkShopBean.snapupGoodBean.snapUpPrice);
                    dazheButton.setVisibility(View.GONE);
                    dazheButton.setText(bMarkShopBean.discount + "折");
                    markTextView3.setText("原价" + getResources().getString(R.string.selsator_money) + bMarkShopBean.originPrice);
                    markTextView4.setText("剩余数量:" + bMarkShopBean.snapupGoodBean.residueNum + "件");
                } else {
                    rushmoneTextView.setVisibility(View.VISIBLE);
                    rushmoneTextView.setText("抢购已结束,现购买价" + getResources().getString(R.string.selsator_money) + bMarkShopBean.discountPrice);
                    goumaiButton.setText("立刻购买");
                    goumaiButton.setOnClickListener(mClickListener);
                    huangaojiaTextView.setText("环高价:");
                    markTextView2.setText(getResources().getString(R.string.selsator_money) + bMarkShopBean.discountPrice);
                    if (bMarkShopBean.discount == 0) {
                        dazheButton.setText("无折扣");
                    } else {
                        dazheButton.setText(bMarkShopBean.discount + "折");
                    }
                    markTextView3.setText("原价" + getResources().getString(R.string.selsator_money) + bMarkShopBean.originPrice);
                    markTextView4.setText("已售:" + bMarkShopBean.selledNum + "件");

                    rushLayout.setVisibility(View.GONE);
                    rushTextView.setRun(false);
                }

            }

        }

    }

    /**
     * Turns the gap between endTime and the current moment into hours, minutes and seconds, then
     * starts the countdown with them. The times parameter is the current moment in milliseconds,
     * on the scale of Date.getTime, and it shadows the field, hence this.times below. Example: a
     * gap of 3,725,000 ms gives l = 3725, hours 1, minutes (3725 - 3600) / 60 = 2, seconds 3725 -
     * 3600 - 120 = 5.
     */
    public void getdate(String endTime, long times) {

        try {
            date = df.parse(endTime);
            // initView calls this only when the target is still ahead; a past target would make l
            // negative, and each part would then come out zero or negative.
            long l = (date.getTime() - times) / 1000;
            hoursInt = l / 3600;
            minutesInt = (l - hoursInt * 3600) / 60;
            secondsInt = (l - hoursInt * 3600) - (minutesInt * 60);

            this.times[0] = hoursInt;
            this.times[1] = minutesInt;
            this.times[2] = secondsInt;
            rushTextView.setTimes(this.times);
            rushTextView.run();
        } catch (Exception e) {
            // A parse failure is only logged; the countdown view gets no new values while the rest
            // of the page still fills in.
            Log.e("日期异常", "e:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the share popup on first use and reuses it afterwards, refreshing its title, image
     * and link on every call. It is anchored at the bottom centre of the included view found in
     * initView, so that view must be looked up before sharing is possible.
     */
    public void ShowPopupWindow(final String title, final String messString,
                                final String imageUrl, String linkUrl) {
        if (menuWindow == null) {
            menuWindow = new SelectPicPopup(this);
        }
        menuWindow.setTitlemString(title);
        menuWindow.setImurlString(imageUrl);
        menuWindow.setLinkUrl(linkUrl);
        menuWindow.setType("weixin");
        menuWindow.setIsForward("1");
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Shared by the share title, the two detail rows and the buy button, which are told apart by
     * view id; the buy button gets this listener only in the branches where buying is allowed.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = null;
            switch (arg0.getId()) {
                case R.id.details_rel_01:
                    intent = new Intent(RushDetailsMarkShopActiviry.this, MarkWebActivity.class);
                    // Both detail screens receive the whole product under the same "MESSAGE" key
                    // this activity reads.
                    intent.putExtra("MESSAGE", bMarkShopBean);
                    startActivity(intent);
                    break;
                case R.id.details_rel_02:
                    intent = new Intent(RushDetailsMarkShopActiviry.this, MarkPinglunActivity.class);
                    intent.putExtra("MESSAGE", bMarkShopBean);
                    startActivity(intent);
                    break;
                case R.id.titleRight_tv:
                    // The share link carries this product's id as its query parameter, and the
                    // goods name serves as both title and message.
                    String linkUrl = "http://share.example/server_api/golfgoods/cgoodsShareDetails?goodsId=" + bMarkShopBean.id;
                    ShowPopupWindow(bMarkShopBean.goodsName, bMarkShopBean.goodsName, bMarkShopBean.smallPicUrl, linkUrl);
                    break;
                case R.id.details_shop_surebutton:
                    GoActivity();
                    break;


            }

        }
    };

    /**
     * Builds one pager page per comma-separated entry of bigPicUrl. Each ImageBean gets its index
     * plus the whole URL array and is paired with an empty ImageView, and PicFilterAdapter
     * receives both lists. An empty bigPicUrl still yields one page, since splitting an empty
     * string gives a one-element array.
     */
    private void inintViewpager() {

        mImageUrl = new ArrayList<ImageBean>();
        imageUrl = bMarkShopBean.bigPicUrl.split("\\,");
        // Cleared so that a repeated call does not keep old views ahead of the new ones.
        mImageViews.clear();
        for (int i = 0; i < imageUrl.length; i++) {
            ImageBean mBean = new ImageBean();
            mBean.setPosition(i);
            mBean.setUrls(imageUrl);
            mImageUrl.add(mBean);
            ImageView view = new ImageView(this);
            mImageViews.add(view);
        }
        viewpager = (ViewPager) findViewById(R.id.viewPager);
        viewpager.setAdapter(new PicFilterAdapter(RushDetailsMarkShopActiviry.this, mImageUrl, mImageViews));

        //viewpager小圆点
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

        // Dots are created to match the page count, with the first one selected to agree with
        // setCurrentItem(0) below.
        tips = new ImageView[imageUrl.length];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LayoutParams(50, 50));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.mian_pager_point_select);
            } else {
                tips[i].setBackgroundResource(R.drawable.mian_pager_point);
            }

            // These wrap-content params with 5-pixel side margins are the ones applied when the
            // dot is added to the group.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }
        // Registered so that onPageSelected keeps the dots in step with swipes.
        viewpager.setOnPageChangeListener(this);
        viewpager.setCurrentItem(0);
    }

    private void exit() {
        super.exitActivity();
    }

    /**
     * A non-zero id from PreferencesUtil counts as signed in and opens the order screen with the
     * product; zero opens login instead, with no product attached. The product travels under the
     * key "MESSAFE", which differs from the "MESSAGE" key used elsewhere, so the receiving screen
     * must read that exact key.
     */
    public void GoActivity() {
        if (PreferencesUtil.getMyId() != 0) {
            Intent intent = new Intent(RushDetailsMarkShopActiviry.this, MarkPredetermineActivity.class);
            intent.putExtra("MESSAFE", bMarkShopBean);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Wired to the title bar's back icon in initTitle; exit hands over to
     * BaseActivity.exitActivity.
     */
    private OnClickListener onBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            exit();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the countdown's run flag when the screen is destroyed, as the sale-over branches
        // of initView do.
        rushTextView.setRun(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mark_rushdetails;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setLeft_ivListener(R.drawable.back, onBackClickListener);
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.selsator_marktitle);
    }

    @Override
    protected int preContentView() {
        return 0;
    }

    /**
     * Nothing extra to load: all data comes from the Intent extra read in onCreate.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void reLoad() {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        setImageBackground(arg0);

    }

    /**
     * Marks only the dot at selectItems as selected and resets the others, so one dot is
     * highlighted after each in-range page change.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.mian_pager_point_select);
            } else {
                tips[i].setBackgroundResource(R.drawable.mian_pager_point);
            }
        }
    }

    @Override
    protected void release() {

    }

}
