/*
 * Builds rows for a list of places from a list of PlaceBean. getView reuses recycled rows through
 * a ViewHolder kept as the view's tag and binds every field again on each call. Besides title,
 * image, area, type, rating and distance, the bean's buy state picks what the tag area shows:
 * nothing for 0, the free label for 1, the buy label for 2.
 */
package com.valvivia.qinzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.util.ImageUtil;

import java.util.List;

public class PlaceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Fetched once in the constructor and shared by every image load.
     */
    private final DisplayImageOptions options;

    /**
     * Kept by reference, not copied; getCount and getItem read it directly.
     */
    private List<PlaceBean> placeBeanList;

    public PlaceListAdapter(Context context, List<PlaceBean> placeBeanList) {
        this.placeBeanList = placeBeanList;
        inflater = LayoutInflater.from(context);
        options = ImageUtil.getEventDisplayImageOptions();
    }

    @Override
    public int getCount() {
        return placeBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return placeBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlaceBean bean = (PlaceBean) getItem(position);

        ViewHolder viewHolder;
        // A row is inflated only when there is none to reuse; a reused row brings its ViewHolder
        // back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.place_listview_item, parent, false);

            viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.imageLink = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.area = (TextView) convertView.findViewById(R.id.tvArea);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            viewHolder.score = (RatingBar) convertView.findViewById(R.id.rbPlace);
            viewHolder.distanc = (TextView) convertView.findViewById(R.id.tvDistance);
            // These three are kept as plain View because only their visibility is changed.
            viewHolder.llPlaceTab = convertView.findViewById(R.id.llPlaceTab);
            viewHolder.tvPlaceFree = convertView.findViewById(R.id.tvPlaceFree);
            viewHolder.tvPlaceBuy = convertView.findViewById(R.id.tvPlaceBuy);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(bean.getTitle());
        // Loaded on every bind so a reused image view shows the current place.
        ImageLoader.getInstance().displayImage(bean.getImageLink(), viewHolder.imageLink, options);
        viewHolder.area.setText(bean.getArea());
        viewHolder.tvType.setText(bean.getType());
        // The score is passed unscaled, so it is read against the star count set in the row
        // layout.
        viewHolder.score.setRating(bean.getScore());
        viewHolder.distanc.setText(bean.getDistanc());
        // Example: buyState 2 shows the tag container and the buy label while hiding the free
        // label.
        int buyState = bean.getBuyState();
        // A value other than 0, 1 or 2 matches no case, so the tag area keeps whatever visibility
        // the reused row last had.
        switch (buyState) {
            case 0:
                // With the whole container gone, the inner labels' visibility has no effect, so it
                // is left as it was.
                viewHolder.llPlaceTab.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.llPlaceTab.setVisibility(View.VISIBLE);
                viewHolder.tvPlaceFree.setVisibility(View.VISIBLE);
                viewHolder.tvPlaceBuy.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.llPlaceTab.setVisibility(View.VISIBLE);
                viewHolder.tvPlaceFree.setVisibility(View.GONE);
                viewHolder.tvPlaceBuy.setVisibility(View.VISIBLE);
                break;
        }


        return convertView;

    }

    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    static final class ViewHolder {

        ImageView imageLink;
        TextView title;
        TextView area;
        TextView tvType;
        RatingBar score;
        TextView distanc;
        View llPlaceTab;
        View tvPlaceBuy;
        View tvPlaceFree;


    }
}
