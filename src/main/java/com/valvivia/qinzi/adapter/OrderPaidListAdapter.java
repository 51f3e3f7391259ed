/*
 * Shows paid orders as rows from order_paid_listview_item, with the event image, title, location,
 * time, the orderer's real name and the present price. The image uses the same display options as
 * the event list. Each row's btTickAddress opens EventLocationMapActivity with the latitude,
 * longitude and title of the order's pick address. The list is read by reference and never changed
 * here.
 */
package com.valvivia.qinzi.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;
import com.valvivia.qinzi.activity.EventLocationMapActivity;
import com.valvivia.qinzi.bean.OrderBean;
import com.valvivia.qinzi.util.ImageUtil;

import java.util.List;

public class OrderPaidListAdapter extends BaseAdapter {
	private List<OrderBean> orderBeanList;
	private LayoutInflater inflater;
	private BaseActivity mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public OrderPaidListAdapter(BaseActivity context,
			List<OrderBean> orderBeanList) {
		this.orderBeanList = orderBeanList;
		inflater = LayoutInflater.from(context);
		mContext = context;
		// Shares the event list's image options, so placeholders and caching match there.
		options = ImageUtil.getEventDisplayImageOptions();
	}

	@Override
	public int getCount() {
		return orderBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean bean = (OrderBean) getItem(position);
		ViewHolder viewHolder;
		// A new row looks up its views once and stores them in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_paid_listview_item,
					parent, false);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.tvOrderPerson = (TextView) convertView
					.findViewById(R.id.tvOrderPerson);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			viewHolder.btTickAddress = (Button) convertView
					.findViewById(R.id.btTickAddress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(bean.getImageLink(), viewHolder.ivIcon,
				options);
		viewHolder.tvTitle.setText(bean.getTitle());
		viewHolder.tvAddress.setText(bean.getLocation());
		viewHolder.tvTime.setText(bean.getTime());
		viewHolder.tvOrderPerson.setText(bean.getRealName());
		// String.valueOf gives setText text rather than a number, which setText(int) would read as
		// a string resource id.
		viewHolder.tvPrice.setText(String.valueOf(bean.getPresentPrice()));
		// Rebound on every bind so a recycled row opens the address of its current order.
		viewHolder.btTickAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pick address is read at click time, so it reflects the bean as it is when
				// tapped.
				OrderBean.Address pickAddress = bean.getPickAddress();
				Intent intent = new Intent(mContext,
						EventLocationMapActivity.class);
				// The keys "lat", "long" and "address" are what the map activity must read these
				// values by.
				intent.putExtra("lat", pickAddress.getLatitude());
				intent.putExtra("long", pickAddress.getLongitude());
				intent.putExtra("address", pickAddress.getTitle());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvAddress;
		TextView tvTime;
		TextView tvOrderPerson;
		TextView tvPrice;
		Button btTickAddress;
	}
}
