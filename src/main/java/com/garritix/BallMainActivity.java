/*
 * Shows a paged, pull-to-refresh list of one ball park's staff of a single kind, chosen by the
 * launching intent. initView reads the park object and the TYPE extra and maps TYPE to a numeric
 * staffType and a title. The list callbacks reset or advance pageIndex and call getJSONByVolley,
 * which sends ballParkId, staffType and pageIndex through the inherited getJsonFromNetwork.
 * parseJson gets the response text with the same isRefresh flag. On refresh it rebuilds the
 * adapter and puts the row count in the title; otherwise it appends the page. Tapping a row opens
 * CaddieListActivity with that staff object, the TYPE and the park name.
 */
package com.garritix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.course.book.bean.BallParkObj;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.dralelix.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/*
 * 球场员工列表
 */
public class BallMainActivity extends BaseActivity {
	/**
	 * The row-click handler subtracts one from the list position before reading the adapter.
	 */
	private XListView refreshView;
	public String ballParkId;
	/**
	 * Numeric staff kind sent to the server: 1 for qiutong, 3 for jiaolian, 2 for xiaoshou. It
	 * stays 0 if TYPE matches none of them.
	 */
	public int staffType;
	/**
	 * Replaced by each parsed page, so it holds only the latest page; earlier rows live in the
	 * adapter.
	 */
	public List<CaddieObj> datas = new ArrayList<CaddieObj>();
	/**
	 * One-based page number: reset to 1 on refresh and incremented before each load-more request.
	 */
	public int pageIndex = 1;
	private BallParkObj ballparkobj;
	private CommonAdapter<CaddieObj> adapter;
	/**
	 * Must be one of qiutong, jiaolian or xiaoshou to select a title, a staffType and the row
	 * text.
	 */
	private String Type;
	/**
	 * Shared by every convert call, so it holds the split photos of the row bound last.
	 */
	private String[] imageUrl;
	private String qiuchangName;

	@Override
	protected int setContentView() {
		return R.layout.ballmainactivity;
	}

	@Override
	public void initView() {
		refreshView = (XListView) this.findViewById(R.id.glof_refreshListview);
		refreshView.setPullLoadEnable(true);
		refreshView.setPullRefreshEnable(true);
		refreshView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Stops the header spinner at once; the list itself is rebuilt later, when
				// parseJson runs with isRefresh true.
				refreshView.stopRefresh();
				pageIndex = 1;
				getJSONByVolley(true);
			}

