package com.valvivia.qinzi.business;

import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.VoteTicket;

/**
 * Callbacks for fetching vote tickets and adding or cancelling vote reminders. Each failure
 * callback receives the server's message.
 */
public interface OnGetVoteTicketFinishedListener {

	public void onGetVoteTicketSucc();
	
	public void onGetVoteTicketFailure(String msg);
	
	public void onVoteNoService();

	public void toVoteTickDetail(EventTicketBean bean);

	public void voteTicketUnGoing(VoteTicket bean, long beforeStartTimeInMillis);

	public void voteTicketGoing(VoteTicket bean, long afterFinishedTimeInMillis);

	public void voteTicketFinished();
	
	public void addVoteClockSucc();

	public void addVoteClockFail(String msg);

	public void cancleVoteClockSucc();

	public void cancleVoteClockFail(String msg);
}
