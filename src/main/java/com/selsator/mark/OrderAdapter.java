/*
 * Supplies the rows of an order list. Each row shows one OrderBean's product, price, quantity,
 * freight and amount paid, plus up to two action buttons. The screen sets the tab with gettype.
 * getView then uses that tab and the order's orderStatus, shippingStatus, payStatus, payType and
 * isComment to decide which buttons to show, their texts and their click handlers. Button1 runs
 * server actions (cancel, confirm receipt, remind to ship) through the static
 * ShopOrderActiviry.shopOrderActiviry instance. Button2 starts payment or deletion there, or opens
 * the detail or comment screen. Rows are recycled through Holder objects stored as view tags.
 */
package com.selsator.mark;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单类
 */
public class OrderAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Only addMoreDate adds to this list, and it only appends, never clears. Passing the same
	 * items twice lists them twice.
	 */
	private List<OrderBean> data = new ArrayList<OrderBean>();
	/**
	 * The tab filter that getView compares against TYPE_00 to TYPE_03. Any other value leaves the
	 * buttons untouched.
	 */
	public int type;
	private Activity activity;
	/**
	 * getView compares the tab against TYPE_00 to TYPE_03. The listeners use TYPE_00, TYPE_01,
	 * TYPE_02, TYPE_03, TYPE_05 and TYPE_06 as action codes: delete, cancel or pay, logistics,
	 * comment, confirm receipt and remind.
	 */
	public final int TYPE_00 = 0;//所有
	public final int TYPE_01 = 1;//代付款
	public final int TYPE_02 = 2;//代收货
	public final int TYPE_03 = 3;//代评价
	public final int TYPE_04 = 4;//已取消
	public final int TYPE_05 = 5;//确认收货
	public final int TYPE_06 = 6;//提醒发货
	
	/**
	 * Scratch copies of the row currently being bound. Each getView call overwrites them, so they
	 * never describe any other row.
	 */
	private int OrderStatus,ShippingStatus,PayStatus;

	public OrderAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
		this.activity = activity;
	}
	
	public void addMoreDate(List<OrderBean> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void gettype(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so list callbacks can't tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh row is inflated and its views are cached in a Holder. A recycled row gets its
		// Holder back from the tag. In both cases all texts are set again below.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.power_order_listview, null);
			holder.roderImageView = (ImageView) convertView.findViewById(R.id.order_image);
			holder.textView = (TextView) convertView.findViewById(R.id.order_title);
			holder.textView2 = (TextView) convertView.findViewById(R.id.order_jiage);
			holder.textView3 = (TextView) convertView.findViewById(R.id.order_shuliang);
			holder.textView4 = (TextView) convertView.findViewById(R.id.count_tex);
			holder.textView5 = (TextView) convertView.findViewById(R.id.yunfei_tex);
			holder.textView6 = (TextView) convertView.findViewById(R.id.shufu_tex);
			holder.button = (TextView) convertView.findViewById(R.id.quxiao);
			holder.button2 = (TextView) convertView.findViewById(R.id.go_play);
			holder.sureButt = (TextView) convertView.findViewById(R.id.sure_tex);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();//holder复用机制
		}
		holder.orderBean = data.get(position);
		OrderStatus = data.get(position).orderStatus;
		ShippingStatus = data.get(position).shippingStatus;
		PayStatus = data.get(position).payStatus;
		
		// Loads the product image by URL into the row with ImageDisplayer. No placeholder or
		// callback is given.
		ImageDisplayer.load(holder.roderImageView, data.get(position).goodsImage, null, null);
		holder.textView.setText(data.get(position).goodsName);//文字  商品名称
		holder.textView2.setText(activity.getResources().getString(R.string.selsator_money)+data.get(position).goodsPrice);//价格
		holder.textView3.setText("X\u3000"+(data.get(position).goodsNum));//数量
		holder.textView4.setText("共"+data.get(position).goodsNum+"件商品");//数量
		holder.textView5.setText("运费:"+data.get(position).shippingFee);//运费
		holder.textView6.setText("实付:"+activity.getResources().getString(R.string.selsator_money)+data.get(position).goodsAmount);//价格
		// In the all-orders tab the checks are separate blocks, and a later match overrides an
		// earlier one. For example, status 1/0/0 with payType 0 matches the 329 branch: one button
		// is wired to cancel and the other to remind. It also matches 344, but payType 0 skips
		// 344's inner block, so those wirings stay.
		if (type == TYPE_00) {
			// Status 1 with shipping 2 and paid: an uncommented order (isComment 0) gets comment
			// and delete buttons, while a commented one (isComment 1) gets delete only.
			if (OrderStatus==1 && ShippingStatus==2 && PayStatus==1) {
				if (data.get(position).isComment==0) {//未评
					holder.button.setVisibility(View.VISIBLE);
					holder.button2.setVisibility(View.VISIBLE);
					holder.button.setText(activity.getResources().getString(R.string.mark_play_01));
					holder.button.setOnClickListener(new Button2(holder.orderBean,TYPE_03,data,position));//评价
					holder.button2.setText(activity.getResources().getString(R.string.mark_play_02));
					holder.button2.setOnClickListener(new Button2(holder.orderBean,TYPE_00,data,position));//删除订单
				}else if (data.get(position).isComment==1) {//已评
					holder.button.setVisibility(View.GONE);
					holder.button2.setVisibility(View.VISIBLE);
					holder.button2.setText(activity.getResources().getString(R.string.mark_play_02));//删除订单
					holder.button2.setOnClickListener(new Button2(holder.orderBean,TYPE_00,data,position));
				}
			}
			// Paid and shipped (1/1/1): the buttons confirm receipt and view logistics.
			if (OrderStatus==1 && ShippingStatus == 1 &&PayStatus==1) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button.setText(activity.getResources().getString(R.string.mark_play_03));//确认收货
				holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_05,data,position));
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_06));// 查看物流
				holder.button2.setOnClickListener(new Button2(holder.orderBean, TYPE_02,data,position));
			}else if (OrderStatus==1 && ShippingStatus==0 && PayStatus==1) {
				holder.button.setVisibility(View.GONE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_04));
				holder.button2.setOnClickListener(new Button1(holder.orderBean, TYPE_06,data,position));//提醒发货
			}else if (OrderStatus==1 && ShippingStatus==0 && PayStatus==0 && data.get(position).payType==0) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button.setText(activity.getResources().getString(R.string.mark_play_05));
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_04));
				holder.button2.setOnClickListener(new Button1(holder.orderBean, TYPE_06,data,position));
				holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_01,data,position));
			}else if (OrderStatus==1 && ShippingStatus==1 && PayStatus==0 && data.get(position).payType==0) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button.setText(activity.getResources().getString(R.string.mark_play_03));//确认收货
				holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_05,data,position));
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_06));// 查看物流
				holder.button2.setOnClickListener(new Button2(holder.orderBean, TYPE_02,data,position));
			}
			// Unpaid and unshipped with a non-zero payType: the buttons cancel the order and start
			// payment, through Button2 with TYPE_01.
			if (OrderStatus == 1 && ShippingStatus == 0
					&& PayStatus == 0) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				if (data.get(position).payType!=0) {
					holder.button.setText(activity.getResources().getString(R.string.mark_play_05));
					holder.button2.setText(activity.getResources().getString(R.string.mark_play_07));
					holder.button2.setOnClickListener(new Button2(holder.orderBean, TYPE_01,data,position));
					holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_01,data,position));
				}
			}
			// orderStatus 2 with nothing shipped or paid shows only the delete button.
			if (OrderStatus==2 && ShippingStatus==0 && PayStatus==0) {
				holder.button.setVisibility(View.GONE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_02));//删除订单
				holder.button2.setOnClickListener(new Button2(holder.orderBean, TYPE_00,data,position));
			}
		}else if (type == TYPE_01) {
			// Unpaid tab: non-zero payType gives cancel and pay, while payType 0 gives cancel and
			// remind-to-ship. Here type equals TYPE_01, so passing type is the same as passing
			// TYPE_01.
			if (OrderStatus == 1 && ShippingStatus == 0
					&& PayStatus == 0) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				if (data.get(position).payType!=0) {
					holder.button.setText(activity.getResources().getString(R.string.mark_play_05));
					holder.button2.setText(activity.getResources().getString(R.string.mark_play_07));
					holder.button2.setOnClickListener(new Button2(holder.orderBean, type,data,position));
					holder.button.setOnClickListener(new Button1(holder.orderBean, type,data,position));
				}else {
					holder.button.setText(activity.getResources().getString(R.string.mark_play_05));
					holder.button2.setText(activity.getResources().getString(R.string.mark_play_04));
					holder.button2.setOnClickListener(new Button1(holder.orderBean, TYPE_06,data,position));//提醒发货
					holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_01,data,position));
				}
			}
		}else if(type == TYPE_02) {
			// Awaiting-delivery tab: payStatus 1, 2 and 3 all count as paid. Shipped orders get
			// confirm and logistics, unshipped ones get remind. Unpaid orders with payType 0
			// follow the same pattern as in the all-orders tab.
			if(OrderStatus==1 && ShippingStatus==1 && (PayStatus==1||PayStatus==2||PayStatus==3)) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button.setText(activity.getResources().getString(R.string.mark_play_03));//确认收货
				holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_05,data,position));
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_06));//查看物流
				holder.button2.setOnClickListener(new Button2(holder.orderBean, TYPE_02,data,position));
			}else if(OrderStatus==1&& ShippingStatus==0 && (PayStatus==1||PayStatus==2||PayStatus==3)){
				holder.button.setVisibility(View.GONE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_04));
				holder.button2.setOnClickListener(new Button1(holder.orderBean, TYPE_06,data,position));//提醒发货
			}else if (OrderStatus == 1 && ShippingStatus == 0
					&& PayStatus == 0 && data.get(position).payType==0) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button.setText(activity.getResources().getString(R.string.mark_play_05));
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_04));
				holder.button2.setOnClickListener(new Button1(holder.orderBean, TYPE_06,data,position));//提醒发货
				holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_01,data,position));
			}else if (OrderStatus == 1 && ShippingStatus == 1
					&& PayStatus == 0 && data.get(position).payType==0) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button.setText(activity.getResources().getString(R.string.mark_play_03));//确认收货
				holder.button.setOnClickListener(new Button1(holder.orderBean, TYPE_05,data,position));
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_06));//查看物流
				holder.button2.setOnClickListener(new Button2(holder.orderBean, TYPE_02,data,position));
			}
		}else if (type == TYPE_03) {
			// Awaiting-comment tab: shipping 2 and paid give comment and delete, without checking
			// isComment.
			if (OrderStatus==1&&ShippingStatus==2 && PayStatus==1) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button.setText(activity.getResources().getString(R.string.mark_play_01));//评价
				holder.button.setOnClickListener(new Button2(holder.orderBean,TYPE_03,data,position));
				holder.button2.setText(activity.getResources().getString(R.string.mark_play_02));//删除订单
				holder.button2.setOnClickListener(new Button2(holder.orderBean,TYPE_00,data,position));
			}
		}
		return convertView;
	}
	
	/**
	 * Listener for actions that go straight to the order screen's request methods. It acts on the
	 * bean captured when the row was bound.
	 */
	class Button1 implements View.OnClickListener {
		public OrderBean orderBean;
		public int type;
		public List<OrderBean> data;
		public int position;

		public Button1(OrderBean orderBean, int type,List<OrderBean> data,int position) {
			this.orderBean=orderBean;
			this.type=type;
			this.data=data;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			// Cancel checks the status again at click time and runs only for orderStatus 1 with
			// payStatus 0. It passes its type along to CancelOrder.
			if (type==TYPE_01) {
				if (orderBean.orderStatus == 1
						&& orderBean.payStatus == 0) {
					ShopOrderActiviry.shopOrderActiviry.CancelOrder("/order/cancel", orderBean.orderId,type);//取消订单
				}
			}else if (type==TYPE_05) {
				// Confirm-receipt and remind have no status check here. They use only the orderId.
				ShopOrderActiviry.shopOrderActiviry.SureButton("/order/received", orderBean.orderId);//确认收货
			}else if (type==TYPE_06) {
				ShopOrderActiviry.shopOrderActiviry.RemindButton(null,orderBean.orderId);//提醒发货
			}
		}
	}
	
	/**
	 * Listener for payment, deletion and navigation. The bean is passed to the other screens as a
	 * Serializable extra.
	 */
	class Button2 implements View.OnClickListener {
		public OrderBean orderBean;
		public int type;
		public List<OrderBean> data;
		public int position;

		public Button2(OrderBean orderBean, int type, List<OrderBean> data, int position) {
			this.orderBean = orderBean;
			this.type = type;
			this.data = data;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
            if (type==TYPE_01) {
                    if (orderBean.orderStatus == 1 && orderBean.payStatus == 0) {
                        ShopOrderActiviry.shopOrderActiviry.GoPlay(orderBean);//去支付
                    }
            }else if (type==TYPE_02) {
                    // Logistics opens OrderDetailActivity only for orderStatus 1 with
                    // shippingStatus 1. Otherwise the click does nothing.
                    if (orderBean.orderStatus==1 && orderBean.shippingStatus==1) {
                        Intent intent = new Intent(activity, OrderDetailActivity.class);//查看物流
                        intent.putExtra("orderbean", orderBean);
                        activity.startActivity(intent);
                    }
            }else if (type==TYPE_03) {
               Intent intent = new Intent(activity, CommentActivity.class);//评价
               intent.putExtra("BEANS", orderBean);
               activity.startActivity(intent);
            }else if (type==TYPE_00) {
                // Deletion uses the same CancelOrder method as cancelling but with the
                // "/order/delete" path. type 0 is passed through.
                ShopOrderActiviry.shopOrderActiviry.CancelOrder("/order/delete", orderBean.orderId,type);//删除订单
            }
		}
	}
	
	
	/**
	 * View cache for one row, stored as the row's tag. orderBean is rebound on every getView call.
	 */
	public class Holder{
		public OrderBean orderBean;
		public ImageView roderImageView;
		public TextView textView;
		public TextView textView2;
		public TextView textView3;
		public TextView textView5;
		public TextView textView6;
		public TextView button;
		public TextView button2;
		public TextView sureButt;
		public TextView textView4;
	}

}
