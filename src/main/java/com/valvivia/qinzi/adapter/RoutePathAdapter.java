/*
 * Lists route options, one row per RoutePathBean, each holding an AMap Path plus the figures shown
 * as text. getView numbers rows from 1 and shows the instruction, the duration with a minutes
 * suffix, and the distance and walking distance with a kilometre suffix. The walking-distance
 * block llWalk is left visible only when the bean's path is a BusPath; rows are reused through a
 * ViewHolder tag.
 */
package com.valvivia.qinzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkPath;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.bean.RoutePathBean;

import java.util.List;

public class RoutePathAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context mContext;
    private List<RoutePathBean> pathList;

    public RoutePathAdapter(Context context, List<RoutePathBean> pathList) {
        this.pathList = pathList;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        RoutePathBean bean = (RoutePathBean) getItem(position);
        // The kind of path decides below whether the walking-distance block stays visible.
        Path path = bean.getPath();

        ViewHolder viewHolder;
        // A row is inflated only when there is none to reuse; a reused row brings its ViewHolder
        // back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.event_route_path_layout, null);

            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
            viewHolder.tvInstruction = (TextView) convertView.findViewById(R.id.tvInstruction);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            viewHolder.tvWalk = (TextView) convertView.findViewById(R.id.tvWalk);
            viewHolder.llWalk = (LinearLayout) convertView.findViewById(R.id.llWalk);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // position counts from 0, so the first row shows "1".
        viewHolder.tvIndex.setText(String.format("%s", (position + 1)));
        viewHolder.tvInstruction.setText(bean.getInstruction());
        // The duration is inserted as given, so 25 becomes "约25分钟" with no unit conversion here.
        viewHolder.tvTime.setText(String.format("约%s分钟", bean.getDuration()));

        // Distances are inserted the same way, so 3.2 shows as "3.2公里".
        viewHolder.tvDistance.setText(String.format("%s公里", bean.getDistance()));
        viewHolder.tvWalk.setText(String.format("%s公里", bean.getWalkDistance()));

        if (path instanceof WalkPath || path instanceof DrivePath) {
            viewHolder.llWalk.setVisibility(View.GONE);
        } else {
            viewHolder.llWalk.setVisibility(View.VISIBLE);
        }

        // This check runs last, so it alone settles llWalk: visible for a BusPath, gone for a
        // walk, drive or any other path, including a null one.
        if (path instanceof BusPath) {
            viewHolder.llWalk.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llWalk.setVisibility(View.GONE);
        }
        return convertView;

    }

    static final class ViewHolder {

        TextView tvIndex;
        TextView tvInstruction;
        TextView tvTime;
        TextView tvDistance;
        TextView tvWalk;
        LinearLayout llWalk;
    }
}
