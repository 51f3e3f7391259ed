/*
 * Dialog with the loading layout and MyDialog style; showDialog and dismissDialog check isShowing
 * first, so calling either twice does nothing more.
 */
package com.valvivia.qinzi.util;

import android.app.Dialog;
import android.content.Context;

import com.valvivia.qinzi.R;

/** Progress dialog shown while a request runs. */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.loading_dialog_layout);
	}

	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
