/*
 * Shows a list of order rows for one of several order kinds, chosen by type, each with a swipe-out
 * delete menu. Rows come from the dates list, which addMoreDate only appends to. generateView
 * builds a row and attaches the delete handler, while fillValues writes the order's fields and
 * status into the row and stores the row's position as the menu's tag, so the handler can find the
 * order it acts on. Deleting and paying are both handed to the static
 * LineTeachOrderActivity.lineTeachOrderActivity instance, so that instance must be set before a
 * row is tapped.
 */
package com.selsator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.activity.LineTeachOrderActivity;
import com.selsator.mark.OrderBean;
import com.mygolfs.R;
import com.dralelix.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 线教订单
 * 
 */
@SuppressLint("ShowToast")
public class ListViewAdapter extends BaseSwipeAdapter {

	/**
	 * The same three codes 0, 1 and 2 are compared against payType, orderStatus and payStatus
	 * alike; the inline Chinese comments give their meaning for each field.
	 */
	private static int ORDERSTATUS_0 = 0;
	private static int ORDERSTATUS_1 = 1;
	private static int ORDERSTATUS_2 = 2;

	private Context mContext;
	/**
	 * Backing list for getCount, getItem and every lookup by position; it is only appended to, so
	 * positions already shown keep pointing at the same order.
	 */
	private List<OrderBean> dates = new ArrayList<OrderBean>();
	public static boolean isCancelOrder = false;
	/**
	 * Selects which order kind fillValues renders, 2, 3, 4 or 5; any other value only resets the
	 * tag and the listener and leaves the row's texts as they were.
	 */
	public int type;

	public ListViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Appends the page of orders after the existing ones and asks the list to redraw; an empty
	 * list only triggers the redraw.
	 */
	public void addMoreDate(List<OrderBean> orderBeans) {

		this.dates.addAll(orderBeans);
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe container id from the row layout, whatever the position.
		return R.id.swipe;
	}

