package com.valvivia.qinzi.business;

/**
 * Result of one request, handed to HandlerCallback: the parsed object, status, msg, next page and
 * the error if any.
 */
public class HandlerObj {

	private Object obj;
	private int status;
	private String msg;
	private int nextPage;
	private Throwable e;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public Throwable getE() {
		return e;
	}

	public void setE(Throwable e) {
		this.e = e;
	}

	@Override
	public String toString() {
		return "HandlerObj [obj=" + obj + ", status=" + status + ", msg=" + msg
				+ ", nextPage=" + nextPage + ", e=" + e + "]";
	}
}
