/*
 * Links a voting-period screen to an interactor. View-facing calls go to a
 * VoteTicketCurrentPeriodInteractorImpl made in the constructor, with this presenter passed in as
 * the callback. The interactor's results come back through the listener methods and are turned
 * into view calls. Loading maps to a loading view. Success, no service and failure map to the
 * ticket, no-service and refresh views. Countdown callbacks carry milliseconds, which are
 * converted with DateUtil.toVoteTicketTime before the view gets them.
 */
package com.valvivia.qinzi.business;

import android.content.Context;

import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.VoteTicket;
import com.valvivia.qinzi.bean.VoteTicketTimeBean;
import com.valvivia.qinzi.util.DateUtil;

public class VoteTicketCurrentPeriodPresenterImpl implements VoteTicketCurrentPeriodPresenter, OnGetVoteTicketFinishedListener,
		VoteTicketTimerCurrentPeriodListener {

	private VoteTicketCurrentPeriodView voteTicketCurrentPeriodView;
	private VoteTicketCurrentPeriodInteractor voteTicketCurrentPeriodInteractor;

	public VoteTicketCurrentPeriodPresenterImpl(VoteTicketCurrentPeriodView voteTicketCurrentPeriodView) {
		this.voteTicketCurrentPeriodView = voteTicketCurrentPeriodView;
		// Each presenter creates its own interactor instance instead of receiving one.
		this.voteTicketCurrentPeriodInteractor = new VoteTicketCurrentPeriodInteractorImpl();
	}

	@Override
	public void getVoteTicket(Context context, String userid) {
		// The loading view goes up before the request, so the view has a state until
		// onGetVoteTicketSucc, onVoteNoService or onGetVoteTicketFailure replaces it.
		voteTicketCurrentPeriodView.showLoadingEmptyView();
		voteTicketCurrentPeriodInteractor.getVoteTicket(context, userid, this);
	}

	@Override
	public void startTimer(Context context) {
		// Passes itself as the callback, so timer updates arrive at this presenter's listener
		// methods.
		voteTicketCurrentPeriodInteractor.startTimer(context, this);
	}

	@Override
	public void onDestroy() {
		// onDestroy and stopTimer both end in the interactor's stopTimer, so either can be used to
		// halt the countdown.
		voteTicketCurrentPeriodInteractor.stopTimer();
	}

	@Override
	public void onStart(Context context, String userid) {
		// Every onStart reloads the tickets, which also shows the loading view again.
		getVoteTicket(context, userid);
	}

	@Override
	public void onVoteTickItemClick(int position) {
		voteTicketCurrentPeriodInteractor.onVoteTickItemClick(position);
	}

	@Override
	public void addVoteClock(EventTicketBean item, String userid, String client_id) {
		voteTicketCurrentPeriodInteractor.addVoteClock(item, userid, client_id);
	}

	@Override
	public void cancleVoteClock(EventTicketBean item, String userid, String client_id) {
		voteTicketCurrentPeriodInteractor.cancleVoteClock(item, userid, client_id);
	}

	@Override
	public void stopTimer() {
		voteTicketCurrentPeriodInteractor.stopTimer();
	}

	@Override
	public void onGetVoteTicketSucc() {
		voteTicketCurrentPeriodView.showVoteTicketView();
	}

	@Override
	public void onVoteNoService() {
		voteTicketCurrentPeriodView.showNoServiceView();
	}

	@Override
	public void onGetVoteTicketFailure(String msg) {
		// The failure message is dropped; the view only switches to its refresh state.
		voteTicketCurrentPeriodView.showRefreshView();
	}

	@Override
	public void toVoteTickDetail(EventTicketBean bean) {
		voteTicketCurrentPeriodView.toVoteTicketDetail(bean);
	}

	@Override
	public void addVoteClockSucc() {
		voteTicketCurrentPeriodView.addVoteClockSucc();
	}

	@Override
	public void addVoteClockFail(String msg) {
		voteTicketCurrentPeriodView.addVoteClockFail(msg);
	}

	@Override
	public void cancleVoteClockSucc() {
		voteTicketCurrentPeriodView.cancleVoteClockSucc();
	}

	@Override
	public void cancleVoteClockFail(String msg) {
		voteTicketCurrentPeriodView.cancleVoteClockFail(msg);
	}

	@Override
	public void voteTicketGoing(VoteTicket voteTicket, long afterFinishedTimeInMillis) {
		// The remaining time until the period ends is converted into a VoteTicketTimeBean for
		// display.
		voteTicketCurrentPeriodView.showVoteTicketGoing(voteTicket, DateUtil.toVoteTicketTime(afterFinishedTimeInMillis));
	}

	@Override
	public void voteTicketUnGoing(VoteTicket voteTicket, long beforeStartTimeInMillis) {
		// Here the milliseconds count down to the period's start rather than its end.
		voteTicketCurrentPeriodView.showVoteTicketUnGoing(voteTicket, DateUtil.toVoteTicketTime(beforeStartTimeInMillis));
	}

	@Override
	public void voteTicketFinished() {
		voteTicketCurrentPeriodView.currentPeriodFinished();
	}

	@Override
	public void timerDelayed(VoteTicketTimeBean voteTicketTimeBean) {
		voteTicketCurrentPeriodView.showTime(voteTicketTimeBean);
	}

}
