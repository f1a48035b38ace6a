/*
 * Shows one shop order's details and its delivery progress. initView reads the OrderBean passed in
 * the launching Intent under "orderbean" and fills each view from its fields through the inherited
 * aQuery helper. getJSONByVolley hands off to CancelOrder, which sends the bean's carrier code and
 * tracking number to an external tracking page and writes the parsed steps into the delivery row.
 * orderBean is set in initView and read again by the tracking request, so initView has to run
 * before getJSONByVolley.
 */
package com.selsator.mark;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.selsator.android.util.DateUtil;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;
import com.util.Lg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商城订单详情页
 *
 */
public class OrderDetailActivity extends BaseActivity{
	
	private OrderBean orderBean;//// 商品订单实体类
	private ImageView imageView;;
	@Override
	protected int setContentView() {
		return R.layout.activity_orderdetailactivity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		setTitle(R.string.selsator_marktitle_04);
		
		// A missing extra leaves orderBean null, and every field read below then throws a
		// NullPointerException.
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderbean");
		imageView = (ImageView) findViewById(R.id.order_image);
		ImageDisplayer.load(imageView, orderBean.goodsImage, null, null);
		((AQuery) aQuery.id(R.id.order_title)).text(orderBean.goodsName);
		((AQuery) aQuery.id(R.id.order_jiage)).text(getString(R.string.selsator_money)+ orderBean.goodsPrice);
		((AQuery) aQuery.id(R.id.order_shuliang)).text("X"+ orderBean.goodsNum);
		((AQuery) aQuery.id(R.id.count_tex)).text("共" + orderBean.goodsNum + "件商品");
		((AQuery) aQuery.id(R.id.yunfei_tex)).text("运费:"+ (orderBean.shippingFee <= 0 ? "免运费" : orderBean.shippingFee));
		// goodsAttr and postscript are compared by calling equals on the field itself, so both
		// must be non-null; an empty postscript shows a placeholder saying there is no note.
		if (!(orderBean.goodsAttr.equals(""))) {
			((AQuery) aQuery.id(R.id.goodsAttr)).text(orderBean.goodsAttr);
		} else {
			((AQuery) aQuery.id(R.id.goodsAttr)).text("");
		}
		if (!(orderBean.postscript.equals(""))) {
			((AQuery) aQuery.id(R.id.beizhu)).text(orderBean.postscript);
		} else {
			((AQuery) aQuery.id(R.id.beizhu)).text("无备注");
		}
		((AQuery) aQuery.id(R.id.shufu_tex)).text("实付:"+ getString(R.string.selsator_money)+ orderBean.orderAmount);
		((AQuery) aQuery.id(R.id.order_tex_01)).text("订单编号:"+ orderBean.orderSn);
		((AQuery) aQuery.id(R.id.order_tex_02)).text("下单时间:"+ DateUtil.Times(orderBean.createTime));
		// The payment row is chosen like this: payType 0 shows cash on delivery; a nonzero payType
		// with payStatus 0 shows a generic online payment; payStatus 1 with payType 2 or 3 names
		// one of two specific methods. Any other pair, such as payType 1 with payStatus 1, leaves
		// the row as the layout set it.
		if (orderBean.payType != 0) {
			Lg.e("orderBean.payType","orderBean.payType:" + orderBean.payType);
			if (orderBean.payStatus == 1) {
				if (orderBean.payType == 2) {
					((AQuery) aQuery.id(R.id.order_tex_03)).text("支付方式:支付宝支付");
				} else if (orderBean.payType == 3) {
					((AQuery) aQuery.id(R.id.order_tex_03)).text("支付方式:微信支付");
				}
			} else if (orderBean.payStatus == 0) {
				((AQuery) aQuery.id(R.id.order_tex_03)).text("支付方式:在线支付");
			}
		} else if (orderBean.payType == 0) {
			((AQuery) aQuery.id(R.id.order_tex_03)).text("支付方式:货到付款");
		}
		((AQuery) aQuery.id(R.id.adds_name)).text("收货人:"+ orderBean.consignee);
		((AQuery) aQuery.id(R.id.adds_phone)).text(orderBean.mobile);
		((AQuery) aQuery.id(R.id.adds_adds)).text("收货地址:"+ orderBean.address);
	}
	@Override
	public void setListener() {
	}
	@Override
	public void getJSONByVolley(boolean isRefresh) {
		CancelOrder();
	}
	/**
	 * 查询物流状态
	 */
	public void CancelOrder() {
		FinalHttp fh = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("rand", "20150817");
		ajaxParams.put("id", orderBean.invoiceCompany);
		ajaxParams.put("postid", orderBean.invoiceNo);
		ajaxParams.put("fromWeb", "null");
		Log.e("快递公司代码", "id:" + orderBean.invoiceCompany + "postid:" + orderBean.invoiceNo);
		// The reply is HTML; the success handler below turns it into plain text before searching
		// it.
		fh.get("http://wap.kuaidi100.com/wap_result.jsp",ajaxParams, new AjaxCallBack<String>() {
			public void onSuccess(String content) {
				String title = Html.fromHtml(content).toString();
				if (!content.isEmpty()) {
					// When the marker phrase is present, the text between it and the next "触屏版" is
					// shown, with each "·" replaced by a down arrow so the steps read as a list.
					// Without the marker, the tracking row is hidden and the prompt layout is
					// shown instead. An empty body changes nothing.
					if (title.contains("查询结果如下所示：")) {
						String[] strings = title.toString().split("查询结果如下所示：")[1].split("触屏版");
						((AQuery) aQuery.id(R.id.del_rel_01)).text(strings[0].replace("·", "↓  "));
					} else {//如果物流查询失败则隐藏物流信息，显示提示布局
						aQuery.id(R.id.del_rel_01).getView().setVisibility(View.GONE);
						aQuery.id(R.id.del_rel).getView().setVisibility(View.VISIBLE);
					}
				}
			}

			// A failed request is only logged, and both rows keep their layout state.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("获取物流信息失败*******", "errorNo:" + errorNo + "strMsg:"+ strMsg);
			}
		});
	}
	
}
