/*
 * Common base for the app's activities. On create it registers the activity in the application's
 * activity list, which onDestroy removes it from again, and caches itself as mContext, a layout
 * inflater and a list image height. On resume and pause it reports the page, named by the simple
 * class name, to Umeng analytics. Subclasses call initCustomActionBar before using mActionBar or
 * setActionBarView, and override findView to build their views.
 */
package com.valvivia.qinzi.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.valvivia.qinzi.CommonApplication;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;

public abstract class BaseActivity extends ActionBarActivity {
	/**
	 * Set to this in onCreate, and null before then.
	 */
	protected BaseActivity mContext; 
	protected LayoutInflater mLayoutInflater;
	/**
	 * Null until initCustomActionBar runs, so setActionBarView and anything else that reads it
	 * need that call first.
	 */
	protected ActionBar mActionBar;
	private String um_pageName;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Computed once in onCreate and returned by getImgHeight.
	 */
	private int listViewItemImgHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this.getClass().getSimpleName() + " onCreate...");
		CommonApplication app = (CommonApplication) getApplication();
		app.getActivities().add(this);
		um_pageName = this.getClass().getSimpleName();
		mContext = this;
		mLayoutInflater = LayoutInflater.from(this);
		listViewItemImgHeight = AndroidUtil.getImageHeight(mContext);
	}
	
	public  void initCustomActionBar(View view) {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setCustomView(view);
	}
	
	/**
	 * Also paints the view with the actionbar_bg colour before installing it.
	 */
	protected void setActionBarView(View view) {
		view.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
		mActionBar.setCustomView(view);
	}

	public void findView() {}
	
	/**
	 * Before onCreate, while mContext is null, the id comes from a fresh UserBean; afterwards it
	 * is parsed from the stored user JSON, and any parse error is logged and leaves the empty
	 * string.
	 */
	public String getUserid()
	{
		String userid = "";
		
		if (mContext == null) {
			UserBean bean = new UserBean();
			userid = bean.getUserid();
		}
		else {
			String userStr = SharedPrefUtil.getUserJsonStr(mContext);
			try {
				UserBean bean = UserBean.parseUserBean(userStr);
				userid = bean.getUserid();
			} catch (Exception e) {
				LogUtil.i(e.toString());
			}
		}
		return userid;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i(this.getClass().getSimpleName() + " onStart...");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the session pause, mirroring onResume, which starts the
		// page after resuming the session.
		MobclickAgent.onPageEnd(um_pageName);
		MobclickAgent.onPause(this);
		LogUtil.i(this.getClass().getSimpleName() + " onPause...");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(um_pageName);
		MobclickAgent.onResume(this);
		LogUtil.i(this.getClass().getSimpleName() + " onResume...");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(this.getClass().getSimpleName() + " onDestroy...");
		CommonApplication app = (CommonApplication) getApplication();
		app.getActivities().remove(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.i(this.getClass().getSimpleName() + " onRestart...");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i(this.getClass().getSimpleName() + " onStop...");
	}
	
	public int getImgHeight() {
		return listViewItemImgHeight;
	}
}
