/*
 * Binds a list of KdMsg, in list order, to rows of two text views: content and time. The list
 * comes in through setKdMsgs, and rows are reused through a ViewHolder stored as the row's tag.
 * Rows are display-only, with no click handling and no item kept in the holder.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.KdMsg;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

/**
 * Tracking events of one parcel: text and time of each.
 */
public class KdMsgAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<KdMsg> kdMsgs;

    public KdMsgAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list, before setKdMsgs is called, shows as zero rows instead of failing.
        return kdMsgs == null ? 0 : kdMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return kdMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_kd_msg, null);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.textViewMsgContent);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textViewMsgTime);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps the holder made when it was inflated, so findViewById runs once
            // per row.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        KdMsg kdMsg = kdMsgs.get(position);
        viewHolder.textViewContent.setText(kdMsg.getContent());
        viewHolder.textViewTime.setText(kdMsg.getTime());
        return convertView;
    }

    public void setKdMsgs(ArrayList<KdMsg> kdMsgs) {
        // Stores the reference only. The view updates after notifyDataSetChanged or when the
        // adapter is set again.
        this.kdMsgs = kdMsgs;
    }

    public static class ViewHolder {
        public TextView textViewContent;
        public TextView textViewTime;
    }
}
