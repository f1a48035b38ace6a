/*
 * Shows a paged grid of teaching videos loaded from a remote list endpoint, with pull-down to
 * reload from page 1 and pull-up to append the next page, plus a search popup with its own grid.
 * onCreate builds the views and fetches page 1. The refresh listener moves the shared page counter
 * and calls getDates, whose callback hands the JSON to jsonParse to replace or extend the adapter.
 * The search icon opens a popup whose search action posts the query and fills the popup grid
 * through seachjsonParse. Tapping an item in either grid starts MediaPlayeractivity with that
 * video's URL, title and picture URL.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.JsonParse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FreeSelsatorTeaching extends BaseActivity{
    public PullToRefreshGridView mgridView;
    private ImageView mRight;
    private CommonAdapter<VideoBean> adapter;
    private CommonAdapter<VideoBean> searchFreefTeachAdapter;
    public PopupWindow popWin;

    /**
     * Index of the last page requested, starting at 1. Pull-down resets it to 1, pull-up
     * increments it before fetching, and a failed append request rolls it back.
     */
    private int page = 1;
    /**
     * Holds the most recently parsed result, whether it came from a page load or a search; each
     * parse replaces the reference.
     */
    private List<VideoBean> listCompanyObj = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_freegolfsteaching;
    }

    @Override
    protected int preContentView() {
        return 0;
    }
    @Override
    protected void initData() {}

    @Override
    protected void release() {}
    @Override
    protected void initTitle(){
        super.initTitle();
        setLeft_ivListener(R.drawable.back, onBackClickListener);
    }
    @Override
    protected String getActivityTitle() {return getResources().getString(R.string.selsator_teaching1);}

    @Override
    protected void reLoad() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners must exist before the first request, because its callback uses
        // mgridView and may build the adapter.
        initView();
        getDates(true, page);
    }
    /**
     * 初始化
     */
    private void initView() {
        // Anchor for the search popup; showAsDropDown places the popup just below this view.
        View view=findViewById(R.id.include);
        mRight = (ImageView)findViewById(R.id.titleRight_iv);
        mRight.setImageResource(R.drawable.search_white);
        mgridView=(PullToRefreshGridView)findViewById(R.id.teace_gridveiw);
        // BOTH enables pull-down and pull-up, which RefreshListenerImpl maps to reload and append.
        mgridView.setMode(PullToRefreshBase.Mode.BOTH);
        mgridView.setOnRefreshListener(new RefreshListenerImpl());
        /**
         * 点击事件
         */
        mRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showPopWindow(view);
            }
        });
        mgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                // Positions are resolved against the main adapter; taps are only possible once a
                // load has filled it.
                VideoBean videoBean = adapter.getItem(arg2);
                Videoveiw(videoBean.videoUrl,videoBean.title,videoBean.picUrl);
            }
        });
    }
    /**
     * 获取数据
     */
    private void getDates(final boolean isRefresh, int page) {
        // The parameter page shadows the field, so the request uses the value passed in, while the
        // failure path below must name the field explicitly.
        showLoadDialog();
        FinalHttp fh=new FinalHttp();
        fh.get( "http://api.teachvideo.example/server_api/golf/cTeachVideoList?pageIndex=" +page, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                closeLoadDialog();
                jsonParse(json, isRefresh);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeLoadDialog();
                // Stops the pull indicator even though nothing was loaded.
                mgridView.onRefreshComplete();
                // Only an append moved the counter forward, so only an append is rolled back. With
                // page at 3 after a pull-up, a failure sets it to 2, and the next pull-up asks for
                // page 3 again.
                if (!isRefresh) {
                    FreeSelsatorTeaching.this.page--;
                }
            }
        });
    }
    /**
     * json解析优秀课程
     */
    protected void jsonParse(String json,boolean isRefresh) {
        // On refresh, or when no adapter exists yet, a new adapter shows only this page. Otherwise the page is appended to the
        // adapter built by an earlier refresh. onRefreshComplete runs on both paths to stop the
        // pull indicator.
        listCompanyObj=JsonParse.parseVideo(json);
        if (listCompanyObj.size()==0){
        }

        if (isRefresh || adapter == null){
            adapter=new CommonAdapter<VideoBean>(this, listCompanyObj,R.layout.grid_company) {
                @Override
                public void convert(ViewHolder holder, VideoBean item) {
                    holder.setButtonText(R.id.free_teach_vd_button1, item.timeLen);
                    holder.setText(R.id.free_teach_texview1, item.title);
                    holder.setImageByUrl(R.id.free_teach_vd_01, item.picUrl);
                }
            };
            mgridView.setAdapter(adapter);
            mgridView.onRefreshComplete();
        }else {
            mgridView.onRefreshComplete();
            adapter.addMore(listCompanyObj);
        }

    }

    /**
     * 点击返回键
     */
    private  View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            exit();
        }
    };
    /**
     * 退出
     */
    private void exit() {
        super.exitActivity();
    }
    /**
     * 弹出搜索框
     */
    private void showPopWindow(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.main_gride_dialog, null);
        // The last argument makes the popup focusable so its EditText can take keyboard input.
        // Each call creates a new window and overwrites popWin, so the cancel button dismisses the
        // newest one.
        popWin = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        // A background drawable is set so that touches outside the popup and the back key dismiss
        // it on older Android versions.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAsDropDown(view, 0, 0);
        final GridView listView = (GridView) popView
                .findViewById(R.id.teace_gridveiw);
        final EditText editText = (EditText) popView
                .findViewById(R.id.et_search);
        TextView clearTextView = (TextView) popView
                .findViewById(R.id.tv_cancle);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the keyboard's search action or on an Enter key-down from a hardware
                // key. The null check is needed because soft keyboards may send actions without a
                // KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String searchInfo = editText.getText().toString().trim();
                    seachDates(searchInfo,listView);
                }
                // Returning true consumes every editor action, not only search ones, so the IME
                // applies no default handling.
                return true;
            }
        });
        /**
         * 点击取消事件
         */
        clearTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden through the window of the activity's focused view before
                // the popup goes away.
                hideSoftInputFromActivity(FreeSelsatorTeaching.this);
                popWin.dismiss();
            }
        });
    }
    /**
     * 获取数据
     * @param tag
     */
    private void seachDates(String tag, final GridView listView) {
        showLoadDialog();
        AjaxParams ajaxParams=new AjaxParams();
        // The trimmed text is sent as the form field content; an empty string is still posted.
        ajaxParams.put("content",tag);
        FinalHttp fh=new FinalHttp();
        fh.post( "http://api.teachvideo.example/server_api/golf/cSearchTeachVideo", ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                closeLoadDialog();
                Log.e("搜索数据", "json:" + content);
                seachjsonParse(content,listView);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the popup grid keeps whatever results it showed before.
                closeLoadDialog();
            }
        });
    }
    /**
     * json解析优秀课程
     */
    protected void seachjsonParse(String json,GridView listView) {
        listCompanyObj=JsonParse.parseVideo(json);
        // An empty result shows a toast but still falls through, so the popup grid gets an empty
        // adapter and earlier results disappear.
        if (listCompanyObj.size()==0){
            Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
        }
        searchFreefTeachAdapter=new CommonAdapter<VideoBean>(this, listCompanyObj,R.layout.grid_company) {
            @Override
            public void convert(ViewHolder holder, VideoBean item) {
                holder.setButtonText(R.id.free_teach_vd_button1, item.timeLen);
                holder.setText(R.id.free_teach_texview1, item.title);
                holder.setImageByUrl(R.id.free_teach_vd_01, item.picUrl);
            }
        };
        listView.setAdapter(searchFreefTeachAdapter);
        // The listener is set again on each search and reads from the field, so positions always
        // resolve against the latest search adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                VideoBean videoBean=searchFreefTeachAdapter.getItem(arg2);
                Videoveiw(videoBean.videoUrl, videoBean.title, videoBean.picUrl);

                Log.e("视频播放路径*****", "videoBean.picUrl:" + videoBean.picUrl);
            }
        });
    }
    /**
     * 关闭输入框
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        // If no view in the activity has focus, there is no window token to use and the keyboard
        // is left as it is.
        InputMethodManager imm =(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Starts the player with the extras path, title and picUrl, the same keys SelsatorTeaching
     * sends. No check is made here for a null URL.
     */
    private void Videoveiw(String url, String titString, String picUrl){
        Intent intent1 = new Intent(this,
                MediaPlayeractivity.class);
        intent1.putExtra("path", url);
        intent1.putExtra("title", titString);
        intent1.putExtra("picUrl", picUrl);
        startActivity(intent1);
    }
    private class RefreshListenerImpl implements PullToRefreshBase.OnRefreshListener2<GridView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Builds an abbreviated date-and-time string for the current moment to show as the
            // last-updated label.
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pre_update) + label);

            // Resetting to 1 and passing true makes jsonParse replace the grid with page 1.
            page = 1;
            getDates(true, page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // The counter moves forward before the request; onFailure in getDates undoes this.
            page++;
            getDates(false, page);
        }
    }
}
