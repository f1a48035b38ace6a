package com.selsator.mark;

import com.course.book.PayActivity;

/**
 * 商品订单支付: the same pay screen as the course bookings, for the "orderbean" extra.
 */
public class MarkSelePlayActivity extends PayActivity {
}
