// Stand-in for Umeng feedback's FeedbackAgent (not served by any registry): a small feedback place on the device. A dialog shows what was sent
// before and takes a new text; an empty one is refused. What is sent is kept in the device's preferences, the conversation that sync() would sync.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackAgent {
	private static final String CONVERSATION = "conversation";
	private final Context context;
	private final SharedPreferences prefs;

	public FeedbackAgent(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	/** The feedback server is outside: the conversation stays on the device, with no replies to fetch. */
	public void sync() {
	}

	public void startFeedbackActivity() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 16, 32, 0);
		final TextView sent = new TextView(context);
		sent.setText(prefs.getString(CONVERSATION, ""));
		final EditText input = new EditText(context);
		input.setHint("请输入您的意见或建议");
		layout.addView(sent);
		layout.addView(input);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("意见反馈").setView(layout)
				.setPositiveButton("发送", null).setNegativeButton("关闭", null).show();
		// Set after show() so that a refused text leaves the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				String conversation = prefs.getString(CONVERSATION, "");
				conversation += (conversation.length() == 0 ? "" : "\n") + text;
				prefs.edit().putString(CONVERSATION, conversation).commit();
				sent.setText(conversation);
				input.setText("");
				Toast.makeText(context, "反馈已发送", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
