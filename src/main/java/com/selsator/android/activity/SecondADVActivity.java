/*
 * Lists the child entries of an advertised activity and opens a voting screen for the one the user
 * taps. initView reads parentId, ismultiple and endTime from the launching intent. getJSONByVolley
 * fetches the list for parentId and parses its "data" array into BadsBeans with fastjson. It then
 * binds a CommonAdapter whose row clicks start VoteActivity. ismultiple and endTime are passed
 * through unchanged to every VoteActivity it starts.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.selsator.type.BadsBeans;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告 点击 进入的 选择 平面 界面
 */
public class SecondADVActivity extends BaseActivity{
	private List<BadsBeans> datalist = new ArrayList<BadsBeans>();
	private ListView advListView;
	private CommonAdapter<BadsBeans> adapter;
    private ImageView back_vote;
	/**
	 * Set to -1 when the intent has no "parentId"; that value is still put into the request query.
	 */
	private int parentId;
	/**
	 * Stays 0 unless the intent supplies "ismultiple"; it is forwarded to VoteActivity unread.
	 */
	private int ismultiple = 0;
	private String endTime;

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		getTitles();
	}

	@Override
	protected int setContentView() {
		return R.layout.secondadvactivity;
	}

	@Override
	public void initView() {
		hideTitle();
		intent = getIntent();
		parentId = intent.getIntExtra("parentId", -1);
		ismultiple = intent.getIntExtra("ismultiple", 0);
		endTime = intent.getStringExtra("endTime");
		back_vote=(ImageView) findViewById(R.id.back_vote);
		// mClickListener is a field initializer, so it is already set when initView runs even
		// though it is declared further down.
		back_vote.setOnClickListener(mClickListener);
		advListView = (ListView) findViewById(R.id.adv_list);
	}
	
	@Override
	public void setListener() {
		
	}
	
    /**
     * 得到大标题 数据 并添加view 和设置标题
     */
    private void getTitles() {
        showDialog();
        FinalHttp fh = new FinalHttp();
        // parentId travels as a query parameter; the post sends no form body.
        fh.post("http://api.service.example/server_api/golfconst/appActivityList?parentId="+parentId, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (content!=null){
                    // The dialog is closed here only for a non-null body; onFailure closes it for
                    // failed requests.
                    closeDialog();
                    Log.e("获取标题数据列表****","content:"+content);
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        // The datalist field is replaced by the parsed array; a null or empty
                        // result leaves the list view unbound and only logs.
                        datalist=JSON.parseArray(jsonObject.optString("data"),BadsBeans.class);
                        if(datalist!=null && datalist.size()>0){
                            addAdaTexview(datalist);
                        }else {
                            logE("获取评选列表失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logE("获取评选列表失败");
                    }
                }else {
                    logE("获取评选列表失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeDialog();
                logE("获取评选列表失败");
                Log.e("获取标题数据失败****","errorNo:"+errorNo);
            }
        });

    }

    /**
     * 动态添加view
     * @param datalist
     */
    private void addAdaTexview(List<BadsBeans> datalist) {
        // A new adapter is built on each successful fetch, so a refresh replaces the rows and does
        // not append to them.
        adapter = new CommonAdapter<BadsBeans>(this,datalist,R.layout.adv_button) {
            @Override
            public void convert(ViewHolder holder, final BadsBeans item) {
                // The title is wrapped in dashes, so "Spring" shows as " - Spring - ". The
                // listener captures this row's final item, so each row opens its own entry.
                holder.setText(R.id.adv_texview,
                            " - "+item.getTitle()+" - ",
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        nextADVActivity(item.getPicUrl(),item.getId(),item.getTitle());
                    }
                });
            }
        };
        advListView.setAdapter(adapter);
    }
    /**
     * 点击 大标题 进入到 一个大标题 的详情界面
     */
    private void nextADVActivity(String picRrl,int activityId,String tileString){
        // VoteActivity receives the item's picture URL, id and title under "picurl", "id" and
        // "title", along with the forwarded ismultiple and endTime.
        Intent intent=new Intent(SecondADVActivity.this,VoteActivity.class);
        intent.putExtra("ismultiple", ismultiple);
        intent.putExtra("picurl",picRrl);
        intent.putExtra("id",activityId);
        intent.putExtra("title",tileString);
        intent.putExtra("endTime",endTime);
        startActivity(intent);
    }

    
    /**
     * 返回按钮点击
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // back_vote is the only view using this listener; any other id does nothing.
            switch(v.getId()){
                case R.id.back_vote:
                   finish();
                    break;

                default:
                    break;
            }
        }
    };

}
