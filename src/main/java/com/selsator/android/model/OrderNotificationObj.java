/*
 * A plain holder for an order id, type and message, with a toString that prints all three.
 */
package com.selsator.android.model;

public class OrderNotificationObj {
	public int orderId;
	public int orderType;
	public String message;
	@Override
	public String toString() {
		return "OrderNotificationObj [orderId=" + orderId + ", orderType="
				+ orderType + ", message=" + message + "]";
	}
	
	
}
