/*
 * Turns the async HTTP library's JSON callbacks into Handler messages carrying one HandlerObj per
 * instance: what 0 means failure and what 1 means success. Only JSONObject successes are treated
 * as data, and they are not overridden here. Array and string successes are rerouted to failure,
 * and every failure overload funnels into the private onFailure. Subclasses call a
 * parseSuccResponse overload, which reads status and msg from the response and sends 1 only when
 * status is 1. Because the HandlerObj is reused, fields set for one message, such as the
 * exception, stay set for later ones.
 */
package com.valvivia.qinzi.business;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Des: JsonHttpResponseHandle子类，用于返回数据的解析 <br />
 *        用于将最终解析的对象通过Handler的Message传递，
 *        只用于请求封装的类使用</p>
 * 
 *        @see JsonHttpResponseHandler
 */
public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

	protected Handler handler;
	
	/**
	 * 最终返回参数
	 */
	protected HandlerObj obj = new HandlerObj();

	/**
	 * 请求网络结果由Handler处理
	 * @param handler
	 */
	protected MyJsonHttpResponseHandler(Handler handler){
		// The handler must be non-null, since every message is sent through it.
		this.handler = handler;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		// A JSON array is not an accepted success shape, so it is reported as a failure that
		// carries the raw array.
		onFailure(new IllegalArgumentException("error data type"),response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onFailure(new IllegalArgumentException("error data type"),responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		onFailure(throwable, responseString); 
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		onFailure(throwable, errorResponse); 
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		onFailure(throwable, errorResponse); 
	}

	/**
	 * Only the exception and the raw body are set; status and msg keep whatever values they held
	 * before.
	 */
	private void onFailure(Throwable throwable, Object object) {
		obj.setE(throwable);
		obj.setObj(object);
		sendMsg(0, obj);
	}

	/**
	 * 发送Handler消息
	 * @param what
	 * @param obj
	 */
	protected void sendMsg(int what, Object obj) {
		// Message.obtain takes a pooled message targeting the handler, so the callbacks run on
		// that handler's looper thread.
		Message msg = Message.obtain(handler);
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 解析成功数据
	 * @param response
	 * @param obj
	 */
	protected void parseSuccResponse(JSONObject response, Object obj) {
		try {
			// getInt and getString throw when a key is missing. For example, {"status":1} without
			// "msg" ends in the catch block and sends 0.
			int status = response.getInt("status");
			String msg = response.getString("msg");
			// The object is stored before the status check, so failure messages also carry it.
			this.obj.setObj(obj);
			this.obj.setStatus(status);
			this.obj.setMsg(msg);
			
			if(status == 1){
				sendMsg(1, this.obj);
			}else{
				sendMsg(0, this.obj);
			}
		} catch (Exception e) {
			this.obj.setE(e);
			sendMsg(0, this.obj);
		}
	}
	
	/**
	 * 解析成功数据
	 * @param response
	 */
	protected void parseSuccResponse(JSONObject response) {
		// This overload leaves the stored object unchanged.
		try {
			int status = response.getInt("status");
			String msg = response.getString("msg");
			this.obj.setStatus(status);
			this.obj.setMsg(msg);
			
			if(status == 1){
				sendMsg(1, this.obj);
			}else{
				sendMsg(0, this.obj);
			}
		} catch (Exception e) {
			this.obj.setE(e);
			sendMsg(0, this.obj);
		}
	}
	
	/**
	 * 解析成功数据 有下页数据
	 * @param response
	 * @param obj
	 * @param nextPage
	 */
	protected void parseSuccResponse(JSONObject response, Object obj, int nextPage) {
		try {
			int status = response.getInt("status");
			String msg = response.getString("msg");
			this.obj.setObj(obj);
			this.obj.setStatus(status);
			this.obj.setNextPage(nextPage); // 将下一页标记设置
			this.obj.setMsg(msg);
			
			if(status == 1){
				sendMsg(1, this.obj);
			}else{
				sendMsg(0, this.obj);
			}
		} catch (Exception e) {
			this.obj.setE(e);
			sendMsg(0, this.obj);
		}
	}
	
	/**
	 * 解析失败数据
	 * @param response
	 * @param throwable
	 */
	protected void parseSuccResponse(JSONObject response, Exception throwable) {
		// This overload always sends 0, even when status is 1. If parsing throws, the parse
		// exception replaces the one passed in.
		try {
			int status = response.getInt("status");
			String msg = response.getString("msg");
			this.obj.setStatus(status);
			this.obj.setMsg(msg);
			this.obj.setE(throwable);
			
			sendMsg(0, this.obj);
		} catch (Exception e) {
			this.obj.setE(e);
			sendMsg(0, this.obj);
		}
	}
	
}
