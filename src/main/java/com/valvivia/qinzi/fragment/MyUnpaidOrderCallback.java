/*
 * Actions a row of the unpaid-order list asks its host to perform.
 */
package com.valvivia.qinzi.fragment;

import com.valvivia.qinzi.bean.OrderBean;

public interface MyUnpaidOrderCallback {

	public void toPay(OrderBean order);
	public void cancelOrder(OrderBean order);
	
}
