package com.valvivia.qinzi;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity adds and removes itself) and sets up the image loader.
 */
public class CommonApplication extends Application {

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The default disk cache is StorageUtils.getIndividualCacheDirectory, which SettingActivity
		// measures and clears.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public List<Activity> getActivities() {
		return activities;
	}
}
