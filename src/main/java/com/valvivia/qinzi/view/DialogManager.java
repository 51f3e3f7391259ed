/*
 * Holds one loading dialog built once with the project's style and layout; show and dismiss reuse
 * that instance, and dismiss does nothing when it is hidden.
 */
package com.valvivia.qinzi.view;

import android.app.Dialog;
import android.content.Context;

import com.valvivia.qinzi.R;

public class DialogManager {
	
	private Dialog loadingDialog;

	public DialogManager(Context context){
		loadingDialog = new Dialog(context, R.style.MyDialog);
		loadingDialog.setContentView(R.layout.loading_dialog_layout);
	}
	
	public void showLoadingDialog(){
		loadingDialog.show();
	}
	
	public void dismissLoadingDialog(){
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
}
