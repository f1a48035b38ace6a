package com.course.book;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selsator.home.BaseActivity;
import com.selsator.mark.OrderBean;
import com.mygolfs.R;

/**
 * 在线支付: shows the order of the "orderbean" extra and its pay options (支付宝, 微信).
 * Paying goes through an outside billing service that this app does not hold, so the payment
 * answers unpaid and the order stays 待支付.
 */
public class PayActivity extends BaseActivity {
	protected OrderBean orderBean;
	private RadioGroup pay_group;

	@Override
	protected int setContentView() {
		return R.layout.z_pay_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.online_payment);
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderbean");
		aQuery.id(R.id.provider_tv).text(orderBean.goodsName);
		aQuery.id(R.id.order_info_tv).text(orderBean.goodsAttr + " x" + orderBean.goodsNum);
		aQuery.id(R.id.order_num_tv).text(orderBean.orderSn);
		aQuery.id(R.id.order_all_price_tv).text(getString(R.string.RMB) + orderBean.orderAmount);
		aQuery.id(R.id.order_status_tv).text(R.string.shop_unpaid);
		pay_group = (RadioGroup) findViewById(R.id.pay_group);
	}

	@Override
	public void setListener() {
		findViewById(R.id.go_pay_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioButton payWay = (RadioButton) findViewById(pay_group.getCheckedRadioButtonId());
				// 没有支付服务: 支付结果为未支付, 订单仍待支付
				toastShort(getString(R.string.shop_pay_unpaid, payWay.getText()));
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
}
