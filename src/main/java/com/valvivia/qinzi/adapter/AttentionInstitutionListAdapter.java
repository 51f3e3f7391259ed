/*
 * Shows the institutions in a list as rows built from my_institution_listview_item, each with an
 * icon, title, area, event count and attention count. Icons go through the shared ImageLoader,
 * which shows a stub drawable while loading, for an empty URI and on failure. Tapping a row's
 * tvAttentionClick sends a cancel-attention request built from the institution id, the activity's
 * user id and the type given to the constructor. On success the fragment passed in is asked to
 * remove that bean and the server message is toasted; on failure only the toast appears.
 */
package com.valvivia.qinzi.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.activity.BaseActivity;
import com.valvivia.qinzi.bean.InstitutionBean;
import com.valvivia.qinzi.business.BusinessHelper;
import com.valvivia.qinzi.business.HandlerCallback;
import com.valvivia.qinzi.business.HandlerObj;
import com.valvivia.qinzi.business.NetworkHandler;
import com.valvivia.qinzi.fragment.MyInstitutionFragment;
import com.valvivia.qinzi.util.UriUtil;

import java.util.List;

public class AttentionInstitutionListAdapter extends BaseAdapter {
	private List<InstitutionBean> institutionList;
	private LayoutInflater inflater;

	private BaseActivity mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private MyInstitutionFragment callback;
	/**
	 * Passed unchanged into the cancel-attention URL; the adapter never reads it otherwise.
	 */
	private int type;

	public AttentionInstitutionListAdapter(BaseActivity context,
			List<InstitutionBean> institutionList,MyInstitutionFragment callback,int type) {
		this.institutionList = institutionList;
		inflater = LayoutInflater.from(context);
		mContext = context;
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 200x200 icon takes about
		// 80 KB instead of 160 KB in the memory cache.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_institution_stub)
		.showImageForEmptyUri(R.drawable.ic_institution_stub)
		.showImageOnFail(R.drawable.ic_institution_stub).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.callback=callback;
		this.type=type;
	}

	@Override
	public int getCount() {
		// Reads the list it was given by reference, so the count follows whatever the owner adds
		// or removes.
		return institutionList.size();
	}

	@Override
	public Object getItem(int position) {
		return institutionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InstitutionBean bean = (InstitutionBean) getItem(position);
		final ViewHolder viewHolder;
		// A fresh row looks up its views once and keeps them in the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.my_institution_listview_item, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivIcon);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvArea = (TextView) convertView
					.findViewById(R.id.tvArea);
			viewHolder.tvEvent = (TextView) convertView
					.findViewById(R.id.tvEvent);
			viewHolder.tvAttention = (TextView) convertView
					.findViewById(R.id.tvAttention);
			viewHolder.tvAttentionClick = (TextView) convertView
					.findViewById(R.id.tvAttentionClick);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(bean.getImageUrl(), viewHolder.ivIcon,
				options);
		viewHolder.tvTitle.setText(bean.getTitle());
		viewHolder.tvArea.setText(bean.getArea());
		viewHolder.tvEvent.setText(bean.getEventCount());
		viewHolder.tvAttention.setText(bean.getAttentionCount());
		// A new listener is set on every bind, so a recycled row always acts on the bean of its
		// current position.
		viewHolder.tvAttentionClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url=UriUtil.getInstitutionCancleAttentionUrl(bean.getId(), mContext.getUserid(),type);
				BusinessHelper.cancleAttentionInstitution(url, new NetworkHandler(new HandlerCallback() {
					
					@Override
					public void networkYes(HandlerObj obj) {
						// The adapter leaves its list alone and lets the fragment drop the bean.
						callback.removeInstitution(bean);
						Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void networkNo(HandlerObj obj) {
						Toast.makeText(mContext, obj.getMsg(), Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void networkFinish() {
						
					}
				}));
			}
		});
		return convertView;
	}
	
	static final class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvArea;
		TextView tvEvent;
		TextView tvAttention;
		TextView tvAttentionClick;
	}
}
