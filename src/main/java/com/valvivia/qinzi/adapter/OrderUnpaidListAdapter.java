/*
 * Builds the rows of a list of unpaid orders from a list of OrderBean, one row per entry in list
 * order. getView inflates a row layout only when no recycled view is passed in, keeps its child
 * views in a ViewHolder stored as the view's tag, then fills the texts and loads the image through
 * the shared ImageLoader. Each row's cancel and pay buttons hand that row's OrderBean to the
 * MyUnpaidOrderCallback given at construction, so the caller decides what cancelling or paying
 * does. The list is kept by reference, so changes to it show after the adapter is told its data
 * changed.
 */
package com.valvivia.qinzi.adapter;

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
import com.valvivia.qinzi.bean.OrderBean;
import com.valvivia.qinzi.fragment.MyUnpaidOrderCallback;
import com.valvivia.qinzi.util.ImageUtil;

import java.util.List;

public class OrderUnpaidListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private BaseActivity mContext;
    private DisplayImageOptions options;
    /**
     * The library's single shared loader instance, used for every row's image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Read directly by getCount and getItem, so a null list fails on the first getCount call.
     */
    private List<OrderBean> orderBeanList;
    /**
     * Receives the OrderBean of whichever row's button was tapped.
     */
    private MyUnpaidOrderCallback callback;

    public OrderUnpaidListAdapter(BaseActivity context, List<OrderBean> orderBeanList, MyUnpaidOrderCallback callback) {
        this.orderBeanList = orderBeanList;
        inflater = LayoutInflater.from(context);
        mContext = context;
        // Fetched once from ImageUtil and reused for every image load.
        options = ImageUtil.getEventDisplayImageOptions();
        this.callback = callback;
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
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final so the click listeners below can capture this row's bean.
        final OrderBean bean = (OrderBean) getItem(position);

        final ViewHolder viewHolder;
        // Inflating only when convertView is null lets the ListView reuse scrolled-off rows, and
        // the tagged ViewHolder spares repeated findViewById calls on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false applies the item layout's own layout params
            // without adding the row to the parent here.
            convertView = inflater.inflate(R.layout.order_unpaid_listview_item, parent, false);

            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.tvOrderPerson = (TextView) convertView.findViewById(R.id.tvOrderPerson);
            viewHolder.btCancelOrder = (Button) convertView.findViewById(R.id.btCancelOrder);
            viewHolder.btPayOrder = (Button) convertView.findViewById(R.id.btPayOrder);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, including reused rows, so the image view is pointed at the current
        // bean's link.
        imageLoader.displayImage(bean.getImageLink(), viewHolder.ivIcon, options);

        viewHolder.tvTitle.setText(bean.getTitle());
        viewHolder.tvAddress.setText(bean.getLocation());
        viewHolder.tvTime.setText(bean.getTime());
        // String.valueOf turns the price into plain text, with no currency sign or rounding added.
        viewHolder.tvPrice.setText(String.valueOf(bean.getPresentPrice()));
        viewHolder.tvOrderPerson.setText(bean.getRealName());

        // Listeners are set again on every bind; otherwise a recycled row would still report the
        // bean it was first built for.
        viewHolder.btCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancelOrder(bean);
            }
        });

        viewHolder.btPayOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.toPay(bean);
            }
        });
        return convertView;

    }

    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    static final class ViewHolder {

        ImageView ivIcon;
        TextView tvTitle;
        TextView tvAddress;
        TextView tvTime;
        TextView tvPrice;
        TextView tvOrderPerson;
        Button btCancelOrder;
        Button btPayOrder;


    }
}
