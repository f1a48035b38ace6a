/*
 * Shows the confirmation screen for a submitted booking, using the OrderBean passed in under
 * "orderbean". It also routes the user on to the order details or payment screens. initView must
 * run first, because it loads orderBean and copies its orderStatus into a static field.
 * setListener and onResume both read orderBean, and onResume also reads the static orderStatus and
 * isCancel. Both statics are public, so code outside this activity can change them between
 * resumes.
 */
package com.course.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsator.home.BaseActivity;
import com.selsator.mark.OrderBean;
import com.mygolfs.R;

@SuppressLint("ResourceAsColor")
public class BookSuccessActivity extends BaseActivity {

	private static final int status_0 = 0;
	private static final int status_1 = 1;
	private static final int status_2 = 2;
	private static final int status_3 = 3;
	private static final int _1 = 1;
	private OrderBean orderBean;
	public TextView booksuccessTextView;
	/**
	 * Only checked in onResume for online-paid orders that are not in status 1; when true, this
	 * screen closes itself on resume.
	 */
	public static boolean isCancel = false;
	/**
	 * Stays -1 until initView copies in the order's status; being static, the value outlives this
	 * activity instance.
	 */
	public static int orderStatus = -1;

	@Override
	protected int setContentView() {
		return R.layout.z_book_success_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.Orders_success);
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderbean");

		aQuery.id(R.id.provider_tv).text(orderBean.goodsName);
		aQuery.id(R.id.order_info_tv).text(
				orderBean.goodsAttr + " " + orderBean.goodsNum + getString(R.string.preson) + " " + getString(R.string.RMB) + orderBean.goodsAmount);

		orderStatus = orderBean.orderStatus;
		logE("---传过来的-orderBean------" + orderBean.toString());

		booksuccessTextView = (TextView) findViewById(R.id.booksuccess);

	}

	@Override
	public void setListener() {
		findViewById(R.id.order_details_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				bundle.putSerializable("orderbean", orderBean);
				bundle.putString("fromWhichAct", "BookSuccessActivity");
				forward(BallParkOrderDetailsActivity.class, bundle);
				// 在线支付的订单只有 invoiceCompany 为 "1" 时才关闭本界面
				if (orderBean.payType != _1 || orderBean.payType == _1 && orderBean.invoiceCompany.equals("1")) {
					// For example, payType 2 always closes here, while payType 1 with
					// invoiceCompany "0" keeps this screen in the back stack.
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Orders whose payType is not 1 leave the view as initView set it.
		if (orderBean.payType == _1) {
			if (orderStatus == status_1) {

				// Status 1 is the only case that shows the pay button, which forwards the same
				// orderBean to PayActivity.
				aQuery.id(R.id.go_pay_tv).visibility(View.VISIBLE).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bundle = new Bundle();
						bundle.putSerializable("orderbean", orderBean);
						forward(PayActivity.class, bundle);
					}
				});
				booksuccessTextView.setText("预定成功!");
			} else {
				booksuccessTextView
						.setText("您的预订已提交，半小时内将由客服人员处理订单，预订成功后会联系您在线支付!");
				booksuccessTextView.setTextSize(16);
				if (isCancel) {
					finish();
				}
			}}
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
}
