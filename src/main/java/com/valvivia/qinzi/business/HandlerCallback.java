package com.valvivia.qinzi.business;

public interface HandlerCallback {

	/**
	 * Handler含有错误信息时回调
	 * @param obj
	 */
	public void networkNo(HandlerObj obj);
	
	/**
	 * Handler返回正确数据时回调
	 * @param obj
	 */
	public void networkYes(HandlerObj obj);
	/**
	 * NetworkHandler calls this after every message it handles, even one with an unknown what.
	 */
	public void networkFinish();
}
