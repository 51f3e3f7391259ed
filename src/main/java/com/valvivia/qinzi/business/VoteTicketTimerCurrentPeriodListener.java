/*
 * Callback through which a timer hands over each time update as a VoteTicketTimeBean.
 */
package com.valvivia.qinzi.business;

import com.valvivia.qinzi.bean.VoteTicketTimeBean;

public interface VoteTicketTimerCurrentPeriodListener {

	void timerDelayed(VoteTicketTimeBean voteTicketTimeBean);

}
