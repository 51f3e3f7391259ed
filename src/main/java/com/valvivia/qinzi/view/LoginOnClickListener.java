/*
 * Click listener that runs the subclass's viewClick only when UserBean reports a login; otherwise
 * it shows a toast and opens LoginActivity instead.
 */
package com.valvivia.qinzi.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valvivia.qinzi.activity.LoginActivity;
import com.valvivia.qinzi.bean.UserBean;

/**
 * 登陆检查点击事件
 */
public abstract class LoginOnClickListener implements View.OnClickListener{

	private Context context;
	
	public LoginOnClickListener(Context context){
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		boolean isUserLogin = UserBean.isUserLogin(context);
		if(!isUserLogin){
			Toast.makeText(context, "你还没有登录哦~", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, LoginActivity.class);  
			// Starting an activity without FLAG_ACTIVITY_NEW_TASK needs an Activity context, so
			// the listener should be built with one.
			context.startActivity(intent);
		}else{
			viewClick();
		}
	}
	
	public abstract void viewClick();

}
