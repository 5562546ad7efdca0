/*
 * Binds a list of KdyEvaluationItem to rows of three text views: writer, time and text.
 * setKdyEvaluationItems supplies the list. getView inflates a row only when no recycled one is
 * offered, and otherwise takes the ViewHolder back from the row's tag. It then copies the item's
 * three strings into the holder's views. Rows have no click handling.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.KdyEvaluationItem;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

/**
 * Evaluations of one courier: writer, time and text.
 */
public class KdyEvaluationAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<KdyEvaluationItem> kdyEvaluationItems;

    public KdyEvaluationAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero rows while no list has been set.
        return kdyEvaluationItems == null ? 0 : kdyEvaluationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return kdyEvaluationItems.get(position);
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
            convertView = layoutInflater.inflate(R.layout.item_kdy_evaluation, null);
            viewHolder.textViewUserName = (TextView) convertView.findViewById(R.id.textViewEvaUserName);
            viewHolder.textViewEvaTime = (TextView) convertView.findViewById(R.id.textViewEvaTime);
            viewHolder.textViewEvaContent = (TextView) convertView.findViewById(R.id.textViewEvaContent);
            convertView.setTag(viewHolder);
        } else {
            // The tag was set when this row was inflated, so a recycled row always carries a
            // ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        KdyEvaluationItem kdyEvaluationItem = kdyEvaluationItems.get(position);
        viewHolder.textViewUserName.setText(kdyEvaluationItem.getUserName());
        viewHolder.textViewEvaTime.setText(kdyEvaluationItem.getEvaTime());
        // A null field shows as an empty text view, since TextView treats null text as empty.
        viewHolder.textViewEvaContent.setText(kdyEvaluationItem.getEvaContent());
        return convertView;
    }

    public void setKdyEvaluationItems(ArrayList<KdyEvaluationItem> kdyEvaluationItems) {
        // Replaces the list reference without refreshing, so call notifyDataSetChanged afterwards.
        this.kdyEvaluationItems = kdyEvaluationItems;
    }

    public static class ViewHolder {
        public TextView textViewUserName;
        public TextView textViewEvaTime;
        public TextView textViewEvaContent;
    }
}
