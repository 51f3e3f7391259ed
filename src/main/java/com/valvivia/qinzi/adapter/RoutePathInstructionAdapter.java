/*
 * Shows the step-by-step instructions of one route as a vertical timeline of LineData items. Each
 * row gets the instruction text and an icon chosen by the step's way of travel: walk, drive or
 * bus. The connector line above the first row and the one below the last row are hidden, so lines
 * join only neighbouring steps, and a one-item list hides both. LineData is a small mutable holder
 * of a travel kind and a text that callers build the list from.
 */
package com.valvivia.qinzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivia.qinzi.R;

import java.util.List;

public class RoutePathInstructionAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Its size is read in getView to find the last row, so it must be the same list the adapter is
     * showing.
     */
    private List<LineData> instructionList;

    public RoutePathInstructionAdapter(Context context, List<LineData> instructionList) {
        this.instructionList = instructionList;
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return instructionList.size();
    }

    @Override
    public Object getItem(int position) {
        return instructionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LineData instruction = (LineData) getItem(position);


        ViewHolder viewHolder;
        // A row is inflated only when there is none to reuse; a reused row brings its ViewHolder
        // back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.event_route_path_map_instruction_layout, null);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.tvInstruction = (TextView) convertView.findViewById(R.id.tvInstruction);
            viewHolder.topLine = convertView.findViewById(R.id.topLine);
            viewHolder.bottomLine = convertView.findViewById(R.id.bottomLine);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.tvInstruction.setText(instruction.getInstruction());
        // Switching on a null type throws NullPointerException; every enum value has a case, so a
        // reused row's icon is always replaced.
        switch (instruction.getType()) {

            case WALK:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_map_walk3);
                break;
            case DRIVE:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_map_drive3);
                break;
            case BUS:
                viewHolder.ivIcon.setImageResource(R.drawable.ic_map_bus3);
                break;
        }

        // Both branches set visibility because a reused row may come from another position.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.GONE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }

        // Example: with 3 items, position 0 hides its top line, position 2 hides its bottom line,
        // and position 1 shows both.
        if (position == instructionList.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    static final class ViewHolder {

        ImageView ivIcon;
        TextView tvInstruction;
        View topLine;
        View bottomLine;
    }


    /**
     * Static, so it can be built without an adapter instance.
     */
    public static class LineData {


        /**
         * Each value maps to one icon in getView.
         */
        public enum LineEnum {WALK, DRIVE, BUS}

        private LineEnum type;
        private String instruction;

        public LineData(LineEnum type, String instruction) {
            this.type = type;
            this.instruction = instruction;
        }

        public LineEnum getType() {
            return type;
        }

        public void setType(LineEnum type) {
            this.type = type;
        }

        public String getInstruction() {
            return instruction;
        }

        public void setInstruction(String instruction) {
            this.instruction = instruction;
        }

    }
}
