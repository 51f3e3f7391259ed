/*
 * Loads the current vote-ticket period from the server and runs a one-second countdown to its
 * start or end. getVoteTicket must run first, because it stores the listener and the parsed
 * VoteTicket that judgeVoteEventStatus, the timer, item clicks and the clock calls all read.
 * judgeVoteEventStatus sets EVENT_STATUS and timeMillis from the server's time. startTimer then
 * takes one second off timeMillis on each tick, switches UNGOING to GOING when the start is
 * reached, and reports finished at the end. The volatile fields stopTimer, timeMillis and
 * EVENT_STATUS hold the state shared between these calls and the posted Runnable.
 */
package com.valvivia.qinzi.business;

import android.content.Context;
import android.os.Handler;

import com.amap.api.maps2d.model.LatLng;
import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.VoteTicket;
import com.valvivia.qinzi.util.DateUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

import org.json.JSONException;

public class VoteTicketCurrentPeriodInteractorImpl implements
        VoteTicketCurrentPeriodInteractor {

    /**
     * Tick length in milliseconds, and also the amount taken off timeMillis on each tick.
     */
    private static final int DELAY = 1000;
    /**
     * Starting as true lets the first startTimer begin; stopTimer() only sets this flag, so a tick
     * already queued still runs once and then exits.
     */
    private volatile boolean stopTimer = true;
    /**
     * Milliseconds left to the next boundary: the start while UNGOING, the end while GOING.
     */
    private volatile long timeMillis;
    private OnGetVoteTicketFinishedListener getVoteTicketFinishedListener;
    private VoteTicket voteTicket;
    private Handler timerHandler;
    private Runnable timerRunnable;
    private static final int GOING = 1;
    private static final int UNGOING = 2;
    /**
     * Set by judgeVoteEventStatus; a tick can only move it from UNGOING to GOING.
     */
    private volatile int EVENT_STATUS = GOING;

    @Override
    public void getVoteTicket(Context context, String userId,
            final OnGetVoteTicketFinishedListener onGetVoteTicketFinishedListener) {

        // Kept in a field because the timer, item clicks and both clock calls report through it,
        // so they all depend on getVoteTicket having run first.
        this.getVoteTicketFinishedListener = onGetVoteTicketFinishedListener;

        LatLng location = SharedPrefUtil.getLocation(context);
        String uri = UriUtil.getVoteTicketUrl(location.latitude,
                location.longitude, userId);
        LogUtil.i(uri);
        BusinessHelper.getVoteTicket(uri, new NetworkHandler(
                new HandlerCallback() {

                    @Override
                    public void networkYes(HandlerObj msg) {
                        voteTicket = (VoteTicket) msg.getObj();
                        // Both times must be non-empty for the period to count as served; success
                        // is reported before judgeVoteEventStatus sends its status callback.
                        if (!StringUtil.isEmpty(voteTicket.getStartTime())
                                && !StringUtil.isEmpty(voteTicket.getEndTime())) {
                            getVoteTicketFinishedListener
                                    .onGetVoteTicketSucc();
                            judgeVoteEventStatus();
                        } else {
                            getVoteTicketFinishedListener.onVoteNoService();
                        }
                    }

                    @Override
                    public void networkNo(HandlerObj msg) {
                        // A non-null exception other than a JSON parse error counts as a real
                        // failure and passes on its message; a null exception or a JSONException
                        // is reported as no service.
                        if (msg.getE() != null
                                && !(msg.getE() instanceof JSONException)) {
                            onGetVoteTicketFinishedListener
                                    .onGetVoteTicketFailure(msg.getMsg());
                        } else {
                            getVoteTicketFinishedListener.onVoteNoService();
                        }
                    }

                    @Override
                    public void networkFinish() {
                    }
                }));
    }

    private void judgeVoteEventStatus() {
        String start = voteTicket.getStartTime();
        String end = voteTicket.getEndTime();
        String serverTime = voteTicket.getServerTime();

        // Boundaries are checked against serverTime, not the device clock; a start that is still
        // ahead gives UNGOING, a passed start with the end still ahead gives GOING, and both
        // passed stops the timer and reports finished.
        if (!DateUtil.isBeforeCurrentTime(start, serverTime)) {
            // start > current
            this.EVENT_STATUS = UNGOING;
            this.timeMillis = DateUtil.beforeCurrentTime(start, serverTime);
            getVoteTicketFinishedListener.voteTicketUnGoing(voteTicket,
                    timeMillis);
        } else if (!DateUtil.isBeforeCurrentTime(end, serverTime)) {
            // end > current
            this.EVENT_STATUS = GOING;
            this.timeMillis = DateUtil.beforeCurrentTime(end, serverTime);
            getVoteTicketFinishedListener.voteTicketGoing(voteTicket,
                    timeMillis);
        } else {
            stopTimer();
            getVoteTicketFinishedListener.voteTicketFinished();
        }
    }

    @Override
    public void startTimer(Context context,
            final VoteTicketTimerCurrentPeriodListener voteTicketTimerListener) {
        // Starts only when no countdown is running, so a second call during a countdown is
        // ignored.
        if (stopTimer) {
            stopTimer = false;

            // Removes a tick left queued by an earlier countdown so it does not run alongside the
            // new one.
            if (timerHandler != null && timerRunnable != null) {
                timerHandler.removeCallbacks(timerRunnable);
            }
            // new Handler() binds to the calling thread's Looper, so startTimer must be called on
            // a thread that has one, and every tick runs on that thread.
            timerHandler = new Handler();
            timerRunnable = new Runnable() {

                public void run() {
                    if (!stopTimer) {
                        // Example: timeMillis 3000 becomes 2000, then 1000, then 0 on the third
                        // tick, which triggers the status switch.
                        timeMillis -= DELAY;
                        if (timeMillis <= 0) {
                            // countdown elapsed: report the status switch
                            if (EVENT_STATUS == GOING) {
                                getVoteTicketFinishedListener.voteTicketFinished();
                                // The code below still reports this tick and reposts once; the
                                // next run sees stopTimer true and ends the chain.
                                stopTimer();
                            } else if (EVENT_STATUS == UNGOING) {
                                // the period has begun: count on to its end
                                EVENT_STATUS = GOING;
                                // The new countdown is the whole period, from start to end as
                                // DateUtil computes it, because the start boundary has just been
                                // reached.
                                timeMillis = DateUtil.beforeCurrentTime(voteTicket.getEndTime(), voteTicket.getStartTime());
                                getVoteTicketFinishedListener.voteTicketGoing(
                                        voteTicket, timeMillis);
                            }
                        }

                        // Every live tick reports the formatted time left, including a zero or
                        // negative value on the tick that switches status.
                        voteTicketTimerListener.timerDelayed(DateUtil.toVoteTicketTime(timeMillis));
                        timerHandler.postDelayed(timerRunnable, DELAY);
                    }
                }
            };
            // The first tick comes after one DELAY, not at once.
            timerHandler.postDelayed(timerRunnable, DELAY);
        }
    }

    @Override
    public void stopTimer() {
        this.stopTimer = true;
    }

    @Override
    public void onVoteTickItemClick(int position) {
        // Needs a loaded voteTicket; position indexes its event ticket list, and a value out of
        // range throws.
        EventTicketBean item = voteTicket.getEventTicketList().get(position);
        getVoteTicketFinishedListener.toVoteTickDetail(item);
    }

    @Override
    public void addVoteClock(final EventTicketBean item, String teacherId,
            String clientId) {
        String appUrl = UriUtil.getAddTicketClockUrl(item.getId(), teacherId,
                clientId);
        BusinessHelper.addTicketClock(appUrl, new NetworkHandler(
                new HandlerCallback() {

                    @Override
                    public void networkYes(HandlerObj msg) {
                        // Changes the caller's bean: isClock becomes 1 only after the server
                        // accepts the request, and only then is the listener told.
                        item.setIsClock(1);
                        getVoteTicketFinishedListener.addVoteClockSucc();
                    }

                    @Override
                    public void networkNo(HandlerObj msg) {
                        getVoteTicketFinishedListener.addVoteClockFail(msg
                                .getMsg());
                    }

                    @Override
                    public void networkFinish() {

                    }
                }));
    }

    @Override
    public void cancleVoteClock(final EventTicketBean item, String teacherId,
            String clientId) {
        String appUrl = UriUtil.getCancleTicketClockUrl(item.getId(),
                teacherId, clientId);
        BusinessHelper.cancleTicketClock(appUrl, new NetworkHandler(
                new HandlerCallback() {

                    @Override
                    public void networkYes(HandlerObj msg) {
                        // The reverse of addVoteClock: isClock goes back to 0 only on success, and
                        // on failure the bean keeps its value.
                        item.setIsClock(0);
                        getVoteTicketFinishedListener.cancleVoteClockSucc();
                    }

                    @Override
                    public void networkNo(HandlerObj msg) {
                        getVoteTicketFinishedListener.cancleVoteClockFail(msg
                                .getMsg());
                    }

                    @Override
                    public void networkFinish() {

                    }

                }));
    }
}
