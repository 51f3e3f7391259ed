// Stand-in for Umeng feedback's FeedbackAgent (not served by any registry): the feedback service is outside; opening it only says so.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** No replies to fetch without the service. */
	public void sync() {
	}

	public void startFeedbackActivity() {
		Toast.makeText(context, "反馈服务暂不可用", Toast.LENGTH_SHORT).show();
	}
}
