/*
 * Declares the current-period vote-ticket operations: loading ticket data for a user, starting and
 * stopping a countdown that reports to a timer listener, opening a ticket by list position, and
 * adding or cancelling a clock on a ticket.
 */
package com.valvivia.qinzi.business;

import android.content.Context;

import com.valvivia.qinzi.bean.EventTicketBean;

public interface VoteTicketCurrentPeriodInteractor {

    public abstract void getVoteTicket(Context context, String userId,
            OnGetVoteTicketFinishedListener getVoteTicketFinishedListener);

    public abstract void startTimer(Context context,
            VoteTicketTimerCurrentPeriodListener timerListener);

    public abstract void stopTimer();

    public abstract void onVoteTickItemClick(int position);

    public abstract void addVoteClock(EventTicketBean item, String teacherId,
            String clientId);

    public abstract void cancleVoteClock(EventTicketBean item, String teacherId,
            String clientId);
}
