/*
 * Shows the current vote-ticket period: a day/hour/minute/second countdown and a list of tickets
 * whose row buttons depend on whether the period is running. A presenter does the loading and
 * timing. This fragment creates it in onCreateView, asks it for data in onStart, stops its timer
 * in onPause and releases it in onDestroy. The presenter calls back through the view interface to
 * switch between the loading, ticket, error and no-service panels and to fill in data. Row clicks,
 * reminder add/cancel and the refresh button are handed to the presenter, while buying and the
 * detail screen open other activities directly. The host activity must be a BaseActivity, which
 * supplies the user id and image height.
 */
package com.valvivia.qinzi.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;
import com.valvivia.qinzi.activity.VoteTicketCommitOrderActivity;
import com.valvivia.qinzi.activity.VoteTicketDetailActivity;
import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.VoteTicket;
import com.valvivia.qinzi.bean.VoteTicketTimeBean;
import com.valvivia.qinzi.business.VoteTicketCurrentPeriodPresenter;
import com.valvivia.qinzi.business.VoteTicketCurrentPeriodPresenterImpl;
import com.valvivia.qinzi.business.VoteTicketCurrentPeriodView;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.view.LoginOnClickListener;

import java.util.List;

public class VoteTicketCurrentPeriodFragment extends Fragment implements
		VoteTicketCurrentPeriodView {

	/**
	 * Creates a bare instance with no arguments; all data arrives from the presenter once the
	 * fragment starts.
	 */
	public static Fragment newInstance() {
		return new VoteTicketCurrentPeriodFragment();
	}

	private TextView tvVoteDay;
	private TextView tvVoteHour;
	private TextView tvVoteMinute;
	private TextView tvVoteSecond;
	private TextView tvVoteTitle;
	private ListView lvVoteEvent;
	private ScrollView svVoteTicket;

	private TextView tvNetworkErrorMsg;
	private View loadingEmpty;
	private View llVoteTicket;
	private View llNetworkError;
	private View llNoService;// 没有服务了...

	/**
	 * Created in onCreateView and driven from onStart, onPause and onDestroy; the show...,
	 * toVoteTicketDetail and clock methods are its callbacks into this view.
	 */
	private VoteTicketCurrentPeriodPresenter voteTicketCurrentPeriodPresenter;
	/**
	 * Rebuilt on every showData call, so the clock callbacks refresh whichever adapter was built
	 * last.
	 */
	private QuickAdapter<EventTicketBean> voteAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.vote_ticket_current_period_layout, container, false);
		findView(rootView);
		// Built after findView, so every view the presenter's callbacks touch already exists.
		voteTicketCurrentPeriodPresenter = new VoteTicketCurrentPeriodPresenterImpl(
				this);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i("currentPeriod onPause()...");
		// Stops the countdown while hidden; it starts again only through showData, which runs when
		// the presenter delivers data after onStart.
		voteTicketCurrentPeriodPresenter.stopTimer();
	}

	public void findView(View rootView) {
		svVoteTicket = (ScrollView) rootView.findViewById(R.id.svVoteTicket);
		llNetworkError = rootView.findViewById(R.id.llNetworkError);
		loadingEmpty = rootView.findViewById(R.id.loadingEmpty);
		llVoteTicket = rootView.findViewById(R.id.llVoteTicket);

		tvVoteTitle = (TextView) rootView.findViewById(R.id.tvVoteTitle);

		tvVoteDay = (TextView) rootView.findViewById(R.id.tvVoteDay);
		tvVoteHour = (TextView) rootView.findViewById(R.id.tvVoteHour);
		tvVoteMinute = (TextView) rootView.findViewById(R.id.tvVoteMinute);
		tvVoteSecond = (TextView) rootView.findViewById(R.id.tvVoteSecond);
		lvVoteEvent = (ListView) rootView.findViewById(R.id.lvVoteEvent);

		// The raw list position goes to the presenter, which resolves the ticket from it.
		lvVoteEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				voteEventItemClick(i);
			}
		});

		tvNetworkErrorMsg = (TextView) rootView
				.findViewById(R.id.tvNetworkErrorMsg);
		// The refresh button re-requests tickets for the current user; the cast throws unless the
		// host is a BaseActivity.
		rootView.findViewById(R.id.rlNetworkErrorRefresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						voteTicketCurrentPeriodPresenter.getVoteTicket(
								getActivity(),
								((BaseActivity) getActivity()).getUserid());
					}
				});

		llNoService = rootView.findViewById(R.id.llNoService);
	}

	private void voteEventItemClick(int position) {
		voteTicketCurrentPeriodPresenter.onVoteTickItemClick(position);
	}

	/**
	 * Each of the four show...View methods makes exactly one of the loading, error/refresh, ticket
	 * and no-service panels visible and hides the other three.
	 */
	@Override
	public void showVoteTicketView() {
		loadingEmpty.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
		llVoteTicket.setVisibility(View.VISIBLE);
		llNoService.setVisibility(View.GONE);
	}

	@Override
	public void showNoServiceView() {
		loadingEmpty.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
		llVoteTicket.setVisibility(View.GONE);
		llNoService.setVisibility(View.VISIBLE);
	}

	@Override
	public void showRefreshView() {
		loadingEmpty.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.VISIBLE);
		llVoteTicket.setVisibility(View.GONE);
		llNoService.setVisibility(View.GONE);
	}

	@Override
	public void showLoadingEmptyView() {
		loadingEmpty.setVisibility(View.VISIBLE);
		llVoteTicket.setVisibility(View.GONE);
		llNetworkError.setVisibility(View.GONE);
		llNoService.setVisibility(View.GONE);
	}

	@Override
	public void showVoteTicketGoing(VoteTicket voteTicket,
			VoteTicketTimeBean voteTicketTimeBean) {
		// Running state: the heading counts down to the end and rows offer buying.
		tvVoteTitle.setText("距离结束：");
		showData(voteTicket, voteTicketTimeBean, true);
	}

	@Override
	public void showVoteTicketUnGoing(VoteTicket voteTicket,
			VoteTicketTimeBean voteTicketTimeBean) {
		// Not yet open: the heading counts down to the start and rows offer the reminder toggle
		// instead of buying.
		tvVoteTitle.setText("距离开始：");
		showData(voteTicket, voteTicketTimeBean, false);
	}

	private void showData(VoteTicket voteTicket,
			VoteTicketTimeBean voteTicketTimeBean, boolean isCanVote) {
		// Order: draw the time once, bind the list, start the presenter's timer, then scroll to
		// the top so a rebuilt list is not shown part-way down.
		showTime(voteTicketTimeBean);
		showVoteTicketList(voteTicket.getEventTicketList(), isCanVote);
		voteTicketCurrentPeriodPresenter.startTimer(getActivity());
		svVoteTicket.smoothScrollTo(0, 0);
	}

	@Override
	public void showTime(VoteTicketTimeBean voteTicketTimeBean) {
		// Each field is padded to two digits: 7 gives "07" and 12 stays "12"; values of 100 or
		// more keep all their digits.
		long day = voteTicketTimeBean.getDay();
		if (day < 10) {
			tvVoteDay.setText("0" + day);
		} else {
			tvVoteDay.setText(String.valueOf(day));
		}

		long hour = voteTicketTimeBean.getHour();
		if (hour < 10) {
			tvVoteHour.setText("0" + hour);
		} else {
			tvVoteHour.setText(String.valueOf(hour));
		}

		long minute = voteTicketTimeBean.getMinute();
		if (minute < 10) {
			tvVoteMinute.setText("0" + minute);
		} else {
			tvVoteMinute.setText(String.valueOf(minute));
		}

		long second = voteTicketTimeBean.getSecond();
		if (second < 10) {
			tvVoteSecond.setText("0" + second);
		} else {
			tvVoteSecond.setText(String.valueOf(second));
		}

		svVoteTicket.invalidate();
	}

	@Override
	public void toVoteTicketDetail(EventTicketBean bean) {
		Intent intent = new Intent(getActivity(), VoteTicketDetailActivity.class);
		// Only the ticket id is passed to the detail screen.
		intent.putExtra("id", bean.getId());
		startActivity(intent);
	}

	@Override
	public void currentPeriodFinished() {
		// The end of the period reuses the network-error panel and its refresh button under a
		// changed message.
		tvNetworkErrorMsg.setText("本期活动已结束，请稍后刷新");
		showRefreshView();
	}

	@Override
	public void addVoteClockSucc() {
		Toast.makeText(getActivity(), "设置提醒成功~", Toast.LENGTH_LONG).show();
		// Rebinds every row so convert re-reads each item's clock flag and swaps the add/cancel
		// controls.
		voteAdapter.notifyDataSetChanged();
	}

	@Override
	public void addVoteClockFail(String msg) {
		// A blank message falls back to the default failure text.
		Toast.makeText(getActivity(), StringUtil.isEmpty(msg) ? "设置提醒失败~" : msg,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void cancleVoteClockSucc() {
		Toast.makeText(getActivity(), "取消提醒成功~", Toast.LENGTH_LONG).show();
		voteAdapter.notifyDataSetChanged();
	}

	@Override
	public void cancleVoteClockFail(String msg) {
		Toast.makeText(getActivity(), StringUtil.isEmpty(msg) ? "取消提醒失败~" : msg,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示在门票拼列表
	 * 
	 * @param eventTicketBeans
	 * @param isCanVote
	 */
	private void showVoteTicketList(List<EventTicketBean> eventTicketBeans,
			final boolean isCanVote) {
		// isCanVote is fixed per adapter; moving between the running and not-yet-open states needs
		// a new adapter, which showData builds each time.
		voteAdapter = new QuickAdapter<EventTicketBean>(getActivity(),
				R.layout.vote_ticket_event_item, eventTicketBeans) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final EventTicketBean item) {
				TextView tvTitle = helper.getView(R.id.tvTitle);
				tvTitle.setText(item.getTitle());
				// The image height comes from the host activity and is applied to both the image
				// and its container, so every row has the same picture height.
				int height = ((BaseActivity) getActivity()).getImgHeight();
				helper.getView(R.id.ivIcon).setLayoutParams(
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								height));
				helper.getView(R.id.rlIcon).setLayoutParams(
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								height));

				helper.setImageUrl(R.id.ivIcon, item.getImageLink());

				helper.setText(R.id.tvPresentPrice,
						String.valueOf(item.getPresentPrice()));

				TextView tvOriginalPrice = helper.getView(R.id.tvOriginalPrice);
				tvOriginalPrice.setText("￥" + item.getOriginalPrice());
				// Or-ing keeps the existing paint flags and adds strike-through to the original
				// price.
				tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);

				helper.setText(R.id.tvTicketTotal,
						String.valueOf(item.getTotal()));

				Button btVote = helper.getView(R.id.btVote);

				Button btCancleClock = helper.getView(R.id.btCancleClock);
				View rlAddClock = helper.getView(R.id.rlAddClock);
				if (isCanVote) {
					// A positive stock count enables buying; zero or less disables the button and
					// gives it the sold-out text and background.
					if (item.getTotal() > 0) {
						btVote.setText("立即抢购");
						btVote.setEnabled(true);

						btVote.setVisibility(View.VISIBLE);
						btCancleClock.setVisibility(View.GONE);
						rlAddClock.setVisibility(View.GONE);
						btVote.setBackgroundResource(R.drawable.search_condition_yes_selector);
					} else {
						btVote.setText("已抢完");
						btVote.setEnabled(false);
						btVote.setBackgroundResource(R.drawable.ic_btn_disable);
					}
				} else {
					// Flag 0 shows the add-reminder control and 1 the cancel control; any other
					// value changes no visibility.
					int isClock = item.getIsClock();
					if (isClock == 0) {
						btVote.setVisibility(View.GONE);
						btCancleClock.setVisibility(View.GONE);
						rlAddClock.setVisibility(View.VISIBLE);
					} else if (isClock == 1) {
						btVote.setVisibility(View.GONE);
						btCancleClock.setVisibility(View.VISIBLE);
						rlAddClock.setVisibility(View.GONE);
					}
				}

				// Listeners are reattached on every bind because rows are recycled and must act on
				// the item now shown.
				btVote.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						voteTicket(item);
					}
				});

				// Reminder actions go through LoginOnClickListener, whose viewClick runs the
				// action; the buy button uses a plain listener.
				btCancleClock.setOnClickListener(new LoginOnClickListener(
						getActivity()) {
					@Override
					public void viewClick() {
						cancleVoteClock(item);
					}
				});
				rlAddClock.setOnClickListener(new LoginOnClickListener(
						getActivity()) {
					@Override
					public void viewClick() {
						addVoteClock(item);
					}
				});
			}
		};
		lvVoteEvent.setAdapter(voteAdapter);
	}

	/**
	 * 增加提醒
	 * 
	 * @param item
	 */
	private void addVoteClock(EventTicketBean item) {
		// Sends the item, user id and stored client id; the presenter answers through
		// addVoteClockSucc or addVoteClockFail.
		voteTicketCurrentPeriodPresenter.addVoteClock(item,
				((BaseActivity) getActivity()).getUserid(),
				SharedPrefUtil.getClientID(getActivity()));
	}

	/**
	 * 删除提醒
	 * 
	 * @param item
	 */
	private void cancleVoteClock(EventTicketBean item) {
		voteTicketCurrentPeriodPresenter.cancleVoteClock(item,
				((BaseActivity) getActivity()).getUserid(),
				SharedPrefUtil.getClientID(getActivity()));
	}

	/**
	 * 群抢拼团
	 * 
	 * @param item
	 */
	private void voteTicket(EventTicketBean item) {
		// The order screen receives the id, original price, title, image link and share link as
		// extras.
		Intent intent = new Intent(getActivity(),
				VoteTicketCommitOrderActivity.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("originalPrice", item.getOriginalPrice());
		intent.putExtra("name", item.getTitle());
		intent.putExtra("imageUrl", item.getImageLink());
		intent.putExtra("shareUrl", item.getShareUrl());
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		voteTicketCurrentPeriodPresenter.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the fragment reloads the current period for the
		// current user.
		voteTicketCurrentPeriodPresenter.onStart(getActivity(),
				((BaseActivity) getActivity()).getUserid());
	}
}
