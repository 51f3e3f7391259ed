/*
 * Full-screen pager over the institution photos passed in the "photos" extra, with one indicator
 * dot per photo. initImageViewPager builds an image view and a dot for every photo, keeps both in
 * parallel lists, and marks the dot matching the selected page. Tapping any image closes the
 * screen, and the menu key is swallowed.
 */
package com.valvivia.qinzi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.OrganizerPhoto;
import com.valvivia.qinzi.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class InstitutionImageListActivity extends BaseActivity {
	private LinearLayout llCycle;
	private View currentSelectedCycle;
	private ArrayList<View> cycleViewList;
	private ViewPager vpImage;
	private ArrayList<View> imgViewList;

	private List<OrganizerPhoto> photos = new ArrayList<OrganizerPhoto>();
	private DisplayImageOptions bigOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.institution_image_list_layout);
		// Replaces the empty default list with the extra; findView must follow so llCycle and
		// vpImage exist before initImageViewPager uses them.
		photos = (List<OrganizerPhoto>) getIntent().getSerializableExtra(
				"photos");

		findView();

		bigOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_event_stub)
				.showImageForEmptyUri(R.drawable.ic_event_stub)
				.showImageOnFail(R.drawable.ic_event_stub)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		initImageViewPager();
	}

	@Override
	public void findView() {
		llCycle = (LinearLayout) this.findViewById(R.id.llCycle);
		vpImage = (ViewPager) this.findViewById(R.id.vpImage);
	}

	private void initImageViewPager() {
		cycleViewList = new ArrayList<View>();
		imgViewList = new ArrayList<View>();

		for (final OrganizerPhoto photo : photos) {
			String imgUrl = photo.getImagesUrl();

			// 循环圈
			View cycleView = mLayoutInflater.inflate(
					R.layout.insititution_cycle_layout, null);
			llCycle.addView(cycleView);
			// cycleViewList and imgViewList are filled in the same loop, so index i in each refers
			// to photo i; onPageSelected relies on this.
			cycleViewList.add(cycleView.findViewById(R.id.cycle));
			// 图片
			ImageView ivImage = new ImageView(this);
			// Full width, with height from AndroidUtil.getImageHeight.
			ivImage.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					AndroidUtil.getImageHeight(mContext)));
			imageLoader.displayImage(imgUrl, ivImage, bigOptions);
			imgViewList.add(ivImage);
			
			ivImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// With no photos no dot is selected and currentSelectedCycle stays null; the pager then
		// has zero pages.
		if (cycleViewList.size() > 0) {
			currentSelectedCycle = cycleViewList.get(0);
			currentSelectedCycle.setSelected(true);
		}

		// Pages reuse the prebuilt views instead of inflating new ones. destroyItem removes the
		// same view so it can be re-added later, and isViewFromObject compares by identity because
		// instantiateItem returns the view itself.
		vpImage.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = imgViewList.get(position);
				((ViewPager) container).addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(imgViewList.get(position));
			}

			@Override
			public boolean isViewFromObject(View v, Object object) {
				return v == object;
			}

			@Override
			public int getCount() {
				return imgViewList.size();
			}
		});

		vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Moves the selection from the previous dot to the dot at the new page index.
				currentSelectedCycle.setSelected(false);
				currentSelectedCycle = cycleViewList.get(position);
				currentSelectedCycle.setSelected(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key; every other key gets default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
