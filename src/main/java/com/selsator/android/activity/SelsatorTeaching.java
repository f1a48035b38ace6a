/*
 * Builds a teaching home screen with three fixed featured-video slots, links to other sections,
 * and a list of master entries inside a scroll view. getJSONByVolley starts two independent
 * requests. The video list result is passed through a Handler message to fill the three slots. The
 * master list fills mListView through jsonParse_info. Tapping a slot starts MediaPlayeractivity
 * with the stored URL, title and picture URL, tapping a list item opens WebViewActivity for that
 * entry, and the remaining views forward to other activities.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.ScrollViewInnerListview;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.JsonParse;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SelsatorTeaching extends com.selsator.home.BaseActivity {

    /**
     * Sent under the key GOTO when opening CourseMainActiviry.
     */
    private final static String TYPE = "14";

    private Button timeButton,timeButton2,timeButton3;
    private TextView textView, textView2, textView3;
    private ImageView videoImageView, videoImageView2, videoImageView3;
    /**
     * Per-slot data written by the handler and read by mClickListener when a slot image is tapped.
     */
    private String videoURL,videoTitle, imageURL;
    private String videoURL2,videoTitle2, imageURL2;
    private String videoURL3,videoTitle3, imageURL3;
    /**
     * 自定义的listView
     */
    public ScrollViewInnerListview mListView;
    public ScrollView scrollView;

    /**
     * Never changed in this class, so both requests always ask for page 1.
     */
    private int page = 1;
    private CommonAdapter<VideoBean> adapter;
    private List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();
    /**
     * Entries behind mListView. The item click listener indexes into it by list position, which
     * matches the adapter as long as both were built from the same parse.
     */
    private List<VideoBean> infoCompanyObj = new ArrayList<VideoBean>();
    /**
     * 布局文件
     */
   @Override
    protected int setContentView(){
        return R.layout.activity_teaching;
    }
    /**
     * 初始化view控件
     */
    @Override
    public void initView() {
        setTitle(R.string.selsator_teaching_01);
        scrollView = (ScrollView) findViewById(R.id.selsator_scrollview);
        mListView = (ScrollViewInnerListview) findViewById(R.id.glof_refreshListview);
        timeButton=(Button) findViewById(R.id.golf_teach_vd_button1);
        timeButton2=(Button) findViewById(R.id.golf_teach_vd_button2);
        timeButton3=(Button) findViewById(R.id.golf_teach_vd_button3);
        textView = (TextView) findViewById(R.id.golf_teach_texview1);
        textView2 = (TextView) findViewById(R.id.golf_teach_texview2);
        textView3 = (TextView) findViewById(R.id.golf_teach_texview3);
        videoImageView = (ImageView) findViewById(R.id.golf_teach_vd_01);
        videoImageView2 = (ImageView) findViewById(R.id.golf_teach_vd_02);
        videoImageView3 = (ImageView) findViewById(R.id.golf_teach_vd_03);
    }
    /**
     * 添加监听事件
     */
    @Override
    public void setListener() {
        /**
         * 写监听事件
         */
        findViewById(R.id.more_linear_01).setOnClickListener(mClickListener);
        findViewById(R.id.more_linear_02).setOnClickListener(mClickListener);
        findViewById(R.id.golf_teach_image1).setOnClickListener(mClickListener);
        findViewById(R.id.golf_teach_image2).setOnClickListener(mClickListener);
        findViewById(R.id.golf_teach_image3).setOnClickListener(mClickListener);
        videoImageView.setOnClickListener(mClickListener);
        videoImageView2.setOnClickListener(mClickListener);
        videoImageView3.setOnClickListener(mClickListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(SelsatorTeaching.this, WebViewActivity.class);
                // The id is turned into a string for the extra. URL carries the entry's picture
                // URL, and TAG is fixed to tag1.
                intent.putExtra("ID", infoCompanyObj.get(arg2).id + "");
                intent.putExtra("TITLE", infoCompanyObj.get(arg2).title);
                intent.putExtra("URL",infoCompanyObj.get(arg2).picUrl);
                intent.putExtra("TAG", "tag1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void getJSONByVolley(boolean isRefresh) {
        // Both loads pass true whatever the argument, so each call rebuilds the master list
        // adapter instead of appending.
        getDates(true, page);
        getInfoDates(true, page);
    }

    @Override
    protected void onResume() {
        if(scrollView != null)
        {
            // Scrolls the outer view to 10 pixels from the top on every resume; the null check
            // covers a resume before the view has been looked up.
            scrollView.smoothScrollTo(0, 10);
        }

        super.onResume();
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.more_linear_01:
                    forward(FreeSelsatorTeaching.class);
                    break;
                // Until the handler has filled the slots these fields are null, and Videoveiw
                // then does not start the player.
                case R.id.golf_teach_vd_01:
                    Videoveiw(videoURL, videoTitle, imageURL);
                    break;
                case R.id.golf_teach_vd_02:
                    Videoveiw(videoURL2, videoTitle2, imageURL2);
                    break;
                case R.id.golf_teach_vd_03:
                    Videoveiw(videoURL3, videoTitle3, imageURL3);
                    break;
                case R.id.golf_teach_image1:
                    forward(FeatureMainActiviry.class);
                    break;
                case R.id.golf_teach_image2:
                    forward(LineTeachMainActiviry.class);
                    break;
                case R.id.golf_teach_image3:
                    // The course screen receives TYPE inside a Bundle; the other targets are
                    // opened without extras.
                    Bundle b = new Bundle();
                    b.putString("GOTO", TYPE);
                    forward(CourseMainActiviry.class, b);
                    break;
                case R.id.more_linear_02:
                    forward(MessageSelsatorTeaching.class);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取数据
     */
    private void getInfoDates(final boolean isRefresh, int page) {
        showDialog();
        FinalHttp fh = new FinalHttp();
        fh.get("http://api.teachvideo.example/server_api/golf/cMasterList?pageIndex=" + page,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        closeDialog();
                        jsonParse_info(json, isRefresh);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        closeDialog();
                        // On failure the list keeps its current adapter and only a toast is shown.
                        Toast.makeText(SelsatorTeaching.this, "加载失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * json解析
     */
    protected void jsonParse_info(String json, boolean isRefresh) {
        infoCompanyObj = JsonParse.parseInfo(json);

        // The toast is limited to appends. With isRefresh true, as getJSONByVolley passes, an
        // empty result just shows an empty list.
        if (infoCompanyObj.size() == 0 && !isRefresh) {
            Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
        }

        if (isRefresh) {

            adapter = new CommonAdapter<VideoBean>(
                    this, infoCompanyObj, R.layout.item_company) {
                @Override
                public void convert(ViewHolder holder, VideoBean item) {
                    holder.setText(R.id.video_texview_01, item.title);
                    holder.setText(R.id.video_texview_02, item.introduce);
                    holder.setImageByUrl(R.id.video_image_use, item.picUrl);
                }
            };
            mListView.setAdapter(adapter);
        } else {
            // Appending assumes an adapter from an earlier refresh already exists.
            adapter.addMore(infoCompanyObj);
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on the
     * main looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<VideoBean> Videodatesfirst = new ArrayList<VideoBean>();
            // The message carries the List set in jsonParse; the empty list created on the line
            // above is discarded.
            Videodatesfirst = (List) msg.obj;
            // the first three videos fill the three fixed slots
            if (Videodatesfirst.size() >= 3) {
                videoURL = Videodatesfirst.get(0).videoUrl;
                videoTitle = Videodatesfirst.get(0).title;
                imageURL = Videodatesfirst.get(0).picUrl;
                videoURL2 = Videodatesfirst.get(1).videoUrl;
                videoTitle2 = Videodatesfirst.get(1).title;
                imageURL2 = Videodatesfirst.get(1).picUrl;
                videoURL3 = Videodatesfirst.get(2).videoUrl;
                videoTitle3 = Videodatesfirst.get(2).title;
                imageURL3 = Videodatesfirst.get(2).picUrl;
                textView.setText(videoTitle);
                textView2.setText(videoTitle2);
                textView3.setText(videoTitle3);
                timeButton.setText(Videodatesfirst.get(0).timeLen);
                timeButton2.setText(Videodatesfirst.get(1).timeLen);
                timeButton3.setText(Videodatesfirst.get(2).timeLen);
                ImageDisplayer.load(videoImageView, imageURL, null, null);
                ImageDisplayer.load(videoImageView2, imageURL2, null, null);
                ImageDisplayer.load(videoImageView3, imageURL3, null, null);
            }
        }
    };
    /**
     * 获取数据
     */
    private void getDates(final boolean isRefresh, int page) {
        showDialog();
        FinalHttp fh = new FinalHttp();
        // Same list endpoint as FreeSelsatorTeaching, but sent as a POST with the page index in
        // the query string.
        fh.post( "http://api.teachvideo.example/server_api/golf/cTeachVideoList?pageIndex=" + page, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                closeDialog();
                jsonParse(json, isRefresh);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the slots keep their previous values.
                closeDialog();
                Toast.makeText(SelsatorTeaching.this, "加载失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * json解析
     */
    protected void jsonParse(String json, boolean isRefresh) {
        // The parse result is handed to the handler rather than applied here, so the slots update
        // when the main looper processes the message.
        listCompanyObj = JsonParse.parseVideo(json);
        // 创建消息对象
        Message msg = new Message();
        // 封装数据并传递
        msg.obj = listCompanyObj;
        // 把消息发送到handler
        handler.sendMessage(msg);
    }
    /**
     * 视频播放
     *
     * @param path
     */
    private void Videoveiw(String path, String titString, String picUrl) {
        // Only the path is checked; title and picUrl may still be null in the extras.
        if (path == null) {
            return;
        }
        Intent intent1 = new Intent(this,
                MediaPlayeractivity.class);
        intent1.putExtra("path", path);
        intent1.putExtra("title", titString);
        intent1.putExtra("picUrl", picUrl);
        startActivity(intent1);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }


}
