/*
 * Shows a paged, pull-to-refresh list of teaching videos fetched over HTTP, plus a search popup
 * with its own result list; tapping an item in either list opens WebViewActivity with the item's
 * id, title and picture URL. initView loads page 1, onRefresh resets the page to 1 and onLoadMore
 * advances it, and all three go through getDates, whose callback hands the JSON to jsonParse. A
 * refresh builds a fresh adapter while a load-more appends to the existing one, so load-more
 * relies on an earlier successful refresh. The search path is separate: showPopWindow wires the
 * search box to seachDates, and seachjsonParse binds the result to the popup's list. Both parse
 * paths write the shared listCompanyObj field.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.RefreshListView;
import com.obteVo.ScrollViewInnerListview;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.JsonParse;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MessageSelsatorTeaching extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    /**
     * Adapter for the main list; rebuilt on each successful refresh and extended on each
     * load-more.
     */
    private CommonAdapter<VideoBean> adapter;
    /**
     * Adapter for the search popup's list, replaced on every search result.
     */
    private CommonAdapter<VideoBean> seatchGolfTeachAdapter;

    /**
     * One-based page index sent as pageIndex; onLoadMore bumps it before the request and a failed
     * load-more rolls it back.
     */
    private int page = 1;
    /**
     * Holds only the last parsed batch from either the main list or a search, not everything
     * currently shown.
     */
    private List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();
    public RefreshListView lv_refresh;
    /**
     * Kept as a field so the cancel handler can dismiss the most recently opened popup.
     */
    public PopupWindow popWin;

    @Override
    protected int setContentView() {
        return R.layout.a_lv_refresh;
    }

    @Override
    public void initView() {
        setTitle(R.string.selsator_teaching2);
        lv_refresh = (RefreshListView) findViewById(R.id.lv_refresh);
        // The initial load runs in refresh mode with page 1, which is what creates the adapter.
        getDates(true, page);
    }

    @Override
    public void setListener() {
        lv_refresh.setOnRefreshListener(this);
        lv_refresh.setOnLoadListener(this);
        clickRight_iv(R.drawable.search_white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });

        lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // List positions run one ahead of adapter positions here, so tapping position 1
                // reads adapter item 0; the search list below indexes without this shift.
                VideoBean videoBean = (VideoBean) adapter.getItem(arg2 - 1);
                Intent intent = new Intent(MessageSelsatorTeaching.this, WebViewActivity.class);
                intent.putExtra("ID", videoBean.id + "");
                intent.putExtra("TITLE", videoBean.title);
                intent.putExtra("URL", videoBean.picUrl);
                intent.putExtra("TAG", "tag1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void getJSONByVolley(boolean isRefresh) {
    }

    /**
     * Shows the progress dialog and issues a GET for the given page. isRefresh decides which
     * completion callback of the list runs, on success and on failure. The parameter shadows the
     * field, so the request uses the value passed in.
     */
    private void getDates(final boolean isRefresh, int page) {
        showDialog();
        FinalHttp fh = new FinalHttp();
        fh.get("http://api.example/server_api/golf/cMasterList?pageIndex=" + page, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String json) {
                closeDialog();
                jsonParse(json, isRefresh);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeDialog();
                if (isRefresh) {
                    lv_refresh.onRefreshComplete();
                } else {
                    lv_refresh.onLoadMoreComplete();
                    // Undoes onLoadMore's increment. For example, a failed fetch of page 3 leaves
                    // page at 2, so the next load-more asks for page 3 again. A refresh needs no
                    // rollback because it already set page to 1.
                    MessageSelsatorTeaching.this.page--;
                }
            }
        });
    }

    protected void jsonParse(String json, final boolean isRefresh) {
        listCompanyObj = JsonParse.parseInfo(json);
        // The empty-batch toast appears only for load-more; an empty refresh just shows an empty
        // list. Duration 1 is the value of Toast.LENGTH_LONG.
        if (listCompanyObj.size() == 0 && !isRefresh) {
            Toast.makeText(this, "没有数据", 1).show();
        }
        if (isRefresh) {
            // A new adapter replaces all earlier pages, so a refresh discards any previously
            // appended items.
            adapter = new CommonAdapter<VideoBean>(MessageSelsatorTeaching.this, listCompanyObj, R.layout.item_company) {
                @Override
                public void convert(ViewHolder holder, VideoBean item) {
                    holder.setText(R.id.video_texview_01, item.title);
                    holder.setText(R.id.video_texview_02, item.introduce);
                    holder.setImageByUrl(R.id.video_image_use, item.picUrl);
                }
            };
            lv_refresh.onRefreshComplete();
            lv_refresh.setAdapter(adapter);
        } else {
            lv_refresh.onLoadMoreComplete();
            // Appends the new batch to the adapter that the last refresh built.
            adapter.addMore(listCompanyObj);
        }
    }

    public void showPopWindow() {
        View popView = LayoutInflater.from(MessageSelsatorTeaching.this).inflate(R.layout.main_list_dialog, null);
        // Passing true for focusable lets the EditText inside receive keyboard input; MATCH_PARENT
        // sizing covers the area below the anchor.
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Gives the popup a background, which older platform versions need before touches outside
        // it or the back key will dismiss it.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        // Anchored directly under the base title view, with no offset.
        popWin.showAsDropDown(findViewById(R.id.baseTitle), 0, 0);
        final ScrollViewInnerListview listView = (ScrollViewInnerListview) popView.findViewById(R.id.teace_listveiw);
        final EditText editText = (EditText) popView.findViewById(R.id.et_search);
        TextView clearTextView = (TextView) popView.findViewById(R.id.tv_cancle);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the keyboard's search action or a hardware Enter key. Checking
                // ACTION_DOWN keeps one Enter press from searching twice, once on key down and
                // again on key up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String searchInfo = editText.getText().toString().trim();
                    seachDates(searchInfo, listView);
                }
                // Returns true for every action, so the editor never runs its default handling,
                // even for actions that did not trigger a search.
                return true;
            }
        });
        clearTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing, while the popup's field still holds focus.
                hideSoftInputFromActivity(MessageSelsatorTeaching.this);
                popWin.dismiss();
            }
        });
    }
    
    /**
     * POSTs the trimmed query as the content parameter. On failure only the dialog closes, and the
     * popup's list keeps its previous results.
     */
    private void seachDates(String tag, final ListView listView) {
        showDialog();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("content", tag);
        FinalHttp fh = new FinalHttp();
        fh.post("http://api.example/server_api/golf/cSearchMaster", ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                closeDialog();
                Log.e("搜索数据", "json:" + content);
                // Hides the keyboard so the results list is not covered.
                hideSoftInputFromActivity(MessageSelsatorTeaching.this);
                seachjsonParse(content, listView);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeDialog();
            }
        });
    }

    protected void seachjsonParse(String json, final ListView listView) {
        // Overwrites the same listCompanyObj field that the main list's parser uses.
        listCompanyObj = JsonParse.parseInfo(json);
        if (listCompanyObj.size() == 0) {
            Toast.makeText(this, "没有数据", 1).show();
        }
        // A new adapter is created for each search, so results replace earlier ones rather than
        // appending to them.
        seatchGolfTeachAdapter = new CommonAdapter<VideoBean>(MessageSelsatorTeaching.this, listCompanyObj, R.layout.item_company) {
            @Override
            public void convert(ViewHolder holder, VideoBean item) {
                holder.setText(R.id.video_texview_01, item.title);
                holder.setText(R.id.video_texview_02, item.introduce);
                holder.setImageByUrl(R.id.video_image_use, item.picUrl);
            }
        };
        listView.setAdapter(seatchGolfTeachAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Uses the position directly, because this list has no offset, unlike the main
                // list.
                VideoBean videoBean = (VideoBean) seatchGolfTeachAdapter.getItem(arg2);
                Intent intent = new Intent(MessageSelsatorTeaching.this, WebViewActivity.class);
                intent.putExtra("ID", videoBean.id + "");
                intent.putExtra("TITLE", videoBean.title);
                intent.putExtra("URL", videoBean.picUrl);
                intent.putExtra("TAG", "tag1");
                startActivity(intent);
            }
        });
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus; it
     * does nothing when no view is focused.
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onLoadMore() {
        // Advances before fetching; the failure path in getDates rolls the increment back.
        page++;
        getDates(false, page);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; jsonParse then rebuilds the adapter from scratch.
        page = 1;
        getDates(true, page);
    }
}
