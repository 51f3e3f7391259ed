package com.valvivia.qinzi.business;

import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.VoteTicket;

/**
 * Callbacks for fetching vote tickets and adding or cancelling vote reminders. Each failure
 * callback receives a url string.
 */
public interface OnGetVoteTicketFinishedListener {

	public void onGetVoteTicketSucc();
	
	public void onGetVoteTicketFailure(String url);
	
	public void onVoteNoService();

	public void toVoteTickDetail(EventTicketBean bean);

	public void voteTicketUnGoing(VoteTicket bean, long inAdTime);

	public void voteTicketGoing(VoteTicket bean, long inAdTime);

	public void voteTicketFinished();
	
	public void addVoteClockSucc();

	public void addVoteClockFail(String url);

	public void cancleVoteClockSucc();

	public void cancleVoteClockFail(String url);
}
