/*
 * Shows events as rows from familyevent_listview_item and lets the user collect or uncollect each
 * one. getView fixes the image height from the activity, picks a state badge from the list's
 * EventEnum and the bean's timelimit, then sets texts and the collect icon from the bean's "0"/"1"
 * flag. A tap on the collect button goes to collect, which sends the user to LoginActivity when
 * there is no user id. Otherwise it sends a collect or uncollect request, and on success flips the
 * flag on the shared bean and broadcasts EVENT_COLLECT_ACTION carrying that bean.
 */
package com.valvivia.qinzi.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;
import com.valvivia.qinzi.activity.LoginActivity;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventEnum;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.util.ImageUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.StringUtil;
import com.valvivia.qinzi.util.UriUtil;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
	private List<EventBean> eventList;
	private LayoutInflater inflater;

	private BaseActivity mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Fixed for the adapter's life; selects which badge rules getView applies to every row.
	 */
	private EventEnum eventType;

	public EventListAdapter(BaseActivity context, List<EventBean> eventList,
			EventEnum eventType) {
		this.eventList = eventList;
		inflater = LayoutInflater.from(context);
		mContext = context;
		options = ImageUtil.getEventDisplayImageOptions();
		this.eventType = eventType;
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EventBean bean = (EventBean) getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with false resolves the row's layout params against the list
			// without attaching it, which the list does itself.
			convertView = inflater.inflate(R.layout.familyevent_listview_item,
					parent, false);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvArea = (TextView) convertView
					.findViewById(R.id.tvArea);
			viewHolder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			viewHolder.tvEventType = (TextView) convertView
					.findViewById(R.id.tvEventType);
			viewHolder.ibCollect = (ImageButton) convertView
					.findViewById(R.id.ibCollect);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.tvState);
			viewHolder.llState = convertView.findViewById(R.id.llState);
			// The height is applied only when a row is created, so recycled rows keep the height
			// they got then.
			int height = mContext.getImgHeight();
			viewHolder.ivIcon.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Values 1, 2 and 3 each select a badge; the cases differ in how they treat 3 and other
		// values.
		int dayType = bean.getTimelimit();
		switch (eventType) {
		case NORMAL:
			if (dayType == 1) {
				viewHolder.tvState.setVisibility(View.VISIBLE);
				viewHolder.tvState
						.setBackgroundResource(R.drawable.event_state_three_day_below_nor);
			} else if (dayType == 2) {
				viewHolder.tvState.setVisibility(View.VISIBLE);
				viewHolder.tvState
						.setBackgroundResource(R.drawable.event_state_three_and_seven_selector);
			} else if (dayType == 3) {
				viewHolder.tvState.setVisibility(View.GONE);
			}
			
			break;
		// Unlike NORMAL, dayType 3 here shows tvState with ic_event_over_bg, and any value outside
		// 1 to 3 hides it.
		case GOING:
			if (dayType == 1) {
				viewHolder.tvState.setVisibility(View.VISIBLE);
				viewHolder.tvState
						.setBackgroundResource(R.drawable.event_state_three_day_below_nor);
			} else if (dayType == 2) {
				viewHolder.tvState.setVisibility(View.VISIBLE);
				viewHolder.tvState
						.setBackgroundResource(R.drawable.event_state_three_and_seven_selector);
			} else if (dayType == 3) {
				viewHolder.tvState.setVisibility(View.VISIBLE);
				viewHolder.tvState.setBackgroundResource(R.drawable.ic_event_over_bg);
			} else {
				viewHolder.tvState.setVisibility(View.GONE);
			}
			
			break;
		case OVERING:
			// Hides the whole state container; tvState itself is not touched.
			viewHolder.llState.setVisibility(View.GONE);
			break;
		// 我的报名进来的 一律隐藏收藏按钮
		case APPLY:
			if (dayType == 1) {
				viewHolder.tvState.setVisibility(View.VISIBLE);
				viewHolder.tvState
						.setBackgroundResource(R.drawable.event_state_three_day_below_nor);
			} else if (dayType == 2) {
				viewHolder.tvState.setVisibility(View.VISIBLE);
				viewHolder.tvState
						.setBackgroundResource(R.drawable.event_state_three_and_seven_selector);
			} else if (dayType == 3) {
				viewHolder.tvState.setVisibility(View.GONE);
			} else {
				viewHolder.tvState.setVisibility(View.GONE);
			}
			viewHolder.ibCollect.setVisibility(View.GONE);
			break;
		// Any other list type keeps the badge state the view already had.
		default:
			break;
		}
		// Any flag other than "0" or "1" leaves the icon that the row showed before.
		if ("0".equals(bean.getCollect())) {
			viewHolder.ibCollect.setImageResource(R.drawable.ic_collect_no);
		} else if ("1".equals(bean.getCollect())) {
			viewHolder.ibCollect.setImageResource(R.drawable.ic_collect_yes);
		}
		imageLoader.displayImage(bean.getImageLink(), viewHolder.ivIcon,
				options);
		viewHolder.tvTitle.setText(bean.getTitle());
		viewHolder.tvArea.setText(StringUtil.isEmpty(bean.getArea()) ? ""
				: bean.getArea());
		viewHolder.tvDistance.setText(StringUtil.isEmpty(bean.getDistanc()) ? ""
				: bean.getDistanc());
		viewHolder.tvEventType.setText(StringUtil.isEmpty(bean.getType()) ? ""
				: bean.getType());
		// Runs after the switch, so an empty state text hides the badge even when the case above
		// showed it; for example GOING with dayType 1 and an empty state ends hidden.
		if (StringUtil.isEmpty(bean.getState())) {
			viewHolder.tvState.setVisibility(View.GONE);
		} else {
			viewHolder.tvState.setText(bean.getState());
		}
		// Rebound on every bind so the click acts on the bean now at this position.
		viewHolder.ibCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect(bean);
			}
		});
		return convertView;
	}

	private void collect(final EventBean bean) {
		String userid = mContext.getUserid();
		// Without a user id no request is sent; the login screen opens instead.
		if (StringUtil.isEmpty(userid)) {
			Intent loginIntent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(loginIntent);
		} else {
			if ("0".equals(bean.getCollect())) {
				// Both directions go through eventCollect; only the URL decides whether the event
				// is added or removed.
				String url = UriUtil.getEventCollectUrl(bean.getId(), userid);
				LogUtil.i(url);
				BusinessHelper.eventCollect(url, new NetworkHandler(
						new HandlerCallback() {
							@Override
							public void networkYes(HandlerObj obj) {
								Toast.makeText(mContext, "收藏成功",
										Toast.LENGTH_SHORT).show();
								// The flag changes only after the server agrees, and on the same
								// bean object the list holds, so the next bind of this row draws
								// the matching icon.
								bean.setCollect("1");
								Intent intent = new Intent(Constants.EVENT_COLLECT_ACTION);
								// putExtra with an object compiles only because EventBean is
								// Serializable or Parcelable; receivers get a copy of the bean.
								intent.putExtra("event", bean);
								mContext.sendBroadcast(intent);
							}

							@Override
							public void networkNo(HandlerObj obj) {
								Toast.makeText(mContext, "收藏失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void networkFinish() {

							}
						}));
			} else if ("1".equals(bean.getCollect())) {
				String url = UriUtil
						.getEventUnCollectUrl(bean.getId(), userid);
				BusinessHelper.eventCollect(url, new NetworkHandler(
						new HandlerCallback() {
							@Override
							public void networkYes(HandlerObj obj) {
								Toast.makeText(mContext, "取消收藏成功",
										Toast.LENGTH_SHORT).show();
								// Mirrors the collect path, setting the flag back to "0" before
								// broadcasting.
								bean.setCollect("0");
								Intent intent = new Intent(Constants.EVENT_COLLECT_ACTION);
								intent.putExtra("event", bean);
								mContext.sendBroadcast(intent);
							}

							@Override
							public void networkNo(HandlerObj obj) {
								Toast.makeText(mContext, "取消收藏失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void networkFinish() {

							}
						}));
			}
		}
	}

	static final class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvArea;
		TextView tvDistance;
		TextView tvEventType;
		ImageButton ibCollect;
		TextView tvState;
		public View llState;
	}
}
