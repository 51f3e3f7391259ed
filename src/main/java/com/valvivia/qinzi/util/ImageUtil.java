package com.valvivia.qinzi.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valvivia.qinzi.R;

public class ImageUtil {

	/** Event, place and order pictures, cached in memory and on disk. */
	public static DisplayImageOptions getEventDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_event_stub)
				.showImageForEmptyUri(R.drawable.ic_event_stub)
				.showImageOnFail(R.drawable.ic_event_stub)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Avatars. The user's own avatar is not kept in memory (cacheInMemory false), so a new upload
	 * under the same URL is read again.
	 */
	public static DisplayImageOptions getPersonHeadDisplayImageOptions(boolean cacheInMemory) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head_small)
				.showImageForEmptyUri(R.drawable.default_head_small)
				.showImageOnFail(R.drawable.default_head_small)
				.cacheInMemory(cacheInMemory).cacheOnDisk(true).considerExifParams(true)
				.build();
	}
}
