/*
 * Image downloader whose network fetch always fails with an IOException, so no image loads over
 * the network; other URI schemes use the base class.
 */
package com.valvivia.qinzi.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class SwitchImageDownloader extends BaseImageDownloader {

	public SwitchImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {

		throw new IOException("test");
	}

}
