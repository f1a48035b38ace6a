/*
 * Builds list rows for snap-up goods from a list that only grows through addMoreDate. For each
 * row, getView compares the server's current-time string with the row's start and end strings and
 * picks a state: not started (with a reminder button), at start, or after start. After start, the
 * row counts as in progress only while stock remains and the end has not passed; otherwise it
 * shows the ended layout. Clicking the reminder stores the item id in preferences and schedules a
 * repeating alarm broadcast for that item.
 */
package com.selsator.mark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.util.DateUtil;
import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarkRushShopingFragmenttAdapter extends BaseAdapter {
	/**
	 * Parses start strings after they are padded to seconds in getView.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private PendingIntent pi;
	private Activity activity;
	private List<MarkShopBean> data = new ArrayList<MarkShopBean>();
	private LayoutInflater inflater;
	private AlarmManager alarmManager = null;
	/**
	 * time and edtime hold compareTo results for whichever row getView bound last, so they are
	 * rewritten on every call and only their sign matters.
	 */
	private int time;
	private int edtime;
	/**
	 * The parsed start time of the row bound last; omClick gets its delay from it.
	 */
	public Date date;

	public MarkRushShopingFragmenttAdapter(final Activity activity) {
		inflater = activity.getLayoutInflater();
		this.activity = activity;
	}

	/**
	 * Rows are only ever appended, never cleared; the fragment resets the list by creating a new
	 * adapter.
	 */
	public void addMoreDate(final List<MarkShopBean> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Click handler for the reminder button; time is the milliseconds left until the sale starts,
	 * and id identifies the item.
	 */
	class omClick implements View.OnClickListener {
		public TextView button;
		public long time;
		public int id;
		public MediaPlayer mediaPlayer;

		public omClick(final TextView button, final long time, final int id) {
			super();
			this.button = button;
			this.time = time;
			this.id = id;
		}

		@Override
		public void onClick(final View arg0) {
			// A stored value equal to the id means a reminder is already set; a stored 0 counts as
			// unset.
			if (PreferencesUtil.getRush(id + "") != 0 && PreferencesUtil.getRush(id + "") == id) {
				Toast.makeText(activity, "你已经设置了抢购提醒!", Toast.LENGTH_LONG).show();
			} else {
				button.setText("已设开抢提醒");
				PreferencesUtil.setRush(id + "", id);
				final Intent intent = new Intent(activity, AlarmResver.class);
				intent.putExtra("ALRM", id + "");
				// The item id is the request code, so each item gets its own PendingIntent, and a
				// second click on the same item replaces the first.
				pi = PendingIntent.getBroadcast(activity, id, intent, 0);
				alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
				// The first alarm fires 50 s before the start and then repeats every 10 s; e.g. a
				// start 600000 ms away first fires after 550000 ms.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time - (50 * 1000), 10 * 1000, pi); // 设置一个PendingIntent对象，发送广播
			}
		}
	}

	public class Holder {
		public View view;
		public TextView dazheTextView;
		public View view2;
		public TextView overTextView;
		public ImageView overImageView;
		public TextView yishouTextView;
		public TextView prise;
		public ImageView shopImageView;
		public TextView message;
		public TextView yuanprise;
		public RelativeLayout relativeLayout;
		public TextView residueNum;
		public TextView button;
		public TextView rushtex;
		public MarkShopBean markShopBean;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(final int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(final int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
		// Views are recycled: a Holder of looked-up children is made once per inflated row and
		// kept in the view's tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.markrushshoping_fragment, null);
			holder.shopImageView = (ImageView) convertView.findViewById(R.id.shop_image_detail);
			holder.message = (TextView) convertView.findViewById(R.id.markrush_title); // 商品名称
			holder.prise = (TextView) convertView.findViewById(R.id.markrush_prise);
			holder.yuanprise = (TextView) convertView.findViewById(R.id.markrush_yuanprise);
			holder.dazheTextView = (TextView) convertView.findViewById(R.id.markrush_dazhe); // 折扣
			holder.yishouTextView = (TextView) convertView.findViewById(R.id.markrush_time); // 时间
			holder.button = (TextView) convertView.findViewById(R.id.markrush_timebutton);
			holder.view = convertView.findViewById(R.id.rush_view);
			holder.view2 = convertView.findViewById(R.id.dazhe_view);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.markrush_rel);
			holder.rushtex = (TextView) convertView.findViewById(R.id.rush_tex);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The fragment's item-click handler reads this bean back from the tag.
		holder.markShopBean = data.get(position);
		// bigPicUrl is a comma-separated list, and only the first URL is shown.
		final String[] imageUrl = data.get(position).bigPicUrl.split("\\,");
		ImageDisplayer.load(holder.shopImageView, imageUrl[0]);
		holder.message.setText(data.get(position).goodsName);
		holder.prise.setText(activity.getResources().getString(R.string.selsator_money) + data.get(position).discountPrice);
		// Slashes become dashes and ":00" is added below so these strings take the same form as
		// df's pattern and can be compared with newDate.
		final String altertime = data.get(position).snapupGoodBean.snapUpTime.replace('/', '-');
		final String snapTime = data.get(position).snapupGoodBean.endSnapUpTime.replace('/', '-');
		final String newDate = DateUtil.Times(data.get(position).currentDate);
		final String shijian = altertime + ":00";
		// String compareTo works character by character, so the sign gives time order only when
		// both strings use the same zero-padded layout; a negative result means the current time
		// is before the start.
		time = newDate.compareTo(shijian); // 开抢时间
		final String jieshushijian = snapTime + ":00";
		edtime = newDate.compareTo(jieshushijian);
		// If parsing fails, date keeps the value parsed for an earlier row.
		try {
			date = df.parse(shijian);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		// A recycled view may still carry an earlier row's listener, so it is cleared here and set
		// again only in the not-started branch.
		holder.button.setOnClickListener(null);
		holder.button.setClickable(false);
		// 未开抢
		if (time < 0) {
			// Both not-started cases wire the reminder, but here it is already set, so a click
			// only shows the already-set toast.
			if (PreferencesUtil.getRush(data.get(position).id + "") != 0
					&& PreferencesUtil.getRush(data.get(position).id + "") == data.get(position).id) {
				holder.rushtex.setVisibility(View.GONE);
				holder.button.setOnClickListener(new omClick(holder.button, date.getTime() - data.get(position).currentDate, data.get(position).id));
				holder.button.setText("已设开抢提醒");
				holder.view.setVisibility(View.VISIBLE);
				holder.view2.setVisibility(View.GONE);
				holder.yuanprise.setTextColor(activity.getResources().getColor(R.color.gr_color_04));
				holder.dazheTextView.setText("抢购数量:" + data.get(position).snapupGoodBean.snapUpNum);
				holder.yuanprise.setText("抢购价格:" + activity.getResources().getString(R.string.selsator_money)
						+ data.get(position).snapupGoodBean.snapUpPrice);
				holder.yishouTextView.setText(altertime + "开抢");
			} else {
				holder.rushtex.setVisibility(View.GONE);
				holder.button.setText("开抢提醒");
				holder.view.setVisibility(View.VISIBLE);
				holder.view2.setVisibility(View.GONE);
				holder.yuanprise.setTextColor(activity.getResources().getColor(R.color.gr_color_04));
				holder.dazheTextView.setText("抢购数量:" + data.get(position).snapupGoodBean.snapUpNum);
				holder.yuanprise.setText("抢购价格:" + activity.getResources().getString(R.string.selsator_money)
						+ data.get(position).snapupGoodBean.snapUpPrice);
				holder.yishouTextView.setText(altertime + "开抢");
				holder.button.setOnClickListener(new omClick(holder.button, date.getTime() - data.get(position).currentDate, data.get(position).id));
			}
		} else if (time == 0) {
			// 开抢时间时间
			if (new StringBuilder(data.get(position).snapupGoodBean.snapUpNum + "").toString() != "") {
				// 有库存
				if (data.get(position).snapupGoodBean.residueNum > 0) {
					holder.relativeLayout.setVisibility(View.VISIBLE);
					holder.rushtex.setVisibility(View.GONE);
					holder.button.setText("抢购中");
					holder.button.setFocusable(false);
					holder.view.setVisibility(View.VISIBLE);
					holder.view2.setVisibility(View.GONE);
					holder.yuanprise.setTextColor(activity.getResources().getColor(R.color.gr_color_04));
					holder.yuanprise.setText("抢购价格:" + activity.getResources().getString(R.string.selsator_money)
							+ data.get(position).snapupGoodBean.snapUpPrice);
					holder.dazheTextView.setText("剩余数量:" + data.get(position).snapupGoodBean.residueNum);
					holder.prise.setText(activity.getResources().getString(R.string.selsator_money) + data.get(position).originPrice);

					if (snapTime != null && snapTime.length() > 0) {
						holder.yishouTextView.setText(snapTime + "结束");
					} else {
						holder.yishouTextView.setText("");
					}
				} else {// 无库存
					holder.relativeLayout.setVisibility(View.GONE);
					holder.button.setText("抢购已结束");
					holder.view.setVisibility(View.GONE);
					holder.view2.setVisibility(View.VISIBLE);
					// A discount of 0 shows the no-discount label; any other value is shown
					// followed by the discount suffix.
					if (data.get(position).discount == 0) {
						holder.dazheTextView.setText("无折扣");
					} else {
						holder.dazheTextView.setText(data.get(position).discount + "折");
					}
					holder.yuanprise.setText(activity.getResources().getString(R.string.selsator_money) + data.get(position).originPrice);
					holder.button.setFocusable(false);
					if (snapTime != null && snapTime.length() > 0) {
						holder.yishouTextView.setText(snapTime + "结束");
					} else {
						holder.yishouTextView.setText("");
					}
				}
			} else {// 判断抢购结束时间
				if (data.get(position).snapupGoodBean.endSnapUpTime != "") {
					// A negative edtime means the current time is still before the end string.
					if (edtime < 0) {// 是否在结束时间范围内
						holder.button.setText("抢购中");
						holder.button.setFocusable(false);
						holder.view.setVisibility(View.VISIBLE);
						holder.view2.setVisibility(View.GONE);
						holder.yuanprise.setTextColor(activity.getResources().getColor(R.color.gr_color_04));
						holder.yuanprise.setText("抢购价格:" + activity.getResources().getString(R.string.selsator_money)
								+ data.get(position).snapupGoodBean.snapUpPrice);
						holder.dazheTextView.setText("剩余数量:" + data.get(position).snapupGoodBean.residueNum);
						holder.prise.setText(activity.getResources().getString(R.string.selsator_money) + data.get(position).originPrice);
						if (snapTime != null && snapTime.length() > 0) {
							holder.yishouTextView.setText(snapTime + "结束");
						} else {
							holder.yishouTextView.setText("");
						}
					} else {////////// 结束时间之外
						holder.rushtex.setVisibility(View.VISIBLE);
						holder.relativeLayout.setVisibility(View.GONE);
						holder.button.setText("抢购已结束");
						holder.view.setVisibility(View.GONE);
						holder.view2.setVisibility(View.VISIBLE);
						if (data.get(position).discount == 0) {
							holder.dazheTextView.setText("无折扣");
						} else {
							holder.dazheTextView.setText(data.get(position).discount + "折");
						}
						holder.yuanprise
								.setText(activity.getResources().getString(R.string.selsator_money) + data.get(position).originPrice);
						holder.button.setFocusable(false);
						if (snapTime != null && snapTime.length() > 0) {
							holder.yishouTextView.setText(snapTime + "结束");
						} else {
							holder.yishouTextView.setText("");
						}
					}
				}
			}
		} else if (time > 0) {
			if (new StringBuilder(data.get(position).snapupGoodBean.snapUpNum + "").toString() != "") {
				// After the start, the sale is live only if stock remains and the end has not
				// passed; e.g. stock 0 with the end still ahead falls to the ended layout.
				if (data.get(position).snapupGoodBean.residueNum > 0 && edtime < 0) {
					holder.relativeLayout.setVisibility(View.VISIBLE);
					holder.rushtex.setVisibility(View.GONE);
					holder.button.setText("抢购中");
					holder.button.setFocusable(false);
					holder.view.setVisibility(View.VISIBLE);
					holder.view2.setVisibility(View.GONE);
					holder.yuanprise.setTextColor(activity.getResources().getColor(R.color.gr_color_04));
					holder.yuanprise.setText("抢购价格:" + activity.getResources().getString(R.string.selsator_money)
							+ data.get(position).snapupGoodBean.snapUpPrice);
					holder.dazheTextView.setText("剩余数量:" + data.get(position).snapupGoodBean.residueNum);
					holder.prise.setText(activity.getResources().getString(R.string.selsator_money) + data.get(position).originPrice);
					if (snapTime != null && snapTime.length() > 0) {
						holder.yishouTextView.setText(snapTime + "结束");
					} else {
						holder.yishouTextView.setText("");
					}
				} else {
					// The ended layout hides the live panel and shows the discount and the
					// original price.
					holder.rushtex.setVisibility(View.VISIBLE);
					holder.relativeLayout.setVisibility(View.GONE);
					holder.button.setText("抢购已结束");
					holder.view.setVisibility(View.GONE);
					holder.view2.setVisibility(View.VISIBLE);
					if (data.get(position).discount == 0) {
						holder.dazheTextView.setText("无折扣");
					} else {
						holder.dazheTextView.setText(data.get(position).discount + "折");
					}
					holder.yuanprise.setText(activity.getResources().getString(R.string.selsator_money) + data.get(position).originPrice);
					holder.button.setFocusable(false);
					if (snapTime != null && snapTime.length() > 0) {
						holder.yishouTextView.setText(snapTime + "结束");
					} else {
						holder.yishouTextView.setText("");
					}
				}
			}
		}
		return convertView;
	}
}
