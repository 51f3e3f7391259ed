/*
 * Decides when to show a reusable rating dialog after a successful vote or application, using a
 * status and counters kept through SharedPrefUtil. While the status is default, the dialog appears
 * only if the vote/apply flag says this is the first time. Each button writes its own status, and
 * any other dismissal records the refuse status. In the refuse status, increaseEventReadCount
 * counts reads, and the next vote/apply shows the dialog again once the count reaches three. The
 * going and never statuses match no case in the switch, so the dialog stops appearing.
 */
package com.valvivia.qinzi.business;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.valvivia.qinzi.R;
import com.valvivia.qinzi.util.IntentUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;

public class GiveGradeManager {
	
	/**
	 * These values are persisted with SharedPrefUtil.setGradeShow; only 0 and 2 can lead
	 * voteOrApplySucc to show the dialog.
	 */
	public static final int GRADE_DEFAULT_STATUS = 0;
	public static final int GRADE_GOING_CLICKED_STATUS = 1;
	public static final int GRADE_REFUSE_CLICKED_STATUS = 2;
	public static final int GRADE_NEVER_CLICKED_STATUS = 3;
	
	private Context context;
	private Dialog dialog;
	
	public GiveGradeManager(Context context){
		this.context = context;
		dialog = getGradeDialog();
	}
	
	public void voteOrApplySucc(){
		boolean isFirstVoteOrApply = SharedPrefUtil.getVoteOrApplyFirst(context);
		int showStatus = SharedPrefUtil.getGradeShow(context);
		switch(showStatus){
		case GRADE_DEFAULT_STATUS:
			if(isFirstVoteOrApply){
				showDialog();
			}
			break;
		case GRADE_REFUSE_CLICKED_STATUS:
			int eventReadCount = SharedPrefUtil.getEventReadCount(context);
			if(eventReadCount >= 3){
				showDialog();
			}
			// The count is cleared on every vote/apply in the refuse status, whether or not the
			// dialog shows. For example, two reads and then a vote leave the dialog hidden and the
			// count at 0.
			SharedPrefUtil.clearEventReadCount(context);
			break;
		}
		// This runs after the switch, so the first-time check above reads the flag before it is
		// updated.
		SharedPrefUtil.setVoteOrApplyFirst(context);
	}
	
	private void showDialog() {
		dialog.show();
	}
	
	private void dismissDialog(){
		dialog.dismiss();
	}

	private Dialog getGradeDialog(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		View dialogView = mLayoutInflater.inflate(R.layout.give_grade_dialog_layout, null);
		dialog.setContentView(dialogView);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialogView.findViewById(R.id.btGradeGoing).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gradeGoing();
			}
		});
		dialogView.findViewById(R.id.btCruelRefuse).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cruelRefuse();
			}
		});
		dialogView.findViewById(R.id.btNeverRecommend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				neverRecommend();
			}
		});
		// Any dismissal that is not preceded by a button that swaps this listener, such as backing
		// out, is recorded as a refusal.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cruelRefuse();
			}
		});
		return dialog;
	}

	/**
	 * Reads are counted only in the refuse status; in every other status they are ignored.
	 */
	public void increaseEventReadCount(Context context) {
		int status = SharedPrefUtil.getGradeShow(context);
		if(status == GRADE_REFUSE_CLICKED_STATUS){
			SharedPrefUtil.increaseEventReadCount(context);
		}
	}
	
	private void neverRecommend() {
		SharedPrefUtil.setGradeShow(context, GRADE_NEVER_CLICKED_STATUS);
		// replace the listener first so dismissing does not fall back to the refuse status
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				return;
			}
		});
		dismissDialog();
	}

	private void cruelRefuse() {
		SharedPrefUtil.setGradeShow(context, GRADE_REFUSE_CLICKED_STATUS);
		dismissDialog();
		// After this, later dismissals of the same dialog write no status.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				return;
			}
		});
	}
	
	private void gradeGoing() {
		// The status is saved before the external grading intent is launched.
		SharedPrefUtil.setGradeShow(context, GRADE_GOING_CLICKED_STATUS);
		IntentUtil.showGradeIntent(context);
		// replace the listener first so dismissing does not fall back to the refuse status
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				return;
			}
		});
		dismissDialog();
	}

}
