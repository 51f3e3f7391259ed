/*
 * Screen-side contract driven by the presenter. It covers the loading, ticket, no-service and
 * refresh states, and vote clock results. It also covers countdowns for a period in progress or
 * not yet started, and the end of the period.
 */
package com.valvivia.qinzi.business;

import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.VoteTicket;
import com.valvivia.qinzi.bean.VoteTicketTimeBean;

public interface VoteTicketCurrentPeriodView {

	void toVoteTicketDetail(EventTicketBean bean);

	void addVoteClockSucc();

	void addVoteClockFail(String msg);

	void cancleVoteClockSucc();

	void cancleVoteClockFail(String msg);

	void showVoteTicketView();

	void showNoServiceView();

	void showLoadingEmptyView();

	void showRefreshView();

	/**
	 * The time bean is already converted from milliseconds by the presenter.
	 */
	void showVoteTicketGoing(VoteTicket voteTicket, VoteTicketTimeBean voteTicketTimeBean);

	void showVoteTicketUnGoing(VoteTicket voteTicket, VoteTicketTimeBean voteTicketTimeBean);

	void currentPeriodFinished();

	void showTime(VoteTicketTimeBean voteTicketTimeBean);

}
