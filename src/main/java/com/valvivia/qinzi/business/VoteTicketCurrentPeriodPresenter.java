/*
 * Declares the presenter for the current-period vote-ticket screen: the onStart and onDestroy
 * lifecycle hooks plus calls that mirror the interactor's, except that startTimer takes no timer
 * listener.
 */
package com.valvivia.qinzi.business;

import android.content.Context;

import com.valvivia.qinzi.bean.EventTicketBean;

public interface VoteTicketCurrentPeriodPresenter {

    public abstract void onDestroy();

    public abstract void onStart(Context context, String userId);

    public abstract void getVoteTicket(Context context, String userId);

    public abstract void startTimer(Context context);

    public abstract void stopTimer();

    public abstract void onVoteTickItemClick(int position);

    public abstract void addVoteClock(EventTicketBean item, String teacherId,
            String clientId);

    public abstract void cancleVoteClock(EventTicketBean item, String teacherId,
            String clientId);
}