	/**
	 * The delete-menu listener is bound here, not in fillValues; it reads the row's current
	 * position from the tag that fillValues sets on the menu view.
	 */
	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.lineteachorderlist, parent, false);
		v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tag holds the Integer position that fillValues stored, so the final position
				// captured by generateView is not used here.
				final OrderBean order = dates.get((Integer) arg0.getTag());
				// Cash-at-course orders (payType 0) can be deleted only once cancelled
				// (orderStatus 2); any other status shows the toast, where the literal 1 is the
				// value of Toast.LENGTH_LONG.
				if (order.payType == ORDERSTATUS_0) { // 0 ： 球场付现
					if (order.orderStatus == ORDERSTATUS_2) { // 已取消
						LineTeachOrderActivity.lineTeachOrderActivity.deteleOrder(order.orderId);
					} else {
						Toast.makeText(mContext, R.string.can_not_delete_the_order, 1).show();
					}
				} else {// 在线支付，支付未完成时不给删除
					// Online orders are deleted when paid (orderStatus 1, payStatus 1) or
					// cancelled (orderStatus 2), and refused with a toast when unpaid or still at
					// orderStatus 0. Other pairs fall through both tests: for example, orderStatus
					// 1 with payStatus 2 neither deletes nor shows a toast.
					if ((order.orderStatus == ORDERSTATUS_1 && order.payStatus == ORDERSTATUS_1) || order.orderStatus == ORDERSTATUS_2) {
						LineTeachOrderActivity.lineTeachOrderActivity.deteleOrder(order.orderId);
					} else if ((order.orderStatus == ORDERSTATUS_1 && order.payStatus == ORDERSTATUS_0) || order.orderStatus == ORDERSTATUS_0) {
						Toast.makeText(mContext, R.string.can_not_delete_the_order, 1).show();
					}
				}

			}
		});
		return v;
	}

	@SuppressLint("NewApi")
	@Override
	public void fillValues(final int position, View convertView) {
		// The holder is rebuilt with findViewById on every call and is not stored on the view, so
		// each field is looked up fresh for the view passed in.
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) convertView.findViewById(R.id.line_title);
		holder.textView2 = (TextView) convertView.findViewById(R.id.line_type);
		holder.textView3 = (TextView) convertView.findViewById(R.id.line_count);
		holder.textView4 = (TextView) convertView.findViewById(R.id.line_money);
		holder.textView5 = (TextView) convertView.findViewById(R.id.line_sure);
		// Only the listener and clickability are reset for every row; the text and background of
		// textView5 change only in a branch that matches, so a row whose statuses match no branch
		// keeps the values already on the view.
		holder.textView5.setOnClickListener(null);
		holder.textView5.setClickable(false);
		// Rewritten on every fill so that the delete listener resolves the order this view
		// currently shows.
		convertView.findViewById(R.id.ll_menu).setTag(position);
		holder.pay_type_tv = (TextView) convertView.findViewById(R.id.pay_type_tv);
		holder.line_title_type = (TextView) convertView.findViewById(R.id.line_title_type);
		// Type 2 leaves pay_type_tv and line_title_type untouched and, unlike types 3 to 5, reads
		// only orderStatus and payStatus, never payType.
		if (type == 2) { // 线教
			holder.textView.setText(dates.get(position).goodsName);
			holder.textView2.setText("课程阶段:" + dates.get(position).goodsAttr);
			holder.textView3.setText("数      量:" + dates.get(position).goodsNum);
			holder.textView4.setText("课程总价:" + mContext.getResources().getString(R.string.selsator_money) + dates.get(position).orderAmount);

			// Only the unpaid branch attaches a click listener. Any listener set earlier on the
			// same view is cleared above.
			if (dates.get(position).orderStatus == ORDERSTATUS_1 && dates.get(position).payStatus == ORDERSTATUS_0) {
				// 未支付订单
				holder.textView5.setText("去付款");
				holder.textView5.setBackgroundResource(R.drawable.qinggou_icon_a);

				holder.textView5.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LineTeachOrderActivity.lineTeachOrderActivity.gotoPay(dates.get(position));
					}
				});
			} else if (dates.get(position).orderStatus == ORDERSTATUS_1 && (dates.get(position).payStatus == ORDERSTATUS_2 || dates.get(position).payStatus == ORDERSTATUS_1)) { // 已完成订单
				// Both payStatus 1 and 2 count as completed here, whereas the online branches of
				// types 3 to 5 treat only payStatus 1 as completed.
				Log.e("status222", "status222");
				holder.textView5.setText("完成预订");
				holder.textView5.setBackgroundResource(R.color.white);
			} else if (dates.get(position).orderStatus == ORDERSTATUS_2 && dates.get(position).payStatus == ORDERSTATUS_0) {
				Log.e("status333", "status333");
				holder.textView5.setText("已取消");
				holder.textView5.setBackgroundResource(R.color.white);
			} else if (dates.get(position).orderStatus == ORDERSTATUS_0 && dates.get(position).payStatus == ORDERSTATUS_0) {
				holder.textView5.setText("待确认");
				holder.textView5.setBackgroundResource(R.color.white);
			}

		} else if (type == 3) { // 订场
			// Type 3 shows the payment kind and picks the status label from payType first, then
			// from orderStatus.
			OrderBean orderBean = dates.get(position);
			holder.textView.setText(orderBean.goodsName);
			holder.textView2.setText("打球时间:" + orderBean.goodsAttr);
			holder.textView3.setText("预定人数:" + orderBean.goodsNum);
			holder.textView4.setText("订单总价:" + mContext.getResources().getString(R.string.selsator_money) + orderBean.orderAmount);
			holder.pay_type_tv.setVisibility(View.VISIBLE);
			if (orderBean.payType == ORDERSTATUS_0) { // 球场付现
				holder.pay_type_tv.setText("球场付现");
				// For cash-at-course orders payStatus is not read; orderStatus 0, 1 or 2 alone
				// picks the label.
				if (orderBean.orderStatus == ORDERSTATUS_1) {
					holder.textView5.setText("完成预订");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_0) {
					holder.textView5.setText("处理中");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_2) {
					holder.textView5.setText("已取消");
					holder.textView5.setBackgroundResource(R.color.white);
				}
			} else { // 在线支付
				holder.pay_type_tv.setText("在线支付");
				// The checks run in this order, so a cancelled or pending order is labelled by
				// orderStatus alone; orderStatus 1 with payStatus 2 matches none of them.
				if (orderBean.orderStatus == ORDERSTATUS_2) {
					holder.textView5.setText("已取消");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_0) { // 处理中
					holder.textView5.setText("处理中");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_1 && orderBean.payStatus == ORDERSTATUS_1) { // 完成订单
					holder.textView5.setText("完成预订");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_1 && orderBean.payStatus == ORDERSTATUS_0) { // 待支付
					holder.textView5.setText("去付款");
					holder.textView5.setBackgroundResource(R.drawable.qinggou_icon_a);
					holder.textView5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LineTeachOrderActivity.lineTeachOrderActivity.gotoPay(dates.get(position));
						}
					});
				}
			}
		} else if (type == 4) {
			// Type 4 also shows line_title_type, labelled from isComment, and handles only online
			// orders, so with payType 0 neither the text of pay_type_tv nor textView5 is set.
			OrderBean orderBean = dates.get(position);
			holder.textView.setText(orderBean.goodsName);
			holder.textView2.setText("出发日期: " + orderBean.goodsAttr);
			holder.textView3.setText("购买数量: " + orderBean.goodsNum);
			holder.textView4.setText("订单总价: " + mContext.getResources().getString(R.string.selsator_money) + orderBean.orderAmount);
			holder.pay_type_tv.setVisibility(View.VISIBLE);
			holder.line_title_type.setVisibility(View.VISIBLE);
			// isComment 2 and 3 choose the label and background; any other value leaves the view
			// visible with its earlier content.
			if (orderBean.isComment == 2) {
				holder.line_title_type.setText("海外");
				holder.line_title_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_overser));
			} else if (orderBean.isComment == 3) {
				holder.line_title_type.setText("国内");
				holder.line_title_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_china));
			}
			if (orderBean.payType != ORDERSTATUS_0) { // 在线支付
				holder.pay_type_tv.setText("在线支付");
				if (orderBean.orderStatus == ORDERSTATUS_2) {
					holder.textView5.setText("已取消");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_0) { // 处理中
					holder.textView5.setText("处理中");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_1 && orderBean.payStatus == ORDERSTATUS_1) { // 完成订单
					holder.textView5.setText("完成预订");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_1 && orderBean.payStatus == ORDERSTATUS_0) { // 待支付
					holder.textView5.setText("去付款");
					holder.textView5.setBackgroundResource(R.drawable.qinggou_icon_a);
					holder.textView5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LineTeachOrderActivity.lineTeachOrderActivity.gotoPay(dates.get(position));
						}
					});
				}
			}
		} else if (type == 5) {
			// Type 5 matches type 4 except that it does not use line_title_type.
			OrderBean orderBean = dates.get(position);
			holder.textView.setText(orderBean.goodsName);
			holder.textView2.setText("活动日期: " + orderBean.goodsAttr);
			holder.textView3.setText("购买数量: " + orderBean.goodsNum);
			holder.textView4.setText("订单总价: " + mContext.getResources().getString(R.string.selsator_money) + orderBean.orderAmount);
			holder.pay_type_tv.setVisibility(View.VISIBLE);
			if (orderBean.payType != ORDERSTATUS_0) { // 在线支付
				holder.pay_type_tv.setText("在线支付");
				if (orderBean.orderStatus == ORDERSTATUS_2) {
					holder.textView5.setText("已取消");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_0) { // 处理中
					holder.textView5.setText("处理中");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_1 && orderBean.payStatus == ORDERSTATUS_1) { // 完成订单
					holder.textView5.setText("完成预订");
					holder.textView5.setBackgroundResource(R.color.white);
				} else if (orderBean.orderStatus == ORDERSTATUS_1 && orderBean.payStatus == ORDERSTATUS_0) { // 待支付
					holder.textView5.setText("去付款");
					holder.textView5.setBackgroundResource(R.drawable.qinggou_icon_a);
					holder.textView5.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LineTeachOrderActivity.lineTeachOrderActivity.gotoPay(dates.get(position));
						}
					});
				}
			}
		}
	}

	/**
	 * Groups the row's text views for a single fillValues call; it is not kept on the row between
	 * calls.
	 */
	public static class ViewHolder {
		public TextView pay_type_tv;
		public TextView textView;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public TextView line_title_type;
		public View view;
	}
}