			@Override
			public void onLoadMore() {
				refreshView.stopLoadMore();
				// The page number is advanced before the request, so after page 1 this asks for
				// page 2.
				pageIndex++;
				getJSONByVolley(false);
			}
		});

		// The "ballPark" extra must be a BallParkObj; only its id and parkName are kept.
		ballparkobj = (BallParkObj) getIntent().getSerializableExtra(
				"ballPark");// 得到 球场对象
		Type = getIntent().getStringExtra("TYPE");// 得到Type
		ballParkId = ballparkobj.id;
		qiuchangName = ballparkobj.parkName;
		if (Type.equals("qiutong")) {
			setTitle("球场球童(0)");
			staffType = 1;

		} else if (Type.equals("jiaolian")) {
			setTitle("球场教练(0)");
			staffType = 3;
		} else if (Type.equals("xiaoshou")) {
			setTitle("球场销售(0)");
			staffType = 2;
		}
	}

	@Override
	public void setListener() {
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting one maps list position 1 to adapter item 0.
				CaddieObj caddieObj = (CaddieObj) adapter.getItem(position - 1);
				Intent intent = new Intent(BallMainActivity.this,
						CaddieListActivity.class);
				// CaddieObj is Serializable, so it can travel as an intent extra.
				intent.putExtra("CaddieObj", caddieObj);// 传递员工对象
				intent.putExtra("TYPE", Type);
				intent.putExtra("QIUCHANG", qiuchangName);
				startActivity(intent);
			}
		});

	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// Each call builds new parameters and assigns them to the inherited ajaxParams field.
		ajaxParams = new AjaxParams();
		ajaxParams.put("ballParkId", ballParkId);
		// Numbers are sent as text, e.g. staffType 3 becomes "3".
		ajaxParams.put("staffType", new StringBuilder(staffType + "").toString());
		ajaxParams.put("pageIndex", new StringBuilder(pageIndex + "").toString());
		String url = "http://server.example/server_api/golfpark/cBallParkStaffList";
		// isRefresh is passed on so the response handling can tell a refresh from a load-more.
		getJsonFromNetwork(url, ajaxParams, true, isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// The response must be an object whose "data" member is an array; fastjson maps each
		// element onto CaddieObj fields by name.
		JSONObject jb = JSON.parseObject(json);
		datas = JSON.parseArray(jb.getString("data"), CaddieObj.class);
		// A refresh replaces the adapter entirely, which discards all earlier pages.
		if (isRefresh) {
			// 下拉刷新的时候
			adapter = new CommonAdapter<CaddieObj>(this, datas,
					R.layout.ballactivitylist) {
				@Override
				public void convert(ViewHolder holder, CaddieObj ballCaddieBean) {
					// selfPics is comma-separated and its first entry is the avatar, e.g.
					// "a.jpg,b.jpg" gives a.jpg.
					imageUrl = ballCaddieBean.selfPics.split("\\,");
					holder.setImageByUrl(R.id.ball_icon, imageUrl[0]);// 头像

					if (Type.equals("qiutong")) {
						// For realName "A", staffNum "007" and staffAge 5 this shows "A(工号:007) |
						// 从业5年".
						holder.setText(
								R.id.ball_name,
								new StringBuilder(String.valueOf(ballCaddieBean.realName))
										.append("(").append("工号:")
										.append(ballCaddieBean.staffNum)
										.append(")").append(" | ")

										.append("从业")
										.append(ballCaddieBean.staffAge)
										.append("年").toString());
						holder.setText(R.id.ball_address, "所属球场:"
								+ qiuchangName);
						holder.setText(R.id.ball_language, "掌握语言:"
								+ ballCaddieBean.language + "");
					} else if (Type.equals("jiaolian")) {
						holder.setText(
								R.id.ball_name,
								new StringBuilder(String.valueOf(ballCaddieBean.realName))
										.append(" | ").append("教龄")
										.append(ballCaddieBean.staffAge)
										.append("年").toString());
						holder.setText(R.id.ball_address, "所属球场:"
								+ qiuchangName);
						// instructorType 1 marks a professional coach and 2 an amateur; any other
						// value sets no text here.
						if (ballCaddieBean.instructorType == 1) {
							holder.setText(R.id.ball_language, "职业教练:"
									+ ballCaddieBean.courseFee + "元 / 每课时");
						} else if (ballCaddieBean.instructorType == 2) {
							holder.setText(R.id.ball_language, "业余教练:"
									+ ballCaddieBean.courseFee + "元 / 每课时");
						}
					} else if (Type.equals("xiaoshou")) {
						holder.setText(
								R.id.ball_name,
								new StringBuilder(String.valueOf(ballCaddieBean.realName))
										.append(" | ").append("从业")
										.append(ballCaddieBean.staffAge)
										.append("年").toString());
						holder.setText(R.id.ball_address, "所属球场:"
								+ qiuchangName);
						holder.setText(R.id.ball_language, "自我介绍:"
								+ ballCaddieBean.selfInfo + "");
					}

				}

			};
			refreshView.stopRefresh();
			refreshView.setAdapter(adapter);

			// The count is datas.size(), which is the number of rows in this first page.
			if (Type.equals("qiutong")) {
				setTitle("球场球童(" + datas.size() + ")");

			} else if (Type.equals("jiaolian")) {
				setTitle("球场教练(" + datas.size() + ")");
			} else if (Type.equals("xiaoshou")) {
				setTitle("球场销售(" + datas.size() + ")");
			}
		} else {
			// 上拉加载更多的时候
			refreshView.stopLoadMore();
			// Appends the new page to the adapter built at the last refresh, so a refresh must
			// have run first.
			adapter.addMore(datas);
		}
	}
}
